/*
 * Bottom sheet that lists report reasons fetched from the server for a given report type and hands
 * the tapped reason to a ReportListener. The constructor builds the layout, wires the RecyclerView
 * adapter and starts the request at once. On success the shared reports list is refilled and the
 * adapter refreshed; on failure the error text is shown as a toast. Selecting a reason calls the
 * listener and dismisses, but only when a listener has been set.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ReportTypeListRequest;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends BaseDialog {

    public interface ReportListener {

        /**
         * 点击举报原因
         * @param reportBean
         */
        void onReportSelected(ReportBean reportBean);
    }

    private RecyclerView listView;
    private TextView cancelView;

    /**
     * Shadows the base class field; used for the layout manager and for inflating rows.
     */
    private Context context;

    /**
     * 举报原因列表
     */
    private List<ReportBean> reports = new ArrayList<>();

    /**
     * 举报的监听器
     */
    private ReportListener listener;

    /**
     * 举报类型
     */
    private String reportType;

    /**
     * reportType goes straight into the request, so it selects which reasons load.
     */
    public ReportDialog(Context context ,String reportType) {
        super(context);
        setContentView(R.layout.dialog_report);

        Window window = getWindow();
        // Same full-width, bottom-anchored, sliding layout as the other bottom sheets.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.dialog_up_down_animation;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        this.context = context;
        this.reportType = reportType;

        cancelView = (TextView) findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this.context));
        // The adapter has to exist before loadReports, whose success callback refreshes it.
        adapter = new ReportAdapter();
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Without a listener a tap neither reports a reason nor closes the dialog.
                if (listener != null) {
                    listener.onReportSelected(reports.get(pos));
                    dismiss();
                }
            }
        });
        listView.setAdapter(adapter);
        loadReports();
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * 加载举报列表
     */
    private void loadReports() {
        // The anonymous subclass supplies the result callbacks; HttpManager then runs the request.
        ReportTypeListRequest request = new ReportTypeListRequest(reportType) {
            @Override
            public void onGetFailure(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onGetSuc(List<ReportBean> list) {
                // Clearing and refilling keeps the same list instance that the adapter and click
                // handler read; an empty result leaves the sheet with no reasons.
                reports.clear();
                reports.addAll(list);
                adapter.notifyDataSetChanged();
            }
        };
        HttpManager.getInstance().get(request);
    }

    private class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ReportViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.txt_report);
        }
    }

    private ReportAdapter adapter;

    private class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        private OnItemClickListener itemListener;

        @Override
        public int getItemCount() {
            return reports.size();
        }

        public void setListener(OnItemClickListener listener) {
            this.itemListener = listener;
        }

        @Override
        public void onBindViewHolder(final ReportViewHolder holder, final int position) {
            ReportBean reportBean = reports.get(position);
            holder.titleView.setText(reportBean.title);
            // The click handler is attached only if a listener was set before binding.
            if (itemListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the bind-time index captured by the closure.
                        itemListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the row gets the parent's layout params without being added
            // to it here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
            ReportViewHolder holder = new ReportViewHolder(view);
            return holder;
        }
    }
}
