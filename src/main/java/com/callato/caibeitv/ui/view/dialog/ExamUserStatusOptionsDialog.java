/*
 * Bottom, full-width dialog listing exam status options held as ExamStatusOptionsBean entries.
 * Each option's isCheck flag drives how it looks. Tapping a row moves the check to that row,
 * redraws the list and reports the row's value to the listener. Options may be set before or after
 * the dialog is created, because the adapter reads this same list.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.caibeitv.entity.ExamStatusOptionsBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

/**
 * The list of exam states to filter the members by; the chosen one is marked, and its value
 * goes to the listener.
 */
public class ExamUserStatusOptionsDialog extends BaseDialog {

    public interface HandlerSelectStatusListener {
        void onSelectStatus(int value);
    }

    /**
     * This is the adapter's own backing list, since ArrayAdapter keeps the reference it is given.
     * setStatusData therefore changes it in place rather than replacing it.
     */
    private final ArrayList<ExamStatusOptionsBean> statusData = new ArrayList<>();
    private HandlerSelectStatusListener listener;
    private ArrayAdapter<ExamStatusOptionsBean> adapter;

    public ExamUserStatusOptionsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exam_status_options);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        ListView listView = (ListView) findViewById(R.id.lv_status_options);
        adapter = new ArrayAdapter<ExamStatusOptionsBean>(getContext(), android.R.layout.simple_list_item_1, statusData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ExamStatusOptionsBean bean = getItem(position);
                // Replaces the text ArrayAdapter would take from toString with the title. The
                // checked row also gets the selected state and a different text colour.
                view.setText(bean.title);
                view.setSelected(bean.isCheck);
                view.setTextColor(bean.isCheck ? 0xff2cc17b : 0xff333333);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped row stays checked, so tapping row 2 of 4 clears
                // rows 0, 1 and 3. The dialog stays open, and the listener gets the option's
                // value, not its position.
                for (int i = 0; i < statusData.size(); i++) {
                    statusData.get(i).isCheck = i == position;
                }
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectStatus(statusData.get(position).value);
                }
            }
        });
        findViewById(R.id.tv_status_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setHandlerSelectStatusListener(HandlerSelectStatusListener listener) {
        this.listener = listener;
    }

    public void setStatusData(ArrayList<ExamStatusOptionsBean> list) {
        statusData.clear();
        if (list != null) {
            statusData.addAll(list);
        }
        // The adapter is null before onCreate. Data set earlier is picked up when onCreate builds
        // the adapter over this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
