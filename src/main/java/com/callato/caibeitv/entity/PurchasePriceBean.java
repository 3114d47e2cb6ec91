/*
 * Two public strings, a price and a color, both kept as text.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class PurchasePriceBean implements Serializable {
    public String price;
    public String color;
}
