/*
 * Lists the questions of one CardListBean in a ListView, one row per MeasureBean, each with a
 * title and up to four option texts. getCount and getItem read the card's measureBeanList
 * directly, so that list must be non-null while the list view is shown. getView recycles rows
 * through a ViewHolder kept in each row view's tag.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.MeasureBean;
import com.callato.caibeitv.entity.MeasureOptionsBean;

public class MeasureAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The card whose measureBeanList backs every row; it is held by reference, so changes appear
     * after notifyDataSetChanged.
     */
    private CardListBean mCardListBean;

    public MeasureAdapter(Context mContext, CardListBean mCardListBean) {
        this.mContext = mContext;
        this.mCardListBean = mCardListBean;
    }

    @Override
    public int getCount() {
        return mCardListBean.measureBeanList.size();
    }

    /**
     * Item ids are positions, not question identifiers.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public MeasureBean getItem(int positon) {
        return mCardListBean.measureBeanList.get(positon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // The first use inflates the row and caches its child lookups in a ViewHolder stored as
        // the tag; recycled rows reuse it, so findViewById runs once per row view.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.measure_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_txt);
            mViewHolder.option1Text = (TextView) convertView.findViewById(R.id.options_1);
            mViewHolder.option2Text = (TextView) convertView.findViewById(R.id.options_2);
            mViewHolder.option3Text = (TextView) convertView.findViewById(R.id.options_3);
            mViewHolder.option4Text = (TextView) convertView.findViewById(R.id.options_4);
            mViewHolder.okButton = (Button) convertView.findViewById(R.id.btn_ok);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem indexes measureBeanList, so position must be below getCount.
        MeasureBean mMeasureBean = getItem(position);
        // Rows are recycled, so all option views are hidden first and only the slots used by
        // this question are shown again below.
        mViewHolder.titleText.setText(mMeasureBean.text);
        mViewHolder.option1Text.setVisibility(View.GONE);
        mViewHolder.option2Text.setVisibility(View.GONE);
        mViewHolder.option3Text.setVisibility(View.GONE);
        mViewHolder.option4Text.setVisibility(View.GONE);
        int i = 0;
        // i is incremented before the checks, so it is 1-based: item 0 fills option1. Options
        // after the fourth are ignored, and an empty option list leaves all four slots hidden.
        while (i < mMeasureBean.optionsBeanList.size()) {

            MeasureOptionsBean mMeasureOptionsBean = mMeasureBean.optionsBeanList.get(i);
            i++;
            if (i == 1) {
                mViewHolder.option1Text.setVisibility(View.VISIBLE);
                mViewHolder.option1Text.setText(mMeasureOptionsBean.text);
            }
            if (i == 2) {
                mViewHolder.option2Text.setVisibility(View.VISIBLE);
                mViewHolder.option2Text.setText(mMeasureOptionsBean.text);
            }
            if (i == 3) {
                mViewHolder.option3Text.setVisibility(View.VISIBLE);
                mViewHolder.option3Text.setText(mMeasureOptionsBean.text);
            }
            if (i == 4) {
                mViewHolder.option4Text.setVisibility(View.VISIBLE);
                mViewHolder.option4Text.setText(mMeasureOptionsBean.text);
            }

        }

        // A recycled row view comes back as the same object, refilled for this position.
        return convertView;
    }

    /**
     * Holds the child views found when a row is first inflated, so rebinding a recycled row needs
     * no lookups.
     */
    public class ViewHolder {
        public TextView titleText;
        public TextView option1Text;
        public TextView option2Text;
        public TextView option3Text;
        public TextView option4Text;
        public Button okButton;
    }
}
