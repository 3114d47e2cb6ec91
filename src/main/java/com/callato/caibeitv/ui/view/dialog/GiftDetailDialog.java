/*
 * Bottom, full-width dialog listing the gift records of the live room given by liveId. showDialog
 * opens it and then asks HttpManager for the records with a LiveGiftDetailRequest. The success
 * callback fills the adapter's backing list and refreshes it. A plain show() fetches nothing.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.caibeitv.entity.LiveGiftDetailBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveGiftDetailRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For the anchor: the gifts the live room received, newest first (what, how many, when).
 */
public class GiftDetailDialog extends BaseDialog {

    private final String liveId;
    private final List<LiveGiftDetailBean> details = new ArrayList<>();
    private ArrayAdapter<LiveGiftDetailBean> adapter;

    public GiftDetailDialog(Context context, String liveId) {
        super(context, R.style.BottomRecordDialogStyle);
        this.liveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_gift_detail);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        ListView listView = (ListView) findViewById(R.id.lv_gift_detail);
        // The empty view shows whenever details is empty, including before the reply arrives and
        // after a failed request.
        listView.setEmptyView(findViewById(R.id.tv_gift_detail_empty));
        adapter = new ArrayAdapter<LiveGiftDetailBean>(getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, details) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // simple_list_item_2 has text1 and text2. text1 gets the title and count, so Rose
                // with count 3 reads "Rose x3", and text2 gets the date.
                LiveGiftDetailBean bean = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(bean.title + " x" + bean.count);
                ((TextView) view.findViewById(android.R.id.text2)).setText(bean.date);
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    public void showDialog() {
        // show runs onCreate on its first call, so the adapter exists before the request can
        // answer.
        show();
        HttpManager.getInstance().get(new LiveGiftDetailRequest(liveId, 1) {
            @Override
            public void onGetFailure(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onGiftDetailSuccess(List<LiveGiftDetailBean> list, int pageSize) {
                // Each load replaces the whole list in the order it arrives. A failure only shows
                // a toast and keeps the old rows.
                details.clear();
                if (list != null) {
                    details.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
