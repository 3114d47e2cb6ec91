/*
 * Shows a teacher's column detail as one list: an introduction row, one row per article and a
 * closing reminder row. The TeacherDetailBean comes from the arguments, and a newer one can arrive
 * over EventBus while the fragment is started. Either way populateItems flattens it into
 * ColumnItem entries and installs a new adapter. The adapter picks a view holder by each item's
 * itemType and also reads the shared teacher field, so the subscription state affects how the
 * introduction and article rows look. Tapping an article row opens that article, and the article
 * header's more button opens the teacher's article list.
 */
package com.callato.caibeitv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.ArticleActivity;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.TeacherDetailBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColumnDetailFragment extends BaseFragment {

    /**
     * These type constants are also the RecyclerView view types: getItemViewType returns them and
     * onCreateViewHolder maps each to a layout.
     */
    private static final int TYPE_INTRODUCE = 1;

    private static final int TYPE_ARTICLE = 2;

    private static final int TYPE_REMIND = 3;

    private static final String KEY_TAG = "tag";

    private RecyclerView recyclerView;
    private DetailAdapter adapter;

    private TeacherDetailBean teacher;

    /**
     * Rebuilt by populateItems in the order introduction, articles, reminder. Example: 3 articles
     * give 5 items, with the reminder at position 4.
     */
    private List<ColumnItem> items = new ArrayList<>();

    /**
     * Flat row record: only the fields for its itemType are filled, and the rest keep default
     * values.
     */
    private class ColumnItem {
        public int itemType;

        public String introduction;
        public int price;
        public String unit;
        public String count;

        public boolean showTitle;
        public String articleId;
        public String imageUrl;
        public String articleIntroduction;
        public String title;
        public String publishDate;
        public String categoryName;
        public String remindText;
        public String link;
        public boolean free;
    }

    private void populateItems() {
        // Clearing first stops a repeated call from an event from duplicating rows.
        items.clear();

        ColumnItem introduce = new ColumnItem();
        introduce.itemType = TYPE_INTRODUCE;
        introduce.introduction = teacher.introduce;
        introduce.price = teacher.price;
        introduce.unit = teacher.unit;
        introduce.count = teacher.count;
        items.add(introduce);

        // An empty article list still yields the introduction and reminder rows.
        for (int i = 0; i < teacher.articleList.size(); i++) {
            ColumnItem item = new ColumnItem();
            ArticleBean article = teacher.articleList.get(i);
            item.showTitle = article.isShowTitle;
            item.itemType = TYPE_ARTICLE;
            item.articleId = article.articleId;
            item.imageUrl = article.articleImg;
            item.articleIntroduction = article.introduce;
            item.title = article.articleTitle;
            item.publishDate = article.publishData;
            item.categoryName = article.categoryName;
            item.link = article.link;
            item.free = article.isFree;
            items.add(item);
        }

        ColumnItem remind = new ColumnItem();
        remind.itemType = TYPE_REMIND;
        remind.remindText = teacher.remind;
        items.add(remind);

        // A new adapter replaces the old one on each call instead of notifying the existing one.
        adapter = new DetailAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only article rows react to taps; taps on the introduction and reminder rows are
                // ignored.
                if (items.get(position).itemType == TYPE_ARTICLE) {
                    WebBrowserActivity.openArticle(items.get(position).articleId);
                }
            }
        });
    }

    private void setupList() {
        // Must run before populateItems, which sets the adapter on this view; onViewCreated keeps
        // that order.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The bean is stored as a Serializable under KEY_TAG by newInstance.
        teacher = (TeacherDetailBean) args.getSerializable(KEY_TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_column_detail, container, false);
    }

    /**
     * Delivered on the main thread; it replaces the teacher and rebuilds all rows. Registration
     * happens in onStart, which follows onViewCreated, so the list view already exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeacherDetailBean e) {
        teacher = e;
        populateItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so beans posted while the fragment is stopped are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        populateItems();
    }

    public static ColumnDetailFragment newInstance(TeacherDetailBean teacherDetailBean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TAG, teacherDetailBean);
        ColumnDetailFragment fragment = new ColumnDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private OnItemClickListener listener;

        public DetailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ColumnItem item = items.get(position);

            if (holder instanceof IntroduceViewHolder) {
                IntroduceViewHolder viewHolder = (IntroduceViewHolder) holder;
                viewHolder.introduceView.setText(item.introduction);
                if (teacher.isSubscribed) {
                    viewHolder.priceView.setText("已购买");
                } else {
                    // When not subscribed, the price line is hidden if priceDetailTitle is null or
                    // empty; otherwise it shows that title.
                    if (!TextUtils.isEmpty(teacher.priceDetailTitle)) {
                        viewHolder.priceView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setText(teacher.priceDetailTitle);
                    } else {
                        viewHolder.priceView.setVisibility(View.GONE);
                    }
                }
                // The buyer count is shown with a fixed suffix.
                viewHolder.countView.setText(item.count + "人购买");
            } else if (holder instanceof ArticleViewHolder) {
                ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
                // The section header text and the more button depend on subscription; whether the
                // header shows at all comes from the article's own showTitle flag.
                if (teacher.isSubscribed) {
                    viewHolder.titleView.setText("所有文章");
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.titleView.setText("文章试读");
                    viewHolder.moreButton.setVisibility(View.GONE);
                }
                if (item.showTitle) {
                    viewHolder.titleContainer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.titleContainer.setVisibility(View.GONE);
                }
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleActivity.startWithTeacher(context, teacher.teacherId);
                    }
                });
                Glide.with(context).load(item.imageUrl).placeholder(R.color.image_bg).into(viewHolder.articleImage);
                viewHolder.articleName.setText(item.title);
                viewHolder.articleIntro.setText(item.articleIntroduction);
                viewHolder.publishTime.setText(item.publishDate);
                // A non-empty category name is shown between dashes; a null or empty one hides the
                // tag.
                if (!TextUtils.isEmpty(item.categoryName)) {
                    viewHolder.categoryTag.setVisibility(View.VISIBLE);
                    viewHolder.categoryTag.setText("—" + item.categoryName + "—");
                } else {
                    viewHolder.categoryTag.setVisibility(View.GONE);
                }
            } else if (holder instanceof RemindViewHolder) {
                ((RemindViewHolder) holder).remindText.setText(item.remindText);
            }

            // Applies to all three row types; the listener decides what a tap does.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each itemType maps to its own layout and holder; any other value gets no holder.
            if (viewType == TYPE_INTRODUCE) {
                View convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_teacher_detail_introduce, parent, false);
                return new IntroduceViewHolder(convertView);
            } else if (viewType == TYPE_ARTICLE) {
                View convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_teacher_detail_article, parent, false);
                return new ArticleViewHolder(convertView);
            } else if (viewType == TYPE_REMIND) {
                View convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_teacher_detail_remind, parent, false);
                return new RemindViewHolder(convertView);
            }
            return null;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            listener = l;
        }
    }

    /**
     * Static so it holds no reference to the fragment; it only caches the article row's views.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {

        private View titleContainer;
        private TextView titleView;
        private TextView moreButton;
        private TextView articleName;
        private TextView articleIntro;
        private TextView publishTime;
        private TextView categoryTag;
        private ImageView articleImage;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.view_article_title);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            moreButton = (TextView) itemView.findViewById(R.id.txt_article_more);
            articleName = (TextView) itemView.findViewById(R.id.txt_article_name);
            articleIntro = (TextView) itemView.findViewById(R.id.txt_article_introduce);
            articleImage = (ImageView) itemView.findViewById(R.id.img_article);
            publishTime = (TextView) itemView.findViewById(R.id.txt_publish_time);
            categoryTag = (TextView) itemView.findViewById(R.id.txt_tag);
        }
    }

    /**
     * Holds the one text view of the closing reminder row.
     */
    private static class RemindViewHolder extends RecyclerView.ViewHolder {

        private TextView remindText;

        public RemindViewHolder(View itemView) {
            super(itemView);
            remindText = (TextView) itemView.findViewById(R.id.txt_remind);
        }
    }

    /**
     * Holds the introduction row's text, price and buyer-count views.
     */
    private static class IntroduceViewHolder extends RecyclerView.ViewHolder {

        private TextView introduceView;
        private TextView priceView;
        private TextView countView;

        public IntroduceViewHolder(View itemView) {
            super(itemView);
            introduceView = (TextView) itemView.findViewById(R.id.txt_introduce);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            countView = (TextView) itemView.findViewById(R.id.txt_count);
        }
    }
}
