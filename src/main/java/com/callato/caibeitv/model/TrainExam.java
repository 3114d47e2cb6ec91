package com.callato.caibeitv.model;

import java.io.Serializable;

/**
 * The exam record of a practical exam, as the server sends it.
 */
public class TrainExam implements Serializable {
}
