/*
 * Shows teacher columns found by a keyword search in a pull-to-refresh list, with the matched
 * parts of each teacher name in red. onViewCreated attaches a ColumnAdapter to the inherited
 * result list and sends pull gestures to loadSearchResults. That method requests the page held in
 * the inherited page counter, using the "all_teachers" type. Its success callback appends each
 * page to the shared results list, hands the returned keywords to the adapter and redraws. The
 * adapter and the click handler both read results by position, so results must hold ColumnBean
 * items.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.ColumnDetailActivity;
import com.callato.caibeitv.activity.CourseListActivity;
import com.callato.caibeitv.entity.ColumnBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.entity.LecturerBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.SearchResultRequest;
import com.callato.caibeitv.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on state inherited from BaseSearchFragment: results, page, searching, keyword, resultList,
 * noDataView and searchListener.
 */
public class SearchColumnFragment extends BaseSearchFragment {
    private ColumnAdapter columnAdapter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the list receives it and before any answer arrives,
        // because the request callback calls setKeywords and notifyDataSetChanged on it.
        columnAdapter = new ColumnAdapter();
        columnAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // The position is the one the tapped row was bound with, so it indexes results
                // directly; the cast holds only while every item in results is a ColumnBean.
                ColumnBean column = (ColumnBean) results.get(position);
                // Columns that belong to a company open the lecturer's course list
                if (column.companyId > 0) {
                    LecturerBean lecturerBean = new LecturerBean();
                    lecturerBean.lecturerName = column.teacherName;
                    lecturerBean.lecturerId = column.teacherId;
                    CourseListActivity.startLecturerCourse(getActivity(), lecturerBean);
                } else {
                    // Otherwise the column detail screen opens, keyed by teacherId rather than by
                    // any column id.
                    ColumnDetailActivity.start(getActivity(), column.teacherId);
                }

            }
        });
        resultList.getRefreshableView().setAdapter(columnAdapter);

        // Each pull loads the next page for the same keyword; page already points past the last
        // page received, because the success callback increments it.
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadSearchResults(keyword);
            }
        });

    }

    @Override
    protected void loadSearchResults(String keyword) {
        SearchResultRequest request = new SearchResultRequest(page, "all_teachers", keyword) {
            @Override
            public void onSearchResult(List<DiscoverBean> lists, List<String> keywords, int pageSize) {
                // The searching flag is reset on both the success and the failure path, so neither
                // outcome leaves it set.
                searching = false;
                resultList.onRefreshComplete();

                if (searchListener != null) {
                    searchListener.onSearchFinished();
                }

                // Page 1 is a fresh search: the no-data view follows whether anything came back,
                // and older results are dropped before the new ones are appended.
                if (page == 1) {

                    if (lists.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }

                    results.clear();
                }

                // page advances after every successful answer, even an empty one, so the next pull
                // asks for the following page.
                page++;

                results.addAll(lists);
                // setKeywords ignores an empty list, so a page that returns no keywords keeps the
                // highlights of the previous one.
                columnAdapter.setKeywords(keywords);
                columnAdapter.notifyDataSetChanged();
                // A short page marks the end: with pageSize 20 and 12 items returned, pulling is
                // turned off.
                if (lists.size() < pageSize) {
                    resultList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onGetFailure(String failureInfo) {
                ToastUtils.getToast(failureInfo);
                searching = false;

                // A failed later page only stops the indicator and keeps what is shown; a failed
                // first page shows the no-data view and, unlike success, does not call
                // onRefreshComplete.
                if (page > 1) {
                    resultList.onRefreshComplete();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    if (searchListener != null) {
                        searchListener.onSearchFinished();
                    }
                }

            }
        };
        HttpManager.getInstance().getWithContext(getActivity(), request);
    }

    /**
     * Holds the row views of view_discover_column_type; being static, it sees only what bind
     * passes in.
     */
    private static class ColumnViewHolder extends RecyclerView.ViewHolder {
        private View titleView;
        private TextView nameView;
        private ImageView avatarView;
        private TextView introduceView;
        private TextView updateTimeView;
        private TextView priceView;
        private TextView updateNameView;
        private View updateView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            titleView = itemView.findViewById(R.id.view_column_title);
            nameView = (TextView) itemView.findViewById(R.id.txt_column_name);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            introduceView = (TextView) itemView.findViewById(R.id.txt_introduce);
            updateTimeView = (TextView) itemView.findViewById(R.id.txt_update_time);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            updateNameView = (TextView) itemView.findViewById(R.id.txt_update_name);
            updateView = itemView.findViewById(R.id.view_update);
        }

        /**
         * Fills one row: titleView is always hidden, and the update area and the price appear only
         * when their text is non-empty.
         */
        public void bind(ColumnBean column, List<String> keywords) {
            titleView.setVisibility(View.GONE);
            Glide.with(avatarView.getContext()).load(column.avatar).asBitmap().placeholder(R.mipmap.ic_lecturer_head).into(avatarView);

            SpannableStringBuilder nameBuilder = new SpannableStringBuilder(column.teacherName);

            // Highlight the first case-insensitive match of each keyword in red
            for (int i = 0; i < keywords.size(); i++) {
                String keyword = keywords.get(i);
                if (column.teacherName.toLowerCase().contains(keyword.toLowerCase())) {

                    // Indices come from the lower-cased name: for teacherName "Zhang Wei" and
                    // keyword "wei", start is 6 and stop is 9, so "Wei" turns red; later
                    // occurrences of the same keyword stay unmarked.
                    int start = column.teacherName.toLowerCase().indexOf(keyword.toLowerCase());
                    int stop = start + keyword.length();
                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF0000);
                    nameBuilder.setSpan(span, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            nameView.setText(nameBuilder);

            introduceView.setText(column.comment);
            updateTimeView.setText(column.updateArticleTime);
            updateNameView.setText(column.updateArticleName);

            if (!TextUtils.isEmpty(column.updateArticleTime)) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(column.priceListTitle)) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(column.priceListTitle);
            } else {
                priceView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Adapter over the fragment's results list; as an inner class it reads results directly and
     * keeps no item list of its own.
     */
    private class ColumnAdapter extends RecyclerView.Adapter<ColumnViewHolder> {
        private OnItemClickListener itemClickListener;
        /**
         * Starts empty, so rows bound before the first keyword list arrives get no highlights.
         */
        private List<String> keywords = new ArrayList<>();

        @Override
        public int getItemCount() {
            return results.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public void setKeywords(List<String> newKeywords) {
            if (!newKeywords.isEmpty()) {
                keywords = newKeywords;
            }
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_column_type, parent, false);
            return new ColumnViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ColumnViewHolder holder, final int position) {

            // Each bind attaches a new click listener that passes this bind's position; when no
            // item listener is set, no click handler is attached.
            holder.bind((ColumnBean) results.get(position), keywords);

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }
}
