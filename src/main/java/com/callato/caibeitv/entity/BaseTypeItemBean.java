package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A typed item of a library chapter page.
 */
public abstract class BaseTypeItemBean implements Serializable {
}
