/*
 * Asks for a page of teachers' columns, reusing TeacherListRequest's reply parsing. The parsed
 * ColumnBean list is widened to DiscoverBean for onGetColumns. pageType 1 asks for the full list;
 * any other value, including the default 0, asks for the recommended ones.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.entity.ColumnBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the teachers' columns: the whole list (page type 1) or the recommended ones.
 */
public abstract class ColumnListRequest extends TeacherListRequest {
    private int page;
    private int pageType = 0;

    public ColumnListRequest(int page) {
        super(page);
        this.page = page;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public String url() {
        if (pageType == 1) {
            return Constant.URL_GET_COLUMN + "?page=" + page;
        }
        return Constant.URL_GET_RECOMMENDS_COLUMN + "?page=" + page;
    }

    @Override
    public void onTeachersLoaded(List<ColumnBean> beanList, int page_size) {
        // The copy is needed because a List of ColumnBean is not a List of DiscoverBean in Java
        // generics.
        onGetColumns(new ArrayList<DiscoverBean>(beanList), page_size);
    }

    public abstract void onGetColumns(List<DiscoverBean> list, int pageSize);
}
