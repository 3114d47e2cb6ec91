/*
 * Holds a library id, a total count and a list that starts empty; totalRecord is not tied to the
 * list's size.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LibraryContributionBean implements Serializable {
    public String kbId;
    public int totalRecord;
    public List<LibraryContributionListBean> listData = new ArrayList<>();
}
