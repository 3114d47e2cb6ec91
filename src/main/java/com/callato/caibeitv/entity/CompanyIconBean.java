/*
 * Serializable wrapper for a CompanyItemInfo list; the constructor assigns its argument over the
 * initial empty list, so null remains null.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.CompanyItemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyIconBean implements Serializable{
    public List<CompanyItemInfo>datas=new ArrayList<CompanyItemInfo>();
    public CompanyIconBean(List<CompanyItemInfo> datas){
        this.datas=datas;
    }
}
