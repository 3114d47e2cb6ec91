/*
 * Shows a paged list of subjects in a pull-to-refresh RecyclerView and opens a subject's detail
 * page when it is tapped. A refresh is triggered 500 ms after setup. Pull-down resets the page to
 * 1 and pull-up requests the stored next page. The request callback merges results into the
 * subjects list, which the adapter reads directly, and shows the empty view when there is nothing
 * to display.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.SubjectBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.SubjectListRequest;
import com.callato.caibeitv.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseOneActivity {
    private PullToRefreshRecyclerView listView;
    private View emptyView;

    private List<SubjectBean> subjects = new ArrayList<>();
    /**
     * Starts at 0 and is set to 1 by pull-down before the first request. After each successful
     * load it holds the page after the one just received.
     */
    private int pageIndex;

    private SubjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        listView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.view_no_data);
        setupList();
    }

    private void loadSubjects() {
        SubjectListRequest request = new SubjectListRequest(pageIndex) {
            @Override
            public void onSubjectsLoaded(List<SubjectBean> courseSubjects, int objCount) {
                listView.onRefreshComplete();
                // A first-page result replaces the list. The empty check comes before the clear,
                // so an empty first page hides the list.
                if (page == 1) {
                    if (courseSubjects.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    subjects.clear();
                }
                // Sets pageIndex to the page after this one, so pull-up requests the next page.
                pageIndex = page + 1;
                subjects.addAll(courseSubjects);
                adapter.notifyDataSetChanged();
                // Compares this page's size with objCount. For example, 10 items with an objCount
                // of 20 switches the list to pull-from-start only, which turns pull-up off.
                if (courseSubjects.size() < objCount)
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg);
                // When data is already shown, the failure only ends the spinner. With nothing
                // loaded, the empty view replaces the list.
                if (subjects.size() > 0)
                    listView.onRefreshComplete();
                else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        HttpManager.getInstance().getWithContext(this, request);
    }

    private void setupList() {
        adapter = new SubjectAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SubjectDetailActivity.start(SubjectActivity.this, subjects.get(position));
            }
        });
        listView.getRefreshableView().setAdapter(adapter);
        // Allows both pull directions until a load narrows the mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The delayed setRefreshing starts the first pull-down load. The listener is attached
        // below, before the 500 ms have passed.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 1;
                loadSubjects();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadSubjects();
            }
        });
    }

    private class SubjectViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView classText;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_img);
            titleText = (TextView) itemView.findViewById(R.id.title_txt);
            classText = (TextView) itemView.findViewById(R.id.class_txt);
        }

        public void bind(SubjectBean subject) {
            // The cover is center-cropped and cross-faded, with a default subject image shown
            // while it loads.
            Glide.with(SubjectActivity.this).load(subject.cover)
                    .centerCrop().crossFade()
                    .placeholder(R.mipmap.bg_default_subject)
                    .into(coverImage);
            titleText.setText(subject.title);
            // Shows the subject's session number inside the issue label.
            classText.setText("— 第" + subject.session + "期 —");
        }
    }

    private class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {

        private Context context;
        private OnItemClickListener itemClickListener;

        public SubjectAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(SubjectViewHolder holder, final int position) {
            holder.bind(subjects.get(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_subject_list_view, parent, false);
            return new SubjectViewHolder(view);
        }
    }

    /**
     * Starts the list screen without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SubjectActivity.class);
        context.startActivity(intent);
    }
}
