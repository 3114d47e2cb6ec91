/*
 * Feeds a RecyclerView with a mixed list of DiscoverBean entries, where each entry's discoverType
 * picks one of five row layouts and its matching holder class. onCreateViewHolder inflates the
 * layout for a type, onBindViewHolder casts the entry to the bean subtype that matches the holder
 * and fills the row, and onViewRecycled empties the row's images before reuse. Header shortcuts,
 * banner images and "more" links open other screens directly, while the item-click and
 * column-change callbacks come from the owner through the two setters. Those callbacks are
 * attached during binding, so they reach only rows bound after they are set.
 */
package com.callato.caibeitv.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.ArticleActivity;
import com.callato.caibeitv.activity.CategoryActivity;
import com.callato.caibeitv.activity.ColumnActivity;
import com.callato.caibeitv.activity.RankActivity;
import com.callato.caibeitv.activity.RecommendCourseActivity;
import com.callato.caibeitv.activity.SubjectActivity;
import com.callato.caibeitv.database.model.BannerBean;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.ColumnBean;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.ui.view.ImageTextMixView;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 发现
 */

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list object, and
     * changes to it show after the caller notifies the adapter.
     */
    private List<DiscoverBean> discoverList = new ArrayList<>();
    /**
     * discoverType values that onCreateViewHolder understands; a bean carrying any other value
     * gets no holder, as that method falls through to null.
     */
    public static final int TYPE_ICO_HEADER = 1;
    public static final int TYPE_COLUMN = 2;
    public static final int TYPE_ARTICLE = 3;
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_COURSE = 5;
    private Dialog dialog;
    /**
     * Null until setClickColumnChangeListener is called; only column rows bound while it is
     * non-null get the change button wired.
     */
    private ColumnChangeListener columnChangeListener;

    public DiscoverAdapter(List<DiscoverBean> discoverList) {
        this.discoverList = discoverList;
    }

    @Override
    public int getItemCount() {
        // One row per bean, so an empty list shows nothing.
        return discoverList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean itself decides its layout, e.g. an entry whose discoverType is 3 is created as
        // an ArticleViewHolder and bound as an ArticleBean.
        return discoverList.get(position).discoverType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts below assume the bean's class matches its discoverType: a TYPE_COLUMN entry
        // must be a ColumnBean or binding throws ClassCastException.
        final DiscoverBean discoverBean = discoverList.get(position);
        if (holder instanceof IcoHeaderViewHolder) {
            ((IcoHeaderViewHolder) holder).bindClicks();
        } else if (holder instanceof ColumnViewHolder) {
            // When the listener is null nothing is set here, so a reused holder keeps whatever
            // click listener its button had from an earlier bind.
            if (columnChangeListener != null) {
                ((ColumnViewHolder) holder).changeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        columnChangeListener.onColumnChange();
                    }
                });
            }
            ((ColumnViewHolder) holder).bind((ColumnBean) discoverBean);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((ArticleBean) discoverBean);
        } else if (holder instanceof BannerViewHolder) {
            // Captured by both click callbacks so each image opens the URL data of the bean bound
            // now, left data for the left image and right data for the right one.
            final BannerBean bannerBean = (BannerBean) discoverBean;
            ((BannerViewHolder) holder).rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.processUrlJump(((BannerViewHolder) holder).rightImage.getContext(), bannerBean.rightData);
                }
            });
            ((BannerViewHolder) holder).leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.processUrlJump(((BannerViewHolder) holder).leftImage.getContext(), bannerBean.leftData);
                }
            });
            ((BannerViewHolder) holder).bind(bannerBean);
        } else if (holder instanceof CourseViewHolder) {
            ((CourseViewHolder) holder).bind((CourseBean) discoverBean);
        }
        // The reported position is the one captured at bind time; it stays the same until the row
        // is bound again.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the five type constants maps to exactly one layout and one holder class; the
        // inflated view is not attached to the parent, which RecyclerView does itself.
        if (viewType == TYPE_ICO_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_ico_type, parent, false);
            return new IcoHeaderViewHolder(view);
        } else if (viewType == TYPE_COLUMN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_column_type, parent, false);
            return new ColumnViewHolder(view);
        } else if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_article_type, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_banner_type, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discover_course_type, parent, false);
            return new CourseViewHolder(view);
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders that show images are emptied before reuse so the next bind does not show the old
        // bitmap while Glide loads the new one; the header holder has no images and needs no step.
        super.onViewRecycled(holder);
        if (holder instanceof ColumnViewHolder) {
            ((ColumnViewHolder) holder).recycle();
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).recycle();
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).recycle();
        } else if (holder instanceof CourseViewHolder) {
            ((CourseViewHolder) holder).recycle();
        }
    }


    /**
     * Static header row of four text shortcuts, each opening its own screen with the tapped view's
     * context.
     */
    public static class IcoHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView specialTopicText;
        private TextView rankText;
        private TextView classText;
        private TextView columnText;

        public IcoHeaderViewHolder(View itemView) {
            super(itemView);
            specialTopicText = (TextView) itemView.findViewById(R.id.tv_special_topic);
            // Some ids come from com.gartaria.caibeitv.R, not the imported R, so that class must
            // define them too.
            rankText = (TextView) itemView.findViewById(R.id.tv_rank);
            classText = (TextView) itemView.findViewById(R.id.tv_class);
            columnText = (TextView) itemView.findViewById(R.id.tv_column);
        }

        /**
         * Called on every bind; each call replaces the four listeners rather than adding to them.
         */
        public void bindClicks() {
            specialTopicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectActivity.start(specialTopicText.getContext());
                }
            });
            rankText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RankActivity.launch(rankText.getContext());
                }
            });
            classText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = 1;
                    CategoryActivity.launch(classText.getContext(), type);
                }
            });
            columnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColumnActivity.start(columnText.getContext());
                }
            });
        }
    }

    /**
     * Column row showing a lecturer's avatar, name, introduction, latest update and price label;
     * the change button is wired by the adapter, not by bind.
     */
    public static class ColumnViewHolder extends RecyclerView.ViewHolder {
        private View titleView;
        private TextView changeText;
        private TextView nameText;
        private ImageView avatarImage;
        private TextView commentText;
        private TextView updateTimeText;
        private TextView updateNameText;
        private TextView priceText;
        private View updateView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_column_title);
            changeText = (TextView) itemView.findViewById(R.id.txt_column_change);
            nameText = (TextView) itemView.findViewById(R.id.txt_column_name);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            commentText = (TextView) itemView.findViewById(R.id.txt_introduce);
            updateTimeText = (TextView) itemView.findViewById(R.id.txt_update_time);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            updateNameText = (TextView) itemView.findViewById(R.id.txt_update_name);
            updateView = itemView.findViewById(R.id.view_update);
        }

        /**
         * Every view is set on each call, in both branches, so a reused holder never keeps
         * visibility or text from the bean it showed before.
         */
        public void bind(ColumnBean columnBean) {
            if (columnBean.isShowTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Loaded as a bitmap with the lecturer placeholder shown until the image arrives or if
            // it fails.
            Glide.with(avatarImage.getContext()).load(columnBean.avatar).asBitmap()
                    .placeholder(R.mipmap.ic_lecturer_head).into(avatarImage);
            nameText.setText(columnBean.teacherName);
            commentText.setText(columnBean.comment);
            updateTimeText.setText(columnBean.updateArticleTime);
            updateNameText.setText(columnBean.updateArticleName);
            // Visibility depends on the time alone: a bean with an empty time but a name still
            // hides the whole update block.
            if (!TextUtils.isEmpty(columnBean.updateArticleTime)) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and "" alike, so either hides the price label.
            if (!TextUtils.isEmpty(columnBean.priceListTitle)) {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(columnBean.priceListTitle);
            } else {
                priceText.setVisibility(View.GONE);
            }
        }

        /**
         * Only the avatar needs clearing; every text field is overwritten by the next bind.
         */
        public void recycle() {
            clearImage(avatarImage);
        }
    }

    /**
     * Article row with cover, author avatar, title, introduction and an optional category tag.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private View titleView;
        private TextView moreText;
        private TextView nameText;
        private TextView introText;
        private ImageView coverImage;
        private ImageView avatarImage;
        private TextView teacherText;
        private TextView tagText;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_article_title);
            moreText = (TextView) itemView.findViewById(R.id.txt_article_more);
            nameText = (TextView) itemView.findViewById(R.id.txt_article_name);
            introText = (TextView) itemView.findViewById(R.id.txt_article_introduce);
            coverImage = (ImageView) itemView.findViewById(R.id.img_article);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_head);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tagText = (TextView) itemView.findViewById(R.id.txt_tag);
        }

        private void bind(ArticleBean articleBean) {
            if (articleBean.isShowTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // The "more" link opens the article list screen whatever the bound article is.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleActivity.start(moreText.getContext());
                }
            });
            // The cover is loaded without asBitmap and shows a plain colour placeholder, unlike
            // the avatar below.
            Glide.with(coverImage.getContext()).load(articleBean.articleImg)
                    .placeholder(R.color.image_bg).into(coverImage);
            Glide.with(avatarImage.getContext()).load(articleBean.avatarThumb).asBitmap()
                    .placeholder(R.mipmap.ic_teacher_head).into(avatarImage);
            nameText.setText(articleBean.articleTitle);
            introText.setText(articleBean.introduce);
            teacherText.setText(articleBean.teacherName);
            if (!TextUtils.isEmpty(articleBean.categoryName)) {
                tagText.setVisibility(View.VISIBLE);
                // The category is framed by dashes, e.g. categoryName "Funds" shows as "—Funds—".
                tagText.setText("—" + articleBean.categoryName + "—");
            } else {
                tagText.setVisibility(View.GONE);
            }
        }

        public void recycle() {
            clearImage(avatarImage);
            clearImage(coverImage);
        }
    }

    /**
     * Two-image banner row; its click handlers are attached by the adapter because they need the
     * bean's URL data.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private View titleView;
        private ImageView leftImage;
        private ImageView rightImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_banner_title);
            leftImage = (ImageView) itemView.findViewById(R.id.img_left);
            rightImage = (ImageView) itemView.findViewById(R.id.img_right);
        }

        public void bind(BannerBean bannerBean) {
            if (bannerBean.isShowTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Both sides use the same card placeholder until their images load.
            Glide.with(leftImage.getContext()).load(bannerBean.leftImage).asBitmap().placeholder(R.mipmap.bg_card_img)
                    .into(leftImage);
            Glide.with(rightImage.getContext()).load(bannerBean.rightImage).asBitmap().placeholder(R.mipmap.bg_card_img)
                    .into(rightImage);
        }

        public void recycle() {
            clearImage(leftImage);
            clearImage(rightImage);
        }
    }

    /**
     * Course row with cover, title with optional badge, study count, price or free label and a
     * content-type icon.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        private View titleView;
        private TextView moreText;
        private ImageView coverImage;
        private ImageTextMixView titleText;
        private TextView studyCountText;
        private TextView freeText;
        private ImageView typeIcon;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_course_title);
            moreText = (TextView) itemView.findViewById(R.id.txt_course_more);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
            titleText = (ImageTextMixView) itemView.findViewById(R.id.tv_title);
            studyCountText = (TextView) itemView.findViewById(R.id.tv_study_count);
            freeText = (TextView) itemView.findViewById(R.id.tv_free);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_course_type);
        }

        /**
         * Both images are emptied; the type icon matters most because bind leaves it alone for
         * unknown types.
         */
        public void recycle() {
            clearImage(coverImage);
            clearImage(typeIcon);
        }

        public void bind(CourseBean courseBean) {
            if (courseBean.isShowTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendCourseActivity.start(moreText.getContext());
                }
            });
            // centerCrop fills the cover frame and crossFade fades from the placeholder to the
            // loaded image.
            Glide.with(coverImage.getContext()).load(courseBean.cover).centerCrop().placeholder(R.mipmap.bg_card_img)
                    .crossFade().into(coverImage);
            titleText.setText(courseBean.title);
            // Type "1" shows the video icon and "2" the page icon; for any other value nothing is
            // set here, so the icon keeps whatever the holder last showed unless recycle cleared
            // it.
            if ("1".equals(courseBean.type)) {
                typeIcon.setImageResource(R.mipmap.small_video_icon);
            } else if ("2".equals(courseBean.type)) {
                typeIcon.setImageResource(R.mipmap.small_page_icon);
            }
            // The play count is prefixed to a fixed suffix, e.g. playCount 120 shows "120人已学过".
            studyCountText.setText(courseBean.playCount + "人已学过");
            // A zero price shows the free string with the view enabled; any other price shows "￥"
            // plus Utils.formatPrice output with the view disabled, so the enabled state tells
            // free from paid.
            if (courseBean.currentPrice == 0) {
                freeText.setText(R.string.free);
                freeText.setEnabled(true);
            } else {
                freeText.setText("￥" + Utils.formatPrice(courseBean.currentPrice));
                freeText.setEnabled(false);
            }
            // The update badge is drawn inside the title view; clearing it in the else branch
            // stops a reused holder from keeping the badge of an earlier new course.
            if (courseBean.is_new) {
                titleText.setImageDrawable(R.mipmap.ic_course_update);
            } else {
                titleText.clearImage();
            }
        }
    }

    /**
     * Null until setOnItemClickListener; checked on every bind, so a null value leaves reused rows
     * with their earlier listener.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Takes effect only for column rows bound afterwards; rows already on screen change when they
     * are bound again.
     */
    public void setClickColumnChangeListener(ColumnChangeListener listener) {
        this.columnChangeListener = listener;
    }

    /**
     * Same timing as the column listener: rows already bound keep their old click handling until
     * rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Callback fired by the change button on column rows, leaving what "change" does to the owner.
     */
    public interface ColumnChangeListener {
        void onColumnChange();
    }

    /**
     * Shared by every recycle method; setting a null bitmap empties the view so no stale image
     * shows during the next load.
     */
    public static void clearImage(ImageView imageView) {
        imageView.setImageBitmap(null);
    }
}
