/*
 * Turns a Quill delta into a vertical stack of child views inside contentLayout. Runs of styled
 * text become TextViews, and each image or video embed ends the current run and adds its own view,
 * so the stack keeps the delta's order. setJsonString rebuilds the whole stack each time, after
 * first stopping and resetting every player. Each VideoHolder shares the outer playing field, so
 * starting one video pauses the one before. Only the current holder keeps posting progress ticks
 * to the OnPlayingListener. Full screen hands a video's container to the OnFullScreenListener and
 * later puts it back where it was.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows rich text written as a Quill delta ({"ops":[{"insert":..., "attributes":{...}}]}): text
 * with bold, italic, underline, strike, colour and links, pictures, and videos that play in
 * place or full screen. A fallback text (the question's icons and score) is shown above it.
 */
public class QuillView extends LinearLayout {

    /**
     * Gap between progress reports and between re-posts of the progress task, in milliseconds: one
     * report per second while a video plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    /**
     * Without this listener the full-screen button does nothing, because toggleFullScreen returns
     * at once when it is null.
     */
    public interface OnFullScreenListener {
        /** The video's view, to be shown over the whole screen. */
        void onEnterFullScreen(View view);

        /** The same view, given back. */
        void onExitFullScreen(View view);
    }

    /**
     * onPlayerAttached fires on every call to play, before the video starts, resumes included;
     * onProgress fires about once a second while the video plays and its duration is known.
     */
    public interface OnPlayingListener {
        /** A video of this view started playing. */
        void onPlayerAttached(QuillView view);

        /** How far the playing video is, in percent. */
        void onProgress(int progress);
    }

    /**
     * Always the first child, above contentLayout; hidden until setFallbackText gets non-empty
     * text.
     */
    private final SpannableTextView fallbackView;
    private final LinearLayout contentLayout;
    /**
     * Holders of the videos now in contentLayout, in the order they appear; cleared and rebuilt
     * along with the content by setJsonString.
     */
    private final List<VideoHolder> videos = new ArrayList<>();

    private OnFullScreenListener fullScreenListener;
    private OnPlayingListener playingListener;
    /**
     * The holder last started, or null; play replaces it and resetPlayerUi clears it, and a
     * holder's progress task stops re-posting once it is no longer this one.
     */
    private VideoHolder playing;

    public QuillView(Context context) {
        this(context, null);
    }

