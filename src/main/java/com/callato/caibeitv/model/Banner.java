/*
 * Serializable holder pairing a banner image address with its link.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;

public class Banner implements Serializable {
    public String imageUrl;
    public String link;


}
