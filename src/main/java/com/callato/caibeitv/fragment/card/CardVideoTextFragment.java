/*
 * Shows one card with a title, body text and a cover image behind a scrolling view, plus a button
 * that opens the card's video. newInstance puts the card bean and a colour string into the
 * arguments. Once the view exists, initViews binds the widgets and hooks a scroll listener that
 * fades dividerView in. It then takes the video id and cover from the card's video map, fills in
 * the text and loads the cover with Glide. releaseContent stops the pulse and drops the cover
 * bitmap when the card's content is no longer needed.
 */
package com.callato.caibeitv.fragment.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.CardVideoInfo;
import com.callato.caibeitv.extra.parallaxscroll.ParallaxScrollView;

import com.bumptech.glide.Glide;

import java.util.Iterator;
import java.util.Map;

/**
 * @说明: 带视差效果的 视频文本显示卡片
 *
 */
public class CardVideoTextFragment extends BaseCardFragment {
    /**
     * 卡片背景图
     */
    private ImageView backgroundImage;

    /**
     * 显示卡片内容
     */
    private ParallaxScrollView scrollView;

    /**
     * 标题 控件
     */
    private TextView titleView;

    /**
     * 文本 控件
     */
    private TextView contentView;

    /**
     * 视频播放按钮
     */
    private ImageButton videoButton;

    /**
     * 视频标题 变量
     */
    private String videoTitle = "";

    /**
     * 视频Id 变量
     */
    private String videoId = "";

    /**
     * 视频预览图 地址
     */
    private String videoCover = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.gartaria.caibeitv.R.layout.fragment_video_text_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs here and not in onCreateView because initViews reads every widget through
        // getView(), which is only set once onCreateView has returned.
        initViews();
    }

    @Override
    public void releaseContent() {
        stopPulse();
        // Setting a null bitmap lets the ImageView drop its reference to the loaded cover.
        backgroundImage.setImageBitmap(null);
    }

    /**
     * @name 创建卡片 Fragment
     * @说明: 根据 视频文本卡片 信息  创建 卡片 Fragment  {@link #newInstance(CardListBean, String)}.
     */
    public static CardVideoTextFragment newInstance(CardListBean cardBean, String color) {
        CardVideoTextFragment cardFragment = new CardVideoTextFragment();
        Bundle args = new Bundle();
        args.putSerializable("card_bean", cardBean);
        // The colour string is stored under the "position" key, so any code that reads it back
        // must use that key.
        args.putString("position", color);
        cardFragment.setArguments(args);
        return cardFragment;
    }

    /**
     * 初始化视图 并绑定卡片数据
     */
    private void initViews() {
        //获取
        titleView = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.title);
        contentView = (TextView) getView().findViewById(com.gartaria.caibeitv.R.id.text);
        backgroundImage = (ImageView) getView().findViewById(com.gartaria.caibeitv.R.id.img_bg);
        videoButton = (ImageButton) getView().findViewById(com.gartaria.caibeitv.R.id.video_view);
        scrollView = (ParallaxScrollView) getView().findViewById(com.gartaria.caibeitv.R.id.scrollView);
        //处理
        scrollView.setScrollListener(new ParallaxScrollView.ScrollListener() {//滑动监听
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The alpha rises linearly from 0 to 1 over the first background-height pixels of
                // scroll. For example, with a 400 px image, y = 100 gives 0.25, and any y of 400
                // or more keeps 1.
                int threshold = backgroundImage.getHeight();
                float alpha = 1;
                if (y < threshold) {
                    alpha = (1.0f / threshold) * y;
                }
                dividerView.setAlpha(alpha);
            }
        });
        setCaptureView(scrollView.getChildAt(0));
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio playing in the card activity is paused so it does not overlap the video
                // that is about to open.
                cardActivity.pauseAudio();
                CardVideoInfo videoInfo = new CardVideoInfo();
                videoInfo.class_id = cardBean.classId;
                videoInfo.title = videoTitle;
                videoInfo.video_id = videoId;
                videoInfo.class_data = cardBean.id;
                VideoActivity.launchCardVideo(CardVideoTextFragment.this.getActivity(), videoInfo);
            }
        });
        // Each pass overwrites videoId and videoCover, so only the last entry in the map's
        // iteration order is kept. With an empty map both stay as empty strings.
        Map<String, String> video_list = cardBean.videos;
        Iterator it = video_list.keySet().iterator();
        // 取最后一个视频的 Id 和预览图
        while (it.hasNext()) {
            videoId = (String) it.next();
            videoCover = video_list.get(videoId);
        }
        // A null or empty title hides the title view and leaves videoTitle as the empty string, so
        // the video screen is launched with an empty title.
        if (!TextUtils.isEmpty(cardBean.title)) {//标题不为空
            videoTitle = cardBean.title;
            titleView.setText(videoTitle);
        } else {//标题为空
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(cardBean.text);
        // The placeholder image stays in place while the cover loads, and also if the cover never
        // loads.
        Glide.with(activity).load(videoCover).placeholder(com.gartaria.caibeitv.R.mipmap.bg_card_img).into(backgroundImage);
        setCaptureView(scrollView.getChildAt(0));
    }
}
