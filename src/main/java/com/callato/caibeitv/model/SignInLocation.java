/*
 * Serializable sign-in location: address, coordinates, a validity distance and an id.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;

/**
 * Describe：签到位置信息
 */

public class SignInLocation implements Serializable {
    public String address;
    public double latitude;
    public double longitude;
    public int validityDistance;
    public String id;

}