    public QuillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A SpannableTextView, so image tags in the fallback text become pictures.
        fallbackView = new SpannableTextView(context);
        fallbackView.setTextColor(0xff333333);
        fallbackView.setVisibility(GONE);
        addView(fallbackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVideoFullScreenCallBack(OnFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setVideoPlayingCallback(OnPlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    /**
     * Text shown above the rich content; it may hold HTML and SpannableTextView image tags.
     */
    public void setFallbackText(String text) {
        // Null and empty text both hide the fallback line rather than leaving an empty gap.
        if (TextUtils.isEmpty(text)) {
            fallbackView.setVisibility(GONE);
        } else {
            fallbackView.setText(Html.fromHtml(text));
            fallbackView.setVisibility(VISIBLE);
        }
    }

    /**
     * The delta to show. Text that is not a delta is shown as it is.
     */
    public void setJsonString(String json) {
        // Stops and resets the old players before their views are dropped, so no removed video
        // keeps playing or keeps the full-screen slot.
        pauseIfPlaying(true);
        contentLayout.removeAllViews();
        videos.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONArray ops;
        try {
            String trimmed = json.trim();
            // Text starting with [ is taken as the ops array itself; anything else must be an
            // object, and its ops array is used. An object without ops gives null here, and so
            // does text that is not JSON.
            ops = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("ops");
        } catch (JSONException e) {
            ops = null;
        }
        // Text that yields no ops, such as a bare sentence, is shown as one unstyled TextView.
        if (ops == null) {
            addText(new SpannableStringBuilder(json));
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Consecutive text ops gather in one builder, so a paragraph split into several
        // differently styled ops becomes a single TextView.
        for (int i = 0; i < ops.length(); i++) {
            JSONObject op = ops.optJSONObject(i);
            if (op == null) {
                continue;
            }
            Object insert = op.opt("insert");
            JSONObject attributes = op.optJSONObject("attributes");
            // Inserts that are neither strings nor objects, and embeds with neither image nor
            // video, are skipped.
            if (insert instanceof String) {
                appendText(text, (String) insert, attributes);
            } else if (insert instanceof JSONObject) {
                JSONObject embed = (JSONObject) insert;
                // The text gathered so far is emitted first, so the picture or video lands after
                // it and not before.
                if (embed.has("image")) {
                    flushText(text);
                    addImage(embed.optString("image"));
                } else if (embed.has("video")) {
                    flushText(text);
                    addVideo(embed.optString("video"));
                }
            }
        }
        // Emits the text after the last embed, if any remains.
        flushText(text);
    }

    /**
     * Appends insert and styles only the appended range; each attribute adds its own span, so bold
     * plus italic stacks both. The spans are exclusive at both ends, so text appended later does
     * not take them on.
     */
    private void appendText(SpannableStringBuilder text, String insert, JSONObject attributes) {
        int start = text.length();
        text.append(insert);
        int end = text.length();
        // An empty insert has no range to style.
        if (attributes == null || start == end) {
            return;
        }
        if (attributes.optBoolean("bold")) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (attributes.optBoolean("italic")) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (attributes.optBoolean("underline")) {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (attributes.optBoolean("strike")) {
            text.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The colour goes through Color.parseColor, which reads forms such as #rrggbb or #aarrggbb
        // and a few colour names.
        String color = attributes.optString("color", null);
        if (!TextUtils.isEmpty(color)) {
            try {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // A colour the platform cannot read keeps the default colour.
            }
        }
        // The link is tappable only because addText sets LinkMovementMethod on every text view.
        String link = attributes.optString("link", null);
        if (!TextUtils.isEmpty(link)) {
            text.setSpan(new URLSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Ends the current text run: strips trailing newlines, adds a copy as a TextView and empties
     * the builder for the next run. With "Hi\n\n" the view shows "Hi"; a run of only newlines adds
     * no view.
     */
    private void flushText(SpannableStringBuilder text) {
        // Quill ends every block with a newline; a lone trailing one adds no line.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        if (text.length() > 0) {
            // A copy is added because the shared builder is cleared just below.
            addText(new SpannableStringBuilder(text));
        }
        // Both the characters and any spans are dropped, so none carry into the next run.
        text.clear();
        text.clearSpans();
    }

    private void addText(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xff333333);
        textView.setText(text);
        // Makes URLSpan links open when tapped; without it the links would show but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        contentLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addImage(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        contentLayout.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Glide loads the picture asynchronously; with setAdjustViewBounds and a wrap-content
        // height, the view takes the picture's proportions once it arrives.
        Glide.with(getContext()).load(url).into(imageView);
    }

    private void addVideo(String url) {
        VideoHolder holder = new VideoHolder(getContext(), url);
        videos.add(holder);
        // Every video gets a fixed height of 200 dp whatever its shape: 600 px at density 3.
        int height = (int) (getResources().getDisplayMetrics().density * 200);
        contentLayout.addView(holder.container, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Pauses the video playing in this view, if any; with reset its player also goes back to
     * its first look (cover and play button).
     */
    public void pauseIfPlaying(boolean reset) {
        // Only the current holder needs pausing, since play already pauses the previous one
        // whenever another starts.
        if (playing != null) {
            playing.pause();
        }
        if (reset) {
            resetPlayerUi();
        }
    }

    public void pauseIfPlaying() {
        pauseIfPlaying(false);
    }

    /**
     * Every video of this view back to its first look, out of full screen.
     */
    public void resetPlayerUi() {
        // Each holder is paused, stopped and taken out of full screen, in that order.
        for (VideoHolder holder : videos) {
            holder.reset();
        }
        // Cleared after the loop, so no holder counts as current and the next play has nothing to
        // pause.
        playing = null;
    }

    /**
     * One video: the player, a play button over it and a full-screen button in its corner.
     */
    private class VideoHolder implements OnClickListener {

        /**
         * The video's own frame: the view placed in contentLayout and handed over for full screen,
         * with the player and both buttons inside it.
         */
        final FrameLayout container;
        final VideoView videoView;
        final ImageView playButton;
        final ImageView fullScreenButton;
        final String url;
        boolean fullScreen;
        /**
         * Where the container sat before entering full screen (its parent, its index among that
         * parent's children and its layout params), so exit can put it back in the same spot.
         */
        ViewGroup homeParent;
        int homeIndex;
        ViewGroup.LayoutParams homeParams;

        /**
         * Reports progress once per tick while the video plays and re-posts itself only while this
         * holder is the current one, so it stops by itself when another video takes over.
         */
        private final Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    int duration = videoView.getDuration();
                    if (playingListener != null && duration > 0) {
                        // Percent from position over duration in milliseconds, by integer
                        // division: 30000 of 120000 gives 25. Skipped while the duration is still
                        // unknown, zero or less.
                        playingListener.onProgress(videoView.getCurrentPosition() * 100 / duration);
                    }
                }
                if (playing == VideoHolder.this) {
                    videoView.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        };

        /**
         * Builds the frame with the player filling it, the play button centred and the full-screen
         * button at bottom right; all three use this holder as click listener.
         */
        VideoHolder(Context context, String url) {
            this.url = url;
            container = new FrameLayout(context);
            container.setBackgroundColor(Color.BLACK);
            videoView = new VideoView(context);
            container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            playButton = new ImageView(context);
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setOnClickListener(this);
            container.addView(playButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            fullScreenButton = new ImageView(context);
            fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            fullScreenButton.setOnClickListener(this);
            container.addView(fullScreenButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            videoView.setOnClickListener(this);
            // At the end the progress ticks stop and the play button comes back; playing still
            // points at this holder.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.removeCallbacks(progressTask);
                    playButton.setVisibility(VISIBLE);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A tap on the video itself only pauses it; a tap on a paused video does nothing, and
            // the play button resumes it.
            if (v == playButton) {
                play();
            } else if (v == fullScreenButton) {
                toggleFullScreen();
            } else if (v == videoView && videoView.isPlaying()) {
                pause();
            }
        }

        /**
         * Starts or resumes this video and makes it the current one, pausing any other video of
         * this view first.
         */
        void play() {
            if (playing != null && playing != this) {
                playing.pause();
            }
            if (playingListener != null) {
                playingListener.onPlayerAttached(QuillView.this);
            }
            playing = this;
            // The URI is set only when the player is idle at position zero, as on the first start;
            // a paused video keeps its place and start resumes it.
            if (!videoView.isPlaying() && videoView.getCurrentPosition() == 0) {
                videoView.setVideoURI(Uri.parse(url));
            }
            videoView.start();
            playButton.setVisibility(GONE);
            // Removing the task before posting it keeps a single progress task queued, even when
            // play is called twice.
            videoView.removeCallbacks(progressTask);
            videoView.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }

        /**
         * Pauses the player only if it is actually playing, but always stops the ticks and shows
         * the play button.
         */
        void pause() {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            videoView.removeCallbacks(progressTask);
            playButton.setVisibility(VISIBLE);
        }

        /**
         * Besides pausing, stops playback outright, which releases the media player, and leaves
         * full screen if it is on.
         */
        void reset() {
            pause();
            videoView.stopPlayback();
            if (fullScreen) {
                toggleFullScreen();
            }
        }

        /**
         * Entering records the home spot, detaches the container and hands it to the listener.
         * Exiting tells the listener, detaches the container from wherever the listener put it,
         * and restores it at the recorded index with its old params.
         */
        void toggleFullScreen() {
            if (fullScreenListener == null) {
                return;
            }
            if (!fullScreen) {
                homeParent = (ViewGroup) container.getParent();
                homeIndex = homeParent.indexOfChild(container);
                homeParams = container.getLayoutParams();
                // The container must leave contentLayout first, because a view can have only one
                // parent.
                homeParent.removeView(container);
                fullScreen = true;
                fullScreenListener.onEnterFullScreen(container);
            } else {
                fullScreen = false;
                fullScreenListener.onExitFullScreen(container);
                // The same rule applies on the way back: the addView below would throw if the
                // container still had a parent.
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                homeParent.addView(container, homeIndex, homeParams);
            }
        }
    }
}
