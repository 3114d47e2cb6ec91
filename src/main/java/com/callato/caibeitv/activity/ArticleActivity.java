/*
 * Shows a paginated, pull-to-refresh list of articles. Launchers pick the list type and an
 * optional teacher id. onCreate reads them, and every page request carries them. Pull-down resets
 * the page counter and restores load-more; pull-up fetches the next page. Each response is
 * appended to the shared articles list, which the inner adapter reads directly. Each row binds one
 * ArticleBean into a course-list item layout, and a tap opens the article by its id.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ArticleListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity {

    //文章类型：3代表某个老师名下的文章
    private static final String TYPE_KEY = "type";
    private static final String TEACHER_ID_KEY = "teacher_id";
    /**
     * List type sent with every request; it is 1 unless the intent carries another value (start
     * gives 1, startOfType2 gives 2, startWithTeacher gives 3).
     */
    private int type = 1;
    /**
     * Null unless launched through startWithTeacher.
     */
    private String teacherId;

    private PullToRefreshRecyclerView recyclerView;
    private View emptyView;
    private ArticleAdapter adapter;
    /**
     * Backing store shared with ArticleAdapter, which reads it on every count and bind; after any
     * change, notifyDataSetChanged must be called.
     */
    private List<DiscoverBean> articles = new ArrayList<>();

    public static void startOfType2(Context context) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(TYPE_KEY, 2);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(TYPE_KEY, 1);
        context.startActivity(intent);
    }

    public static void startWithTeacher(Context context, String teacher_id) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(TYPE_KEY, 3);
        intent.putExtra(TEACHER_ID_KEY, teacher_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        type = getIntent().getIntExtra(TYPE_KEY, 1);
        teacherId = getIntent().getStringExtra(TEACHER_ID_KEY);
        initViews();
    }

    /**
     * Page number for the next request. A pull-down resets it to 1, and each successful response
     * advances it, so page 1 with results moves it to 2 for the next pull-up.
     */
    private int page = 1;

    /**
     * Builds a request for the current page and handles its callbacks inline; only the refresh
     * listener calls it.
     */
    private void loadArticles() {
        ArticleListRequest request = new ArticleListRequest(page) {

            @Override
            public void onGetList(List<DiscoverBean> data, int perPageCount) {
                recyclerView.onRefreshComplete();
                // A first-page response replaces the list instead of appending to it, so a refresh
                // does not duplicate rows; an empty first page swaps the list for the empty view.
                if (page == 1) {
                    if (data.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    articles.clear();
                }
                page++;
                articles.addAll(data);
                adapter.notifyDataSetChanged();
                // A short page means there are no more results. For example, 7 items with
                // perPageCount 20 switches to pull-from-start only, which disables pull-up until a
                // pull-down restores BOTH.
                if (data.size() < perPageCount) {
                    recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onGetFailure(String msg) {
                ToastUtils.getToast(msg).show();
                // With rows already shown, a failure only stops the spinner and keeps the list;
                // with none, the empty view replaces the list.
                if (articles.size() > 0) {
                    recyclerView.onRefreshComplete();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        request.setListType(type);
        if (!TextUtils.isEmpty(TEACHER_ID_KEY)) {
            request.setTeacherId(teacherId);
        }
        HttpManager.getInstance().getWithContext(this, request);
    }

    private void initViews() {
        emptyView = findViewById(R.id.view_no_data);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        adapter = new ArticleAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The list is typed as DiscoverBean, and items are cast to ArticleBean to reach
                // articleId.
                ArticleBean article = (ArticleBean) articles.get(position);
                WebBrowserActivity.openArticle(article.articleId);
            }
        });

        // BOTH enables pull-down refresh and pull-up load-more.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.getRefreshableView().setAdapter(adapter);
        // loadArticles is never called directly, so the first load depends on this delayed
        // setRefreshing reaching the refresh listener; the 500 ms delay means the listener
        // registered below is in place before it runs.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing();
            }
        }, 500);

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                // Restores pull-up in case a short page earlier switched it off.
                recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                loadArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadArticles();
            }
        });
    }

    /**
     * Reads the outer articles list instead of holding its own copy.
     */
    private class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

        private Context context;

        public ArticleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(final ArticleViewHolder holder, final int position) {
            ArticleBean model = (ArticleBean) articles.get(position);
            holder.bind(model);
            // A click handler is attached only if a listener was set before binding; initViews
            // sets it before the adapter is attached.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(view, position);
                    }
                });
            }
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Reuses the course-list row layout; bind hides its play icon and turns its duration
            // field into a fixed article label.
            View view = inflater.inflate(R.layout.item_course_list_view, parent, false);
            return new ArticleViewHolder(view);
        }
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView freeTag;
        private TextView teacherNameText;
        private TextView summaryText;
        private ImageView avatarImage;
        private TextView courseTypeText;
        private TextView durationText;
        private ImageView playIcon;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_video_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            teacherNameText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            freeTag = (TextView) itemView.findViewById(R.id.tv_free);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_time);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            summaryText = (TextView) itemView.findViewById(R.id.tv_summary);
            courseTypeText = (TextView) itemView.findViewById(R.id.tv_course_type);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play_icon);
        }

        /**
         * Fills every view on each bind, because holders are recycled and must not keep a previous
         * row's state.
         */
        private void bind(ArticleBean model) {
            Glide.with(coverImage.getContext()).load(model.articleImg)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.color.image_bg)
                    .into(coverImage);

            Glide.with(avatarImage.getContext()).load(model.avatarThumb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head)
                    .into(avatarImage);
            titleText.setText(model.articleTitle);
            // The play count arrives as a string and is parsed to an int for the formatted
            // resource.
            teacherNameText.setText(teacherNameText.getContext().getString(R.string.teacher_name_and_watch_times, model.teacherName, Integer.parseInt(model.playCount)));
            summaryText.setText(model.introduce);
            playIcon.setVisibility(View.GONE);
            // The category line shows only for a non-empty category name.
            if (!TextUtils.isEmpty(model.categoryName)) {
                courseTypeText.setVisibility(View.VISIBLE);
                courseTypeText.setText(courseTypeText.getContext().getString(R.string.course_type, model.categoryName));
            } else {
                courseTypeText.setVisibility(View.GONE);
            }
            if (model.isFree) {
                freeTag.setVisibility(View.VISIBLE);
                freeTag.setBackgroundResource(R.drawable.shape_article_try_red);
                freeTag.setText("试读");
                freeTag.setTextColor(Color.parseColor("#2cc27b"));
            } else {
                freeTag.setVisibility(View.GONE);
            }

            Drawable drawable = ContextCompat.getDrawable(durationText.getContext(), R.mipmap.article_icon);
            // setCompoundDrawables draws using the drawable's own bounds, so without this
            // setBounds call the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            durationText.setCompoundDrawables(drawable, null, null, null);
            durationText.setText("文章");
        }
    }
}
