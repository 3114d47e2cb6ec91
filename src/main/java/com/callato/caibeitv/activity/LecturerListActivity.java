/*
 * Shows a paged, pull-to-refresh list of lecturers and opens a lecturer's link when a row is
 * tapped. onCreate reads an optional title extra, wires the views in initViews, then loadData
 * fetches page 1 behind a progress dialog. Every fetch goes through loadPage, whose callback fills
 * the shared lecturers list that the inner adapter reads directly, advances the page counter and
 * decides whether pull-up loading stays enabled. Pull-down resets the counter to 1 so the next
 * result replaces the list, while pull-up requests whatever page the counter holds. onStart and
 * onStop bracket a tracking event.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.LecturerBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LecturerListCallback;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师信息列表
 */
public class LecturerListActivity extends BaseOneActivity {

    private static final String TITLE_EXTRA = "title";

    private PullToRefreshRecyclerView recyclerView;
    private TextView titleText;
    private Dialog loadingDialog;              //加载中

    private View noDataView;                //没有数据 显示

    private LecturerAdapter adapter;

    /**
     * Backing store read directly by LecturerAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<LecturerBean> lecturers = new ArrayList<>();

    /**
     * Next page to request; starts at 1 and grows by one after each successful load, so after the
     * first load it is 2 and a pull-up asks for page 2.
     */
    private int page = 1;

    private String title = "";

    private void loadData() {
        // The dialog is shown only for this first load; the callback dismisses it on success, and
        // on failure when no lecturers are held.
        loadingDialog.show();
        loadPage(page);
    }

    private void initViews() {
        loadingDialog = DialogUtils.createProgressDialog(this);
        //没有数据显示布局
        noDataView = findViewById(R.id.view_no_data);

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);

        titleText = (TextView) findViewById(R.id.title_txt);
        // getStringExtra returns null when started through launch, and isEmpty treats null as
        // empty, so the layout's own title text is kept.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        adapter = new LecturerAdapter(this);

        // BOTH allows pull-down refresh and pull-up loading; the load callback may later narrow
        // this to PULL_FROM_START.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.getRefreshableView().setAdapter(adapter);

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                // Re-enables pull-up, which an earlier short page may have switched off.
                recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadPage(page);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends the tap event before jumping through the tapped lecturer's app_rule.
                EventTracker.create("101100010002").send();
                Utils.processUrlJump(LecturerListActivity.this, lecturers.get(position).app_rule);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_list);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        setPageInfo("13000000", "enterprise_starlecturer");
        initViews();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with finishEvent in onStop under the same id and class-name key, so the event
        // spans the time the screen is started.
        EventTracker.create("101100010001").startEvent(LecturerListActivity.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.create("101100010001").finishEvent(LecturerListActivity.class.getName());
    }

    /**
     * 加载数据
     *
     * @param page 第几页
     */
    private void loadPage(final int page) {
        // The final parameter is captured by the callback, so each response is handled against the
        // page it asked for, even if the counter changed meanwhile.
        LecturerListCallback callback = new LecturerListCallback(page) {

            @Override
            public void onGetLecturers(List<LecturerBean> lecturers, int pages) {
                // Inside this method the parameter shadows the field, so the field is reached
                // through LecturerListActivity.this.
                recyclerView.onRefreshComplete();
                loadingDialog.dismiss();
                // Clearing before addAll makes a page-1 result replace the rows instead of
                // appending; an empty first page also swaps the list for the no-data view.
                if (page == 1) {
                    if (lecturers.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    LecturerListActivity.this.lecturers.clear();
                }
                LecturerListActivity.this.page++;
                LecturerListActivity.this.lecturers.addAll(lecturers);
                adapter.notifyDataSetChanged();
                // Compares the returned item count with pages; when smaller, the mode drops to
                // pull-down only, so pull-up stops requesting further pages.
                if (lecturers.size() < pages) {
                    recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onGetFailure(String message) {
                ToastUtils.getToast(message).show();
                // With lecturers already shown, only the refresh indicator is stopped and the rows
                // stay; otherwise the no-data view replaces the list.
                if (lecturers.size() > 0) {
                    recyclerView.onRefreshComplete();
                } else {
                    loadingDialog.dismiss();
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        };
        // The request is tied to this activity as its context.
        HttpManager.getInstance().getWithContext(this, callback);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LecturerListActivity.class));
    }

    public static void launchWithTitle(Context context, String title) {
        Intent intent = new Intent(context, LecturerListActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    private class LecturerAdapter extends RecyclerView.Adapter<LecturerViewHolder> {

        private OnItemClickListener clickListener;

        private Context context;

        public LecturerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return lecturers.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(LecturerViewHolder holder, final int position) {
            holder.bind(lecturers.get(position));
            // The listener is read at bind time, so it has to be set before rows bind; the click
            // reports the position captured when the row was bound.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(view, position);
                    }
                });
            }
        }

        @Override
        public LecturerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, as RecyclerView attaches item views
            // itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_lecturer_list_view, parent, false);
            return new LecturerViewHolder(itemView);
        }
    }

    private class LecturerViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private TextView nameText;
        private TextView lecturerTitleText;
        private TextView introduceText;
        private TextView courseCountText;

        public LecturerViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.lecturer_name);
            lecturerTitleText = (TextView) itemView.findViewById(R.id.lecturer_title);
            introduceText = (TextView) itemView.findViewById(R.id.introduce_txt);
            courseCountText = (TextView) itemView.findViewById(R.id.count_text);
        }

        public void bind(LecturerBean lecturer) {
            // Glide loads the thumbnail as a bitmap tied to this activity, showing the default
            // head image until it arrives.
            com.bumptech.glide.Glide.with(LecturerListActivity.this)
                    .load(lecturer.avatarThumb).asBitmap()
                    .placeholder(R.mipmap.ic_lecturer_head).into(avatarImage);
            nameText.setText(lecturer.lecturerName);
            lecturerTitleText.setText(lecturer.lecturerTitle);
            introduceText.setText(lecturer.introduce);
            // The count is prefixed with a fixed label, so a missing count still shows that label.
            courseCountText.setText("课程数：" + lecturer.courseCount);
        }

    }

}
