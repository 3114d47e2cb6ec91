/*
 * Renders one page of a knowledge-base chapter as a vertical list. A MultiTypeAdapter picks a
 * binder by item class, and plainText flattens the kinds without a binder into text. The page
 * comes from the arguments. The click listener from setOnClickListener is read once when the view
 * is made and fires both on clicks on the page view and on single taps seen over the list.
 * VideoBinder builds its rows in code and reuses PlainTextBinder's holder as a bare holder.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.entity.BaseTypeItemBean;
import com.callato.caibeitv.entity.BasicInfoTypeBean;
import com.callato.caibeitv.entity.ContentBase;
import com.callato.caibeitv.entity.ImageTypeBean;
import com.callato.caibeitv.entity.LibCardTypeBean;
import com.callato.caibeitv.entity.LibCourseTypeBean;
import com.callato.caibeitv.entity.OLTypeBean;
import com.callato.caibeitv.entity.PageBean;
import com.callato.caibeitv.entity.PreTypeBean;
import com.callato.caibeitv.entity.RefTypeBean;
import com.callato.caibeitv.entity.TableTypeBean;
import com.callato.caibeitv.entity.TextTypeBean;
import com.callato.caibeitv.entity.ULTypeBean;
import com.callato.caibeitv.entity.VideoTypeBean;
import com.callato.caibeitv.entity.VideoTypeItemBean;
import com.callato.caibeitv.provider.BasicInfoBinder;
import com.callato.caibeitv.provider.ContentBaseBinder;
import com.callato.caibeitv.provider.LibCourseBinder;
import com.callato.caibeitv.provider.LibImageBinder;
import com.gartaria.caibeitv.R;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One page of a knowledge-base chapter in LibReaderActivity: the page's items in order, each by
 * its binder (headings and paragraphs, basic info, images, courses, videos); the other item kinds
 * (lists, quotes, preformatted text, tables, cards) as plain text. A tap on the page goes to the
 * activity's listener.
 */
public class LibReaderFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the page and onViewCreated reads it back.
     */
    private static final String ARG_PAGE = "page_bean";

    private View.OnClickListener listener;

    public static LibReaderFragment newInstance(PageBean page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        LibReaderFragment fragment = new LibReaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Takes effect when set before the page's view is made. */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lib_reader, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PageBean page = (PageBean) getArguments().getSerializable(ARG_PAGE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_lib_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // MultiType matches an item's exact class first and falls back to a registered superclass
        // only after that, so the BaseTypeItemBean binder serves the item kinds that have no
        // binder of their own.
        adapter.register(ContentBase.class, new ContentBaseBinder());
        adapter.register(BasicInfoTypeBean.class, new BasicInfoBinder());
        adapter.register(ImageTypeBean.class, new LibImageBinder());
        adapter.register(LibCourseTypeBean.class, new LibCourseBinder());
        adapter.register(VideoTypeBean.class, new VideoBinder());
        adapter.register(BaseTypeItemBean.class, new PlainTextBinder());
        // A null or isEnmpty page leaves the adapter empty, so the page shows blank.
        if (page != null && !page.isEnmpty) {
            adapter.setItems(page.list);
        }
        recyclerView.setAdapter(adapter);
        // Clicks on the page outside the list's children reach the listener directly.
        view.setOnClickListener(listener);
        // Copied into a final local so the anonymous detector can use it.
        final View.OnClickListener pageListener = listener;
        // Rows consume their own touches, so a single tap over the list is picked up here rather
        // than by the page's click listener.
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pageListener != null) {
                    pageListener.onClick(view);
                }
                // The return value has no effect, since the touch listener below ignores what the
                // detector reports.
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only watches: returning false leaves every event to the list and its rows, so
                // scrolling and row clicks still work.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * Puts one content per line, and numbered wins over bulleted. E.g. contents a and b give "1.
     * a\n2. b" numbered, "• a\n• b" bulleted and "a\nb" plain; an empty list gives an empty
     * string.
     */
    private static String joined(List<ContentBase> list, boolean numbered, boolean bulleted) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            if (numbered) {
                builder.append(i + 1).append(". ");
            } else if (bulleted) {
                builder.append("• ");
            }
            builder.append(list.get(i).content);
        }
        return builder.toString();
    }

    /**
     * The text of the item kinds that have no binder of their own.
     */
    static String plainText(BaseTypeItemBean item) {
        // Checked in this order; a kind that matches none gives an empty string.
        if (item instanceof TextTypeBean) {
            return joined(((TextTypeBean) item).textList, false, false);
        } else if (item instanceof OLTypeBean) {
            return joined(((OLTypeBean) item).textList, true, false);
        } else if (item instanceof ULTypeBean) {
            return joined(((ULTypeBean) item).textList, false, true);
        } else if (item instanceof PreTypeBean) {
            return ((PreTypeBean) item).content;
        } else if (item instanceof RefTypeBean) {
            return ((RefTypeBean) item).content;
        } else if (item instanceof LibCardTypeBean) {
            return ((LibCardTypeBean) item).title;
        } else if (item instanceof TableTypeBean) {
            StringBuilder builder = new StringBuilder();
            String[][] tables = ((TableTypeBean) item).tables;
            // Rows are split by newlines and cells by " | ", e.g. rows {x, y} and {z} give "x |
            // y\nz". A newline is added only once text has been written, so leading empty rows add
            // no blank lines; null tables give an empty string.
            if (tables != null) {
                for (String[] row : tables) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    for (int i = 0; i < row.length; i++) {
                        builder.append(i > 0 ? " | " : "").append(row[i]);
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Binds each item into one TextView holding plainText's result, so the root of the item layout
     * has to be a TextView for the cast in onBindViewHolder.
     */
    private static class PlainTextBinder extends ItemViewBinder<BaseTypeItemBean, PlainTextBinder.ViewHolder> {

        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_lib_plain_text, parent, false));
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, BaseTypeItemBean item) {
            ((TextView) holder.itemView).setText(plainText(item));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /** The videos of a video item, each its cover and title; a tap plays it. */
    private static class VideoBinder extends ItemViewBinder<VideoTypeBean, PlainTextBinder.ViewHolder> {

        @Override
        protected PlainTextBinder.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Built in code rather than inflated. RecyclerView.LayoutParams are used because the
            // list is its direct parent; the layout fills the width and wraps its rows.
            LinearLayout videos = new LinearLayout(parent.getContext());
            videos.setOrientation(LinearLayout.VERTICAL);
            videos.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new PlainTextBinder.ViewHolder(videos);
        }

        @Override
        protected void onBindViewHolder(PlainTextBinder.ViewHolder holder, VideoTypeBean item) {
            ViewGroup videos = (ViewGroup) holder.itemView;
            // Holders are reused, so the previous item's rows are removed before this item's
            // videos are added.
            videos.removeAllViews();
            for (final VideoTypeItemBean video : item.videoList) {
                View row = LayoutInflater.from(videos.getContext()).inflate(R.layout.item_lib_video, videos, false);
                // The cover shows the image_bg colour until Glide has loaded the image.
                Glide.with(videos.getContext()).load(video.cover).placeholder(R.color.image_bg).into((ImageView) row.findViewById(R.id.iv_lib_video_cover));
                ((TextView) row.findViewById(R.id.tv_lib_video_title)).setText(video.title);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listener keeps its own final loop variable, so a tap plays
                        // that row's video.
                        VideoActivity.launchVideoType(v.getContext(), video);
                    }
                });
                videos.addView(row);
            }
        }
    }
}
