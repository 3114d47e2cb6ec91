/*
 * Feeds a list of categories to a Spinner and shows each categoryName in one layout for the closed
 * spinner and in another for the drop-down rows. Both view methods inflate a new TextView on every
 * call and do not use convertView.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CategoryBean;

import java.util.List;

public class SimpleSpinnerAdapter extends BaseAdapter implements
        SpinnerAdapter {

    private Context mContext;
    private List<CategoryBean> mList;

    public SimpleSpinnerAdapter(Context context, List<CategoryBean> data) {
        mList = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public CategoryBean getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Drop-down rows use spinner_item; the cast requires that layout's root to be a TextView.
        TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent,
                false);
        CategoryBean c = getItem(position);
        item.setText(c.categoryName);
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows the selected category through spinner_text_item, which must
        // also have a TextView root.
        TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item, parent, false);
        CategoryBean c = getItem(position);
        text.setText(c.categoryName);
        return text;
    }
}
