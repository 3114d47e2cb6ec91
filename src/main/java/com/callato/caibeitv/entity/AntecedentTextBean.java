package com.callato.caibeitv.entity;

import java.io.Serializable;

public class AntecedentTextBean implements Serializable {
}
