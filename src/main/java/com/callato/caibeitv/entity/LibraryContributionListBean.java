/*
 * Five public fields with no accessors; libraryCount defaults to 0 and isCreator to false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class LibraryContributionListBean implements Serializable {
    public String userId;
    public String avatarThumb;
    public String name;
    public int libraryCount;
    public boolean isCreator;
}
