/*
 * Article tab of search results. The result list, keyword, page counter, searching flag, listener
 * and no-data view come from BaseSearchFragment, and this class fills them from "articles"
 * searches. onViewCreated installs ArticleAdapter and makes every pull on resultList call
 * loadSearchResults with the current keyword, which fetches the next page. The success callback
 * resets results on page 1, appends the items, passes the returned keywords to the adapter and
 * disables pulling after a short page. Rows show each article with search keywords in red in the
 * title, and a tap opens the article by its id.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.SearchResultRequest;
import com.callato.caibeitv.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleFragment extends BaseSearchFragment {

    private ArticleAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArticleAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // results holds DiscoverBean items; this cast expects every item in the article
                // tab to be an ArticleBean.
                ArticleBean articleBean = (ArticleBean) results.get(position);
                WebBrowserActivity.openArticle(articleBean.articleId);
            }
        });
        resultList.getRefreshableView().setAdapter(adapter);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Loads the page after the last one loaded, because page is advanced on each
                // success.
                loadSearchResults(keyword);
            }
        });
    }

    @Override
    protected void loadSearchResults(String keyword) {
        // page is read when the request is built, so it must already be 1 for a fresh search.
        SearchResultRequest request = new SearchResultRequest(page, "articles", keyword) {

            @Override
            public void onSearchResult(List<DiscoverBean> discoverItems,
                                       List<String> keywords, int pageSize) {
                // The searching flag is cleared on both success and failure.
                searching = false;
                resultList.onRefreshComplete();
                if (searchListener != null) {
                    searchListener.onSearchFinished();
                }
                // Only the first page decides the no-data state and clears older results; later
                // pages just append.
                if (SearchArticleFragment.this.page == 1) {
                    if (discoverItems.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    results.clear();
                }
                // The page advances after every success, even a short last page: a page 1 response
                // moves the counter to 2 before its items are appended.
                SearchArticleFragment.this.page++;
                results.addAll(discoverItems);
                adapter.setKeywords(keywords);
                adapter.notifyDataSetChanged();
                // A page shorter than pageSize is the last one, so pulling is switched off
                // entirely; for example, 7 items against a pageSize of 10.
                if (discoverItems.size() < pageSize) {
                    resultList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onGetFailure(String errMsg) {
                ToastUtils.getToast(errMsg);
                searching = false;
                // A failed later page keeps the shown results and ends the spinner. A failed first
                // page shows the no-data view and tells the listener the search ended.
                if (SearchArticleFragment.this.page > 1) {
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
     * Static, so it gets contexts from its own views, as the Glide calls do.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {

        private View titleContainer;

        private TextView moreText;

        private TextView nameText;

        private TextView introText;

        private ImageView articleImage;

        private ImageView avatarImage;

        private TextView teacherText;

        private TextView tagText;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            titleContainer = itemView.findViewById(R.id.view_article_title);
            moreText = (TextView) itemView.findViewById(R.id.txt_article_more);
            nameText = (TextView) itemView.findViewById(R.id.txt_article_name);
            introText = (TextView) itemView.findViewById(R.id.txt_article_introduce);
            articleImage = (ImageView) itemView.findViewById(R.id.img_article);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tagText = (TextView) itemView.findViewById(R.id.txt_tag);
        }

        private void bind(final ArticleBean ab, List<String> keywords) {
            // The title container is always hidden in search rows.
            titleContainer.setVisibility(View.GONE);
            Glide.with(articleImage.getContext())
                    .load(ab.articleImg)
                    .placeholder(R.color.image_bg)
                    .into(articleImage);

            Glide.with(avatarImage.getContext())
                    .load(ab.avatarThumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(avatarImage);

            //标题中的搜索关键字标红
            SpannableStringBuilder builder = new SpannableStringBuilder(ab.articleTitle);
            // Matching ignores case by lowercasing both strings, and only the first occurrence of
            // each keyword is coloured. For the title "Java and java" and the keyword "JAVA",
            // start is 0 and end is 4, so only the first word turns red.
            for (int i = 0; i < keywords.size(); i++) {
                String keyword = keywords.get(i);
                if (ab.articleTitle.toLowerCase().contains(keyword.toLowerCase())) {
                    int start = ab.articleTitle.toLowerCase().indexOf(keyword.toLowerCase());
                    int end = start + keyword.length();
                    ForegroundColorSpan foregroundColorSpan = new
                            ForegroundColorSpan(0xFFFF0000);
                    builder.setSpan(foregroundColorSpan, start, end, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            nameText.setText(builder);
            introText.setText(ab.introduce);
            teacherText.setText(ab.teacherName);

            // The category tag appears only when categoryName is non-empty, and it is wrapped in
            // dashes.
            if (!TextUtils.isEmpty(ab.categoryName)) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("—" + ab.categoryName + "—");
            } else {
                tagText.setVisibility(View.GONE);
            }
        }
    }

    private class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

        private OnItemClickListener itemClickListener;

        /**
         * Starts as an empty list so rows can bind before any search has returned keywords.
         */
        private List<String> keywords;

        public ArticleAdapter() {
            keywords = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * An empty list is ignored, so the previous keywords keep highlighting rows until a
         * non-empty list arrives.
         */
        public void setKeywords(List<String> keywords) {
            if (!keywords.isEmpty()) {
                this.keywords = keywords;
            }
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_discover_article_type, parent, false);
            return new ArticleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, final int position) {
            // The click handler captures the bind-time position and is attached only if a listener
            // was set beforehand.
            holder.bind((ArticleBean) results.get(position), keywords);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(view, position);
                    }
                });
            }
        }
    }
}
