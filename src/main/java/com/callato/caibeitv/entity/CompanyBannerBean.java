/*
 * Serializable wrapper for a BannerModel list; the constructor overwrites the initial empty list
 * with its argument, so passing null leaves list null.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.BannerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyBannerBean implements Serializable{
    public List<BannerModel> list=new ArrayList<BannerModel>();
    public CompanyBannerBean(List<BannerModel> list){
        this.list=list;
    }
}
