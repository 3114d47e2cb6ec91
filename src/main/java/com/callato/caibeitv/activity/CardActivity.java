/*
 * Shows a lesson's cards in a swipeable pager, with an optional cover and back cover, and plays
 * the audio tied to ranges of card pages. In share mode it also lays a drawing overlay over the
 * cards. The start methods put the CardBean in Utils storage and the catalog entry in the intent.
 * onCreate reads both back, maps each card page to its audio, then runs initPagerViews, which
 * creates the MediaPlayer and the progress timer, and then setupCards, which builds the page list
 * and restores the saved page. Each page change runs updateAudioForPage, then playAudio, then
 * prepareAudio, with playback starting in onPrepared. Study time is uploaded from finish, onStop
 * or onCompletion, and clearing startTimeMillis after an upload keeps a session from being sent
 * twice.
 */
package com.callato.caibeitv.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.AudioProgressModel;
import com.callato.caibeitv.database.model.CardProgressInfo;
import com.callato.caibeitv.database.model.CoursePlayInfo;
import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.LiveErrorMessageEvent;
import com.callato.caibeitv.entity.StartShareCardMessageEvent;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.fragment.CardAudioListFragment;
import com.callato.caibeitv.fragment.card.BaseCardFragment;
import com.callato.caibeitv.fragment.card.CardBackCoverFragment;
import com.callato.caibeitv.fragment.card.CardCoverFragment;
import com.callato.caibeitv.fragment.card.CardImageFragment;
import com.callato.caibeitv.fragment.card.CardImageTextFragment;
import com.callato.caibeitv.fragment.card.CardTextFragment;
import com.callato.caibeitv.fragment.card.CardVideoTextFragment;
import com.callato.caibeitv.ui.view.CustomViewPager;
import com.callato.caibeitv.ui.view.DepthPageTransformer;
import com.callato.caibeitv.ui.view.TuyaView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ColorPickGradient;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardActivity extends BaseActivity implements View.OnClickListener, CardAudioListFragment.AudioPlayCallback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String KEY_CATALOG_BEAN = "catalog_bean";
    private static final String KEY_CARD_BEAN = "card_bean";
    private static final String KEY_CARD_SHARE = "card_share";
    private static final String KEY_CAN_COMMENT = "can_comment";
    private static final String KEY_IS_FROM_COURSE = "is_FROM_COURSE";
    private static final String KEY_PROJECT_ID = "project_id";
    private static final String KEY_STAGE_ASSET_ID = "stage_asset_id";
    /**
     * Extra seconds added to the measured study time in uploadStudyRecord. The shown code resets
     * it to zero in onCreate and after each upload.
     */
    public static int durationOffset;
    /**
     * Custom pager that holds the card fragments. Its page count can be held below the number of
     * cards by forcePages.
     */
    public CustomViewPager viewPager;
    public View audioLayout;
    public ImageView commentView;
    public ImageView audioIcon;
    /**
     * Set when a playing player is paused. toggleAudioPause resumes only while this is true, so a
     * stopped player is not restarted by a toggle.
     */
    public boolean paused;
    private CardAudioBean currentAudio;
    /**
     * Pager indexes of cards whose force flag is 1, added in ascending order. The first entry caps
     * the pager count at that index + 1, so the user cannot swipe past it until skipForcePage
     * removes it.
     */
    public List<Integer> forcePages;
    public boolean audioPlaying;
    public MediaPlayer mediaPlayer;
    /**
     * While true, the timer task skips its progress update. The shown code only reads this flag.
     */
    public boolean seeking;
    public boolean canComment;
    public boolean projectMode;
    public boolean fromCourse;
    public String stageAssetId;
    public CardBean cardBean;
    /**
     * Type codes compared with CardListBean.type in CardPagerAdapter.getItem to pick the fragment
     * class.
     */
    private final int typeImageText;
    private final int typeImage;
    private final int typeVideoText;
    private final int typeText;
    /**
     * One-based pager position, equal to pager index + 1, and it counts the cover page when one is
     * shown. onPause saves it and setupCards restores it, and it is uploaded as study progress.
     */
    private int currentPage;
    private boolean shareMode;
    private boolean paintMode;
    private List<CardListBean> cards;
    /**
     * Maps a card page number, not counting the cover, to the audio that covers it. onCreate fills
     * every page from audio.start to audio.end inclusive, so when ranges overlap the later audio
     * in the list wins.
     */
    private Map<Integer, CardAudioBean> audioMap;
    private CardAudioListFragment audioListFragment;
    private CardPagerAdapter pagerAdapter;
    private boolean landscape;
    private Timer timer;
    private CatalogListBean catalogBean;
    private boolean audioRotating;
    private TelephonyManager telephonyManager;
    /**
     * Set true in prepareAudio before the async prepare. onPrepared starts playback only if it is
     * still true, so clearing it on a page without audio cancels a start that is still pending.
     */
    private boolean audioPrepared;
    private Animator animator;
    private BaseCardFragment currentFragment;
    private Animation rotateAnimation;
    /**
     * Runs on the Timer thread once initAudioPlayer schedules it; it only posts a message so the
     * UI work happens on the handler's thread.
     */
    TimerTask progressTask;
    Handler progressHandler;
    /**
     * Start of the current study session in milliseconds. Zero means there is nothing to upload,
     * and onStart starts a new session when it finds zero.
     */
    private long startTimeMillis;
    private String projectId;
    /**
     * Progress record for the URL now loaded. saveAudioProgress writes the player position into
     * it, and onPrepared uses its URL to look up a saved position.
     */
    private AudioProgressModel audioProgress;
    private PhoneStateListener phoneListener;
    private CardListBean cardListBean;
    private CallReceiver callReceiver;
    private ViewPager.OnPageChangeListener pageListener;
    private View styleView;
    private ImageView sizeView;
    private SeekBar colorBar;
    private SeekBar penWidthBar;
    private TuyaView tuyaView;
    private FrameLayout containerView;
    private FrameLayout graffitiView;
    private ImageView undoView;
    private ImageView redoView;
    private ImageView recoverView;
    private ImageView paintView;
    private ImageView eraserView;
    private ImageView exitView;
    private View selectLayout;
    private ColorPickGradient colorGradient;
    private RecyclerView selectRecycler;

    /**
     * The listeners and the handler are built here, so they exist before onCreate uses them. A
     * Handler made with no Looper argument binds to the constructing thread's Looper.
     */
    public CardActivity() {
        typeImageText = 1;
        typeImage = 2;
        typeVideoText = 3;
        typeText = 4;

        forcePages = new ArrayList<>();
        currentPage = 1;
        shareMode = false;
        paintMode = true;
        cards = new ArrayList<>();

        canComment = false;
        audioMap = new HashMap<>();
        timer = new Timer();

        projectMode = false;
        fromCourse = false;
        projectId = "";
        stageAssetId = "";
        audioProgress = null;
        landscape = false;

        progressTask = new TimerTask() {

            @Override
            public void run() {

                // The timer can still fire after releaseResources has run, and this guard covers a
                // null player.
                if (mediaPlayer == null) {
                    return;
                }

                if (mediaPlayer.isPlaying() && !seeking) {
                    // The handler re-checks the player state because it may change between posting
                    // and handling.
                    progressHandler.sendEmptyMessage(0);
                }
            }
        };

        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int time = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        // A duration of zero or less means the length is not known yet, so no
                        // progress is sent to the audio list.
                        if (duration > 0) {
                            if (audioListFragment != null) {
                                audioListFragment.updateProgress(time, duration);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        pageListener = new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // True only when currentPage is still 1 and the new position is index 1, which
                // happens on the first move from the first page to the second. The two groups of
                // tracking events fire only then.
                if(currentPage==1&&currentPage==position){
                    if (EventTracker.isCourseDetailShowing()) {
                        if (CourseDetailActivity.isTaskCourse) {
                            EventTracker.create("101800040003").setTargetIdFromCache().send();
                        } else {
                            EventTracker.create("100300080005").setTargetIdFromCache().send();
                        }
                    } else if (EventTracker.isProjectDetailShowing()) {
                        EventTracker.create("100400050005").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
                    }
                    if (EventTracker.isCourseDetailShowing()) {
                        if (CourseDetailActivity.isTaskCourse) {
                            EventTracker.create("101800050001").setTargetIdFromCache().send();
                        } else {
                            EventTracker.create("100300090001").setTargetIdFromCache().send();
                        }
                    } else if (EventTracker.isProjectDetailShowing()) {
                        EventTracker.create("100400060001").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
                    }
                }
                // currentPage must be updated before updateAudioForPage, which reads it to pick
                // the page's audio.
                currentPage = position + 1;
                updateAudioForPage();

                // Reaching the last index saves a study record unless the material is already
                // complete. This runs each time the last page is selected.
                if (position == cards.size() - 1) {
                    if (!cardBean.material_is_complete) {
                        saveStudyRecord();
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {
                // As a drag begins, the current fragment's title bar is slid away and its flags
                // are reset. Card fragments also hide the comment and audio buttons.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    Fragment primaryFragment = pagerAdapter.getPrimaryFragment();
                    if (primaryFragment instanceof BaseCardFragment) {
                        BaseCardFragment fragment = (BaseCardFragment) primaryFragment;
                        fragment.slideUp(fragment.titleLayout);
                        fragment.hideView(commentView);
                        fragment.hideView(audioLayout);
                        fragment.expanded = false;
                    } else if (primaryFragment instanceof CardBackCoverFragment) {
                        CardBackCoverFragment fragment = (CardBackCoverFragment) primaryFragment;
                        fragment.slideUp(fragment.titleLayout);
                        fragment.titleShown = false;
                    } else if (primaryFragment instanceof CardCoverFragment) {
                        CardCoverFragment fragment = (CardCoverFragment) primaryFragment;
                        fragment.slideUp(fragment.titleLayout);
                        fragment.titleShown = false;
                    }
                }
            }
        };

        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state pauses audio. Outgoing calls are handled by CallReceiver.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pauseAudio();
                }
            }
        };
    }

    /**
     * Sends a completion record. moduleType 3 with the class id is used for a task course, 2 with
     * the stage asset id in project mode, and 1 with the class id otherwise. The response is
     * ignored either way.
     */
    private void saveStudyRecord() {
        RequestParams params = new UrlParamsRequest();

        if (CourseDetailActivity.isTaskCourse) {
            params.put("moduleType", 3);
            params.put("moduleId", catalogBean.class_id);
        } else {
            if (projectMode) {
                params.put("moduleType", 2);
                params.put("moduleId", stageAssetId);
            } else {
                params.put("moduleType", 1);
                params.put("moduleId", catalogBean.class_id);
            }
        }

        HttpManager.getInstance().post(new JsonCallback(Constant.URL_SAVE_RECORD, params) {
            @Override
            protected void onSucceed(String result) {

            }

            @Override
            protected void onFailure(int code, String message) {

            }
        });

    }

    /**
     * The CardBean is passed through Utils storage under KEY_CARD_BEAN instead of the intent.
     * onCreate reads it back and closes the screen with a toast when it is missing.
     */
    public static void start(Context context, CatalogListBean bean, CardBean cardBean, boolean canComment) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra(KEY_CATALOG_BEAN, bean);
        Utils.saveData(KEY_CARD_BEAN, cardBean);
        intent.putExtra(KEY_CAN_COMMENT, canComment);
        context.startActivity(intent);
    }

    /**
     * A non-empty projectId switches the screen into project mode in onCreate. isFromCourse adds
     * the class entries to the study upload.
     */
    public static void startFromCourse(Context context, CatalogListBean bean, CardBean cardBean, boolean canComment, boolean isFromCourse, String projectId, String stageAssetId) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra(KEY_CATALOG_BEAN, bean);
        Utils.saveData(KEY_CARD_BEAN, cardBean);
        intent.putExtra(KEY_CAN_COMMENT, canComment);
        intent.putExtra(KEY_IS_FROM_COURSE, isFromCourse);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_STAGE_ASSET_ID, stageAssetId);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity because the screen is started for a result with request code
     * 100. In share mode, finish sets RESULT_OK.
     */
    public static void startForShare(Context context, CatalogListBean bean, CardBean cardBean) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra(KEY_CATALOG_BEAN, bean);
        Utils.saveData(KEY_CARD_BEAN, cardBean);
        intent.putExtra(KEY_CARD_SHARE, true);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Creates the single MediaPlayer that prepareAudio resets for every track, and starts the
     * one-second progress task. Scheduling the same TimerTask a second time throws, so this must
     * run only once per activity.
     */
    private void initAudioPlayer() {
        rotateAnimation = AnimationUtils.loadAnimation(this, com.gartaria.caibeitv.R.anim.anim_audio_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Without audio the button is hidden, and its click handler also returns early.
        if (!cardBean.isHasAudio) {
            audioLayout.setVisibility(View.GONE);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        timer.schedule(progressTask, 0, 1000);

    }

    /**
     * The shader factory rebuilds the gradient for each new size, so the colours stretch over the
     * whole width and height of the colour bar.
     */
    private void setupProgressStyle() {

        ShapeDrawable.ShaderFactory factory = new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, width, height,
                        ColorPickGradient.PICKCOLORBAR_COLORS, ColorPickGradient.PICKCOLORBAR_POSITIONS, Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setCornerRadius(10);
        paintDrawable.setShaderFactory(factory);
        colorBar.setProgressDrawable(paintDrawable);

    }

    /**
     * Builds the drawing overlay. It is called only from the delayed share-mode runnable in
     * initPagerViews, and onClick and the graffiti events use the views it finds, so those paths
     * need this to have run first.
     */
    private void initViews() {
        styleView = findViewById(com.gartaria.caibeitv.R.id.style_view);
        sizeView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.size_view);
        containerView = (FrameLayout) findViewById(com.gartaria.caibeitv.R.id.container_view);
        graffitiView = (FrameLayout) findViewById(com.gartaria.caibeitv.R.id.graffiti_view);
        undoView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.undo);
        undoView.setOnClickListener(this);
        redoView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.redo);
        redoView.setOnClickListener(this);
        recoverView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.recover);
        recoverView.setOnClickListener(this);
        paintView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.paint);
        paintView.setOnClickListener(this);
        eraserView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.eraser);
        eraserView.setOnClickListener(this);
        exitView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.exit);
        exitView.setOnClickListener(this);
        penWidthBar = (SeekBar) findViewById(com.gartaria.caibeitv.R.id.seek_bar);
        penWidthBar.setOnSeekBarChangeListener(new PenWidthListener());
        colorBar = (SeekBar) findViewById(com.gartaria.caibeitv.R.id.color_seek_bar);
        colorBar.setOnSeekBarChangeListener(new ColorSeekListener());
        colorGradient = new ColorPickGradient();
        setupProgressStyle();

        int width = Constant.SCREEN_WIDTH;
        int height = Constant.SCREEN_HEIGHT;
        // In landscape the screen constants are swapped, so the drawing view is sized to the
        // rotated screen.
        if (landscape) {
            width = Constant.SCREEN_HEIGHT;
            height = Constant.SCREEN_WIDTH;
        }
        tuyaView = new TuyaView(this, width, height);
        graffitiView.addView(tuyaView);
        tuyaView.requestFocus();

    }

    /**
     * Builds the page picker. The null check on selectRecycler makes repeat calls do nothing, and
     * toggleSelectPanel stays inert until this has run.
     */
    private void initSelectPanel() {
        if (selectRecycler == null) {
            selectLayout = findViewById(com.gartaria.caibeitv.R.id.select_layout);
            selectRecycler = (RecyclerView) findViewById(com.gartaria.caibeitv.R.id.flex_layout);

            // The Flexbox settings give a row direction, wrapping and start alignment, so the page
            // numbers flow left to right and wrap onto new lines.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
            manager.setFlexDirection(0);
            manager.setFlexWrap(1);
            manager.setJustifyContent(0);

            selectRecycler.setLayoutManager(manager);
            selectRecycler.setAdapter(new SelectAdapter());
            // Tapping the backdrop around the list closes the picker.
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLayout.setVisibility(View.GONE);
                }
            });

            // The list takes half of SCREEN_HEIGHT in portrait and half of SCREEN_WIDTH in
            // landscape, matching the swap in initViews.
            if (!landscape) {
                selectRecycler.getLayoutParams().height = Constant.SCREEN_HEIGHT / 2;
            } else {
                selectRecycler.getLayoutParams().height = Constant.SCREEN_WIDTH / 2;
            }
        }
    }

    /**
     * Finds the pager, comment and audio controls. It must run before setupCards, which sets the
     * pager adapter and may call updateAudioForPage, and that in turn needs audioLayout and the
     * player.
     */
    private void initPagerViews() {
        viewPager = (CustomViewPager) findViewById(com.gartaria.caibeitv.R.id.viewpager);

        commentView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_comment);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position recorded in setPrimaryItem, which is the pager index. It
                // indexes cards, so a cover at index 0 counts as a position.
                CardListBean bean = cards.get(pagerAdapter.getCurrentPosition());
                KbCommentActivity.start(CardActivity.this, bean.courseId,
                        bean.id, 4, bean.materialDesc, bean.classId, true, canComment);
            }
        });

        if (!canComment) {
            commentView.setVisibility(View.GONE);
        }

        audioLayout = findViewById(com.gartaria.caibeitv.R.id.img_audio);
        audioIcon = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_audio_ico);
        // Runs after audioLayout is found because initAudioPlayer may hide it.
        initAudioPlayer();

        if (shareMode) {
            // The 200 ms delay posts the share start event and builds the drawing views after the
            // layout is up.
            commentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StartShareCardMessageEvent());
                    initViews();
                }
            }, 200);

            viewPager.setKeepScreenOn(true);
        }

        audioListFragment = CardAudioListFragment.newInstance(this.cardBean);

        audioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!cardBean.isHasAudio) {
                    return;
                }
                Bundle bundle;
                // With no current audio, the list is shown without new arguments.
                if (currentAudio != null) {
                    if (audioPrepared) {
                        bundle = new Bundle();
                        int time;
                        int duration;
                        // The position is read only while playing. After a pause, the bean keeps
                        // the values stored at an earlier open.
                        if (audioPlaying) {
                            time = mediaPlayer.getCurrentPosition();
                            duration = mediaPlayer.getDuration();

                            currentAudio.audioCurrentPosition = time;
                            currentAudio.audioDuration = duration;

                        }
                        bundle.putSerializable("audio_bean", currentAudio);
                        bundle.putSerializable("card_bean", cardBean);
                        try {
                            audioListFragment.setArguments(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bundle = new Bundle();
                        // A duration of -1 tells the list that the track has not been prepared.
                        currentAudio.audioDuration = -1;
                        bundle.putSerializable("audio_bean", currentAudio);
                        bundle.putSerializable("card_bean", cardBean);
                        try {
                            audioListFragment.setArguments(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                audioListFragment.show(getSupportFragmentManager(), audioListFragment.getTag());
            }
        });
    }

    /**
     * Uses the same page mapping as updateAudioForPage. For example, with a cover, currentPage 3
     * is card page 2.
     */
    private boolean hasAudioForPage() {
        int coverPage = currentPage;
        if (cardBean.isShowCove) {
            coverPage--;
        }
        if (audioMap.containsKey(coverPage)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the pager page to a card page and starts that page's audio. It does not restart a track
     * that has already finished or one that is still playing. On a page with no audio it stops
     * playback.
     */
    private void updateAudioForPage() {
        int coverPage = currentPage;
        // The cover page is not counted in the audio page ranges
        if (cardBean.isShowCove) {
            coverPage = coverPage - 1;
        }
        // Example: with a cover and an audio covering pages 2 to 4, currentPage 3 becomes card
        // page 2, so that audio is played unless it is already running or has finished.
        if (audioMap.containsKey(coverPage)) {
            CardAudioBean audio = audioMap.get(coverPage);
            boolean isCurrent;
            isCurrent = currentAudio != null && currentAudio.audioId == audio.audioId
                    && currentAudio.isAudioPlayComplete;

            if (isCurrent) {
                return;
            }

            if (currentAudio != null && currentAudio.audioId == audio.audioId && audioPlaying) {
                return;
            }

            audioLayout.setVisibility(View.VISIBLE);

            if (canComment) {
                commentView.setVisibility(View.VISIBLE);
            } else {
                commentView.setVisibility(View.GONE);
            }
            playAudio(audio);
        } else {
            if (currentAudio != null) {
                // Clearing the finished flag lets the track play again when the user returns to
                // its pages.
                currentAudio.isAudioPlayComplete = false;
            }
            // Clearing audioPrepared stops a pending onPrepared from starting playback. Progress
            // is saved before resetAudio stops the player, because saving reads the position only
            // while playing.
            audioPrepared = false;
            saveAudioProgress();
            resetAudio();
        }
    }

    /**
     * Writes the position only while the player is playing. Callers that pause or stop therefore
     * call this first.
     */
    private void saveAudioProgress() {
        try {
            if (audioProgress != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                audioProgress.progress = mediaPlayer.getCurrentPosition();
                DatabaseHelper.save(audioProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the force-page cap before the adapter is attached. Example: forcePages [3] limits
     * the pager to 4 pages.
     */
    private void setupPager() {
        if (forcePages.size() > 0) {
            pagerAdapter.setCount(forcePages.get(0) + 1);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * After 200 ms, if the current page is outside the current audio's range, the pager jumps to
     * the audio's first page. This happens only once the audio is prepared.
     */
    @Override
    public void scrollToAudioPage(CardAudioBean audio) {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentAudio == null) {
                    return;
                }
                int cardPage = currentPage;
                if (cardBean.isShowCove) {
                    cardPage = cardPage - 1;
                }
                if (audioPrepared && (cardPage < currentAudio.start || cardPage > currentAudio.end)) {
                    // Card page numbers equal pager indexes when a cover is shown. Without a
                    // cover, one is subtracted. Example: start 3 goes to index 3 with a cover and
                    // index 2 without.
                    int start = currentAudio.start;
                    if (!cardBean.isShowCove) {
                        start -= 1;
                    }
                    viewPager.setCurrentItem(start);
                }

            }
        }, 200);
    }

    /**
     * Uploads one study session and also logs it with reportLearning. Zeroing startTimeMillis and
     * durationOffset afterwards makes repeat calls from finish, onStop and onCompletion return
     * early until onStart starts a new session.
     */
    private void uploadStudyRecord() {
        if (startTimeMillis == 0) {
            return;
        }

        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            // Project mode sends project and stage asset ids, plus the class id when the screen
            // was opened from a course. Otherwise only the class id is sent.
            if (projectMode) {
                object.put("project", projectId);
                object.put("stage_asset", stageAssetId);
                if (fromCourse) {
                    object.put("class", catalogBean.class_id);
                }
            } else {
                object.put("class", catalogBean.class_id);
            }

            if (UserAccout.isLogin()) {
                object.put("user", UserAccout.getUserId());
            } else {
                object.put("user", "0");
            }
            // Whole seconds since the session start plus the offset. Example: a start 90.7 s ago
            // with offset 0 gives 90.
            long duration = (System.currentTimeMillis() - startTimeMillis) / 1000 + durationOffset;
            object.put("duration", duration);  // 学习时长
            object.put("progress", currentPage);   // 学习进度
            object.put("start_time", startTimeMillis / 1000); // 开始时间
            object.put("end_time", System.currentTimeMillis() / 1000); // 结束时间
            array.put(object);
            JSONObject jo = new JSONObject();
            // The entry goes under project_play in project mode and under class_play otherwise.
            if (projectMode) {
                jo.put("project_play", array);
            } else {
                jo.put("class_play", array);
            }
            // When opened from a course, class_play is set to a second array holding the class
            // entry. In project mode both keys are then sent.
            if (fromCourse) {
                JSONArray array1 = new JSONArray();
                JSONObject object1 = new JSONObject();
                object1.put("class", catalogBean.class_id);

                if (UserAccout.isLogin()) {
                    object1.put("user", UserAccout.getUserId());
                } else {
                    object1.put("user", "0");
                }
                duration = (System.currentTimeMillis() - startTimeMillis) / 1000 + durationOffset;
                object1.put("duration", duration);
                object1.put("progress", currentPage);
                object1.put("start_time", startTimeMillis / 1000);
                object1.put("end_time", System.currentTimeMillis() / 1000);
                array1.put(object1);

                jo.put("class_play", array1);
            }

            reportLearning(duration, currentPage, startTimeMillis / 1000, System.currentTimeMillis() / 1000);
            String param = jo.toString();
            UploadDataRequest request = new UploadDataRequest(param);
            HttpManager.getInstance().postWithContext(this, request);
            startTimeMillis = 0;
            durationOffset = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the position before stopping, because saveAudioProgress reads it only while the player
     * is playing.
     */
    public void stopAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            saveAudioProgress();
            mediaPlayer.stop();
        }
    }

    /**
     * If onCreate finishes early because the card data is missing, startTimeMillis is still zero,
     * so uploadStudyRecord returns at once.
     */
    @Override
    public void finish() {
        if (shareMode) {
            setResult(RESULT_OK);
        }

        super.finish();

        uploadStudyRecord();

        if (EventTracker.isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse) {
                EventTracker.create("101800050002").setTargetIdFromCache().send();
            } else {
                EventTracker.create("100300090004").setTargetIdFromCache().send();
            }
        } else if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400060004").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
        }
    }

    /**
     * Handles the drawing toolbar, which exists only after initViews has run in share mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.gartaria.caibeitv.R.id.exit:
                EventBus.getDefault().post(new StartShareCardMessageEvent(1));
                break;
            case com.gartaria.caibeitv.R.id.eraser:
                // Switching to the eraser hides the pen style panel and moves the selection to the
                // eraser button.
                paintMode = false;
                styleView.setVisibility(View.GONE);
                paintView.setSelected(false);
                eraserView.setSelected(true);
                tuyaView.setMode(TuyaView.MODE_ERASER);
                break;
            case com.gartaria.caibeitv.R.id.undo:
                tuyaView.undo();
                break;
            case com.gartaria.caibeitv.R.id.redo:
                tuyaView.redo();
                break;
            case com.gartaria.caibeitv.R.id.recover:
                tuyaView.recover();
                break;
            case com.gartaria.caibeitv.R.id.paint:
                // The style panel opens or closes only when paint was already selected. The first
                // tap after the eraser just switches back to painting.
                if (paintMode) {
                    if (styleView.getVisibility() == View.GONE) {
                        styleView.setVisibility(View.VISIBLE);
                    } else {
                        styleView.setVisibility(View.GONE);
                    }
                }
                paintMode = true;
                paintView.setSelected(true);
                eraserView.setSelected(false);
                tuyaView.setMode(TuyaView.MODE_PAINT);
                break;
            default:
                break;
        }
    }

    /**
     * Marking the track finished keeps updateAudioForPage from restarting it on later pages in its
     * range. Saving progress 0 makes the next play begin at the start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentAudio != null) {
            currentAudio.isAudioPlayComplete = true;
        }
        if (audioProgress != null) {
            audioProgress.progress = 0;
            DatabaseHelper.save(audioProgress);
        }

        resetAudio();

        // onStop skips the upload while audio is playing. When playback ends with no activity
        // counted as open, the session is uploaded here instead.
        if (BaseActivity.activityCount == 0) {
            uploadStudyRecord();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because a
        // feature cannot be requested once the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        durationOffset = 0;
        shareMode = getIntent().getBooleanExtra(KEY_CARD_SHARE, false);

        canComment = getIntent().getBooleanExtra(KEY_CAN_COMMENT, false);

        fromCourse = getIntent().getBooleanExtra(KEY_IS_FROM_COURSE, false);
        projectId = getIntent().getStringExtra(KEY_PROJECT_ID);
        stageAssetId = getIntent().getStringExtra(KEY_STAGE_ASSET_ID);
        // Project mode depends only on a non-empty projectId, which only startFromCourse supplies.
        if (!TextUtils.isEmpty(projectId)) {
            projectMode = true;
        }
        CardBean card = null;
        // The bean comes from Utils storage written by a start method. Without it the screen
        // closes before any receiver or listener is registered.
        Object obj = Utils.readData(KEY_CARD_BEAN);
        if (obj != null) {
            card = (CardBean) obj;
        } else {
            Utils.toast("\u6570\u636e\u5f02\u5e38");
            finish();
            return;
        }

        EventTracker.create("101900030001").setTargetIdFromCache().setClassId(card.classId)
                .setMaterialId(card.class_material_collection_id).setMaterialId(EventTracker.getDetailSourceType()).send();

        // Landscape cards lock the orientation. The landscape flag is also used to size the
        // drawing view and the page picker.
        if (card.isLandspace) {
            landscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(com.gartaria.caibeitv.R.layout.activity_card);
        addWatermark();
        // Incoming calls, through the PhoneStateListener, and outgoing calls, through the
        // receiver, both pause audio.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        callReceiver = new CallReceiver();
        registerReceiver(callReceiver, filter);
        catalogBean = (CatalogListBean) getIntent().getSerializableExtra(KEY_CATALOG_BEAN);

        // These flags are set on the catalog entry before setupCards copies catalog data into the
        // card beans.
        catalogBean.isProjectFromCourse = fromCourse;
        if (shareMode) {
            catalogBean.can_share = false;
        }

        startTimeMillis = System.currentTimeMillis();
        cardBean = card;

        // Example: an audio with start 2 and end 4 adds keys 2, 3 and 4. Keys are card pages,
        // which do not count the cover.
        for (int i = 0; i < card.audioList.size(); i++) {
            CardAudioBean audio = card.audioList.get(i);
            int index = audio.start;
            while (index <= audio.end) {
                audioMap.put(index, audio);
                index++;
            }
        }

        // Must come before setupCards, which uses the pager and the audio controls.
        initPagerViews();
        setupCards(card);

        if (EventTracker.isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse) {
                EventTracker.create("101800040001").setTargetIdFromCache().send();
            } else {
                EventTracker.create("100300080001").setTargetIdFromCache().send();
            }
        } else if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400050001").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
        }

    }

    /**
     * The telephony check skips unregistering when onCreate returned early, because registration
     * had not happened yet.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(callReceiver);
        }
        super.onDestroy();
    }

    /**
     * Resets the playing flag and the UI. Returning false makes MediaPlayer call onCompletion
     * next, which marks the track finished and resets its progress.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioPlaying = false;
        if (audioListFragment.seekBar != null) {
            audioListFragment.seekBar.setProgress(0);
        }

        if (audioListFragment != null) {
            audioListFragment.onAudioPause();
        }
        audioIcon.clearAnimation();
        audioRotating = false;

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveErrorMessageEvent event) {
        // No permission and kick-out close the screen; a network error closes it after the
        // dialog. Graffiti on shows the drawing overlay in paint mode, and graffiti off hides it.
        switch (event.error_code) {
            case LiveErrorMessageEvent.ERROR_KICK_EXIT:
            case LiveErrorMessageEvent.ERROR_NO_PERMISSION:
                finish();
                break;
            case LiveErrorMessageEvent.ERROR_NET:
                DialogUtils.showMessageWithListener(this, "网络出错,请检查网络 再重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case LiveErrorMessageEvent.ENABLE_GRAFFITI:
                containerView.setVisibility(View.VISIBLE);
                paintMode = true;
                paintView.setSelected(true);
                eraserView.setSelected(false);
                tuyaView.setMode(TuyaView.MODE_PAINT);
                break;
            case LiveErrorMessageEvent.EXIT_GRAFFITI:
                containerView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                tuyaView.redo();
                break;
            default:
                break;
        }
    }

    /**
     * When a user is logged in, the current page is saved per class and user for setupCards to
     * restore. The last played class of the course is saved every time.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (UserAccout.isLogin()) {
            CardProgressInfo info = new CardProgressInfo();
            info.classId = catalogBean.class_id;
            info.userID = UserAccout.getUserId();
            info.currentPage = currentPage;
            DatabaseHelper.save(info);
        }

        CoursePlayInfo cpInfo = new CoursePlayInfo();
        cpInfo.course_id = catalogBean.course_id;
        cpInfo.last_play_class_id = catalogBean.class_id;
        cpInfo.last_play_title = catalogBean.title;
        DatabaseHelper.save(cpInfo);
    }

    /**
     * Starts playback only if audioPrepared is still set, then seeks to the position saved for
     * this URL.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (audioPrepared) {
            audioPlaying = true;
            mediaPlayer.start();

            if (audioListFragment != null) {
                audioListFragment.onAudioPlay(currentAudio);
            }
            audioIcon.startAnimation(rotateAnimation);
            audioRotating = true;

            try {
                // prepareAudio has already replaced audioProgress with a record for the new URL,
                // so this looks up the position that was last saved for that track.
                List<AudioProgressModel> list = DatabaseHelper.queryWhere(AudioProgressModel.class,
                        "url", new String[]{audioProgress.url});
                if (list != null && list.size() > 0) {
                    int progress = list.get(0).progress;
                    if (progress > 0) {
                        mediaPlayer.seekTo(progress);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers for graffiti and error events while visible. A new study session starts if the
     * last one was uploaded in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (shareMode) {
            EventBus.getDefault().post(new StartShareCardMessageEvent(3));
        }
        EventBus.getDefault().register(this);

        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * The upload is skipped while audio is still playing, so background listening keeps counting
     * until onCompletion or finish.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (shareMode) {
            EventBus.getDefault().post(new StartShareCardMessageEvent(2));
        }
        EventBus.getDefault().unregister(this);
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            uploadStudyRecord();
        }
    }

    /**
     * Stops the player and resets the play state, the audio list and the spinning icon.
     * currentAudio is kept, so updateAudioForPage can still compare against it.
     */
    public void resetAudio() {
        audioPlaying = false;
        paused = false;
        mediaPlayer.stop();
        if (audioListFragment.seekBar != null) {
            audioListFragment.seekBar.setProgress(0);
        }
        if (audioListFragment != null) {
            audioListFragment.onAudioPause();
            audioListFragment.onAudioStop();
        }
        audioIcon.clearAnimation();
        audioRotating = false;
    }

    /**
     * Does nothing until initSelectPanel has run. The list is refreshed on opening because the
     * pager count changes as force pages are passed.
     */
    public void toggleSelectPanel() {
        if (selectLayout != null) {
            if (selectLayout.getVisibility() == View.VISIBLE) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);
                selectRecycler.getAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Removes the first force page and raises the pager count to the next one, or to all cards.
     * Example: with forcePages [3, 7] and 10 cards, the count goes from 4 to 8, then to 10. The
     * list must not be empty.
     */
    public void skipForcePage() {
        forcePages.remove(0);

        if (forcePages.size() > 0) {
            pagerAdapter.setCount(forcePages.get(0) + 1);
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.setCount(cards.size());
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the new paused state. When the player is neither playing nor paused it does nothing
     * and returns false.
     */
    public boolean toggleAudioPause() {
        if (mediaPlayer.isPlaying()) {
            saveAudioProgress();
            mediaPlayer.pause();
            paused = true;
        } else if (paused) {
            mediaPlayer.start();
            paused = false;
        }
        return paused;
    }

    /**
     * Used for phone calls. It pauses only a playing player and saves the position first.
     */
    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            saveAudioProgress();
            mediaPlayer.pause();
            paused = true;
            audioIcon.clearAnimation();
            if (audioListFragment != null) {
                audioListFragment.onAudioPause();
            }
        }

    }

    /**
     * need on onDestroy
     */
    public void releaseResources() {
        // Cancelling the timer stops progressTask, and removing message 0 drops queued progress
        // updates. The player is released afterwards, so it must not be used again.
        audioPlaying = false;
        timer.cancel();
        progressHandler.removeMessages(0);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                saveAudioProgress();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Moves one page forward after 500 ms, bounded by the number of cards. ViewPager clamps the
     * move to its own page count, which force pages may lower.
     */
    public void scrollToNextPage() {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getCurrentItem() < cards.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        }, 500);
    }

    /**
     * Makes the audio current and prepares it. The first flag sends the play event only once for
     * each audio bean.
     */
    private void playAudio(CardAudioBean audio) {
        paused = false;
        currentAudio = audio;
        prepareAudio(audio.url);
        if (audio.first) {
            audio.first = false;
            EventTracker.create("101900020001").setTargetIdFromCache().setClassId(cardBean.classId)
                    .setMaterialId(audio.collection)
                    .setMaterialId(EventTracker.getDetailSourceType()).send();
        }
    }

    /**
     * Picking a different track clears the play flags so it takes the prepare path. Picking the
     * track already playing toggles pause and updates the icon and the list.
     */
    public void onAudioSelected(CardAudioBean audio) {
        if (currentAudio != null && currentAudio.audioId != audio.audioId) {
            audioPlaying = false;
            paused = false;
        }
        currentAudio = audio;
        if (audioPlaying) {
            paused = toggleAudioPause();
            if (paused) {
                audioIcon.clearAnimation();
                if (audioListFragment != null) {
                    audioListFragment.onAudioPause();
                }
            } else {
                audioIcon.startAnimation(rotateAnimation);
                if (audioListFragment != null) {
                    audioListFragment.onAudioResume();
                }
            }

        } else {
            prepareAudio(audio.url);
            if (audio.first) {
                audio.first = false;
                EventTracker.create("101900020001").setTargetIdFromCache().setClassId(cardBean.classId)
                        .setMaterialId(audio.collection)
                        .setMaterialId(EventTracker.getDetailSourceType()).send();
            }
        }
    }

    /**
     * Saves the previous track's position before audioProgress is replaced, then resets the player
     * and prepares the new URL asynchronously. onPrepared then starts it.
     */
    public void prepareAudio(String url) {
        try {
            audioPrepared = true;
            saveAudioProgress();

            audioProgress = new AudioProgressModel();
            audioProgress.url = url;

            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page list: an optional cover at index 0 with cover_or_back 0, then the cards,
     * then an optional back cover with cover_or_back 1. It records force pages as pager indexes
     * and restores the saved page.
     */
    private void setupCards(CardBean card) {
        cards.clear();
        if (card.isShowCove) {
            CardListBean cover = new CardListBean();
            cover.cover_or_back = 0;
            cover.mcardbean = card;
            cards.add(cover);
        }

        for (int index = 0; index < card.cardListBeans.size(); index++) {
            CardListBean bean = card.cardListBeans.get(index);
            bean.courseId = catalogBean.course_id;
            bean.classId = card.classId;
            bean.classTitle = card.title;
            bean.isShare = catalogBean.can_share;
            bean.isShowSelect = card.material_is_complete;
            if (bean.force == 1) {
                // With a cover each card moves one index up, so force pages are stored as pager
                // indexes. Example: the card at list index 2 becomes pager index 3.
                forcePages.add(card.isShowCove ? index + 1 : index);
            }
        }

        cards.addAll(card.cardListBeans);

        if (card.isShowCove) {
            CardListBean back = new CardListBean();
            back.cover_or_back = 1;
            back.mcardbean = card;
            cards.add(back);
        }

        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());

        if (UserAccout.isLogin()) {
            List<CardProgressInfo> list = DatabaseHelper.queryWhereEqualsAnd(CardProgressInfo.class,
                    "class_id", catalogBean.class_id, "user_id", UserAccout.getUserId());
            if (list != null && list.size() > 0) {
                CardProgressInfo info = list.get(0);
                // A saved page past the end of the list starts the pager at page 1 instead.
                if (info.currentPage >= cards.size()) {
                    currentPage = 1;
                    setupPager();
                } else {
                    currentPage = info.currentPage;
                    if (forcePages.size() > 0) {
                        List<Integer> temp = new ArrayList<>();
                        // Drops force pages that lie before the restored index, currentPage - 1.
                        // Example: with forcePages [2, 5] and a saved page of 5, index 4 gives the
                        // list [5], and the count becomes 6.
                        for (int one : forcePages) {
                            if (one < currentPage - 1) {
                                temp.add(one);
                            }
                        }

                        try {
                            forcePages.removeAll(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (forcePages.size() > 0) {
                            pagerAdapter.setCount(forcePages.get(0) + 1);
                        }
                    }

                    viewPager.setAdapter(pagerAdapter);
                    // Jumps to the saved page and starts its audio directly, because pageListener
                    // is added only later and cannot react to this move.
                    viewPager.setCurrentItem(info.currentPage - 1);
                    updateAudioForPage();
                }

            } else {
                setupPager();
            }
        } else {
            setupPager();
        }

        viewPager.setPageTransformer(true, new DepthPageTransformer());

        // The listener is added after the restore, so setting the first page does not fire the
        // tracking events, audio changes or the last-page record.
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setVisibility(View.VISIBLE);
        initSelectPanel();
    }

    /**
     * Sends a logging event with only the non-empty ids. Each numeric value is sent as a decimal
     * string.
     */
    public void reportLearning(long duration, long progress, long start, long end) {
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(projectId))
            data.put("project", projectId);
        if (!TextUtils.isEmpty(stageAssetId)) {
            data.put("stage_asset", stageAssetId);
        }
        if (!TextUtils.isEmpty(catalogBean.class_id))
            data.put("class", catalogBean.class_id);
        data.put("duration", String.valueOf(duration));
        data.put("progress", String.valueOf(progress));
        data.put("start_time", String.valueOf(start));
        data.put("end_time", String.valueOf(end));
        EventStatistics.getSingleton().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0, data);
    }

    /**
     * Maps the bar position to a fraction from 0 to 1 for the gradient. Example: progress 50 of
     * max 100 gives 0.5.
     */
    class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            float step = (float) progress / colorBar.getMax();
            tuyaView.setPaintColor(colorGradient.getColor(step));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The pen width is the raw bar progress, set on both change and touch start.
     */
    class PenWidthListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            tuyaView.setPaintWidth(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tuyaView.setPaintWidth(seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * viewpager data
     */
    private class CardPagerAdapter extends FragmentStatePagerAdapter {
        private int count;
        private Fragment primaryFragment;
        private int currentPosition;

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
            this.count = cards.size();
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // releaseContent is called on every fragment the adapter drops.
            if (object instanceof BaseCardFragment) {
                ((BaseCardFragment) object).releaseContent();
            }

        }

        public int getCardCount() {
            return count;
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Copies catalog flags onto the bean each time a fragment is created. Regular cards have
         * cover_or_back -1 and are chosen by type, and an unknown type returns null.
         */
        @Override
        public Fragment getItem(int index) {
            CardListBean bean = cards.get(index);
            bean.isLib = catalogBean.isLib;
            bean.isProjectFromCourse = catalogBean.isProjectFromCourse;

            if (bean.cover_or_back == -1) {
                if (bean.type == typeImageText) {
                    return CardImageTextFragment.newInstance(bean, bean.materialPageNum);
                }
                if (bean.type == typeImage) {
                    return CardImageFragment.newInstance(bean, bean.materialPageNum);
                }
                if (bean.type == typeVideoText) {
                    return CardVideoTextFragment.newInstance(bean, bean.materialPageNum);
                }
                if (bean.type == typeText) {
                    return CardTextFragment.newInstance(bean, bean.materialPageNum);
                }
            } else if (bean.cover_or_back == 0) {
                return CardCoverFragment.newInstance(bean.mcardbean, catalogBean, bean.isShowSelect);
            } else if (bean.cover_or_back == 1) {
                // The back cover gets project mode only when the screen was not opened from a
                // course.
                return CardBackCoverFragment.newInstance(bean.mcardbean, catalogBean,
                        projectMode & !fromCourse, bean.isShowSelect);
            }
            return null;
        }

        /**
         * Replaces the saved fragment-state array with null, so a restored pager rebuilds its
         * fragments instead of reusing old state.
         */
        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            bundle.putParcelableArray("states", null);
            return bundle;
        }

        /**
         * Records the page showing, which the comment button and the drag handler read.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentPosition = position;
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }
    }

    /**
     * Registered in onCreate for outgoing calls; each one pauses audio.
     */
    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseAudio();
        }
    }

    private class SelectViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public SelectViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }

        /**
         * Shows the one-based page number. A tap closes the picker and jumps there without
         * animation.
         */
        void bindNumber(final int number) {
            label.setText("" + number);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLayout.setVisibility(View.GONE);
                    // number is position + 1. With a cover, card page n is pager index n; without
                    // one it is n - 1.
                    viewPager.setCurrentItem(cardBean.isShowCove ? number : number - 1, false);
                }
            });
        }
    }

    private class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            holder.bindNumber(position + 1);
        }

        /**
         * Counts only the pages the pager can reach, minus the cover and back cover. Example: 10
         * cards with a cover give a count of 12 and list 10 numbers.
         */
        @Override
        public int getItemCount() {
            if (cardBean.isShowCove) {
                return pagerAdapter.getCardCount() - 2;
            } else {
                return pagerAdapter.getCardCount();
            }
        }

        @Override
        @NonNull
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CardActivity.this)
                    .inflate(com.gartaria.caibeitv.R.layout.item_card_select, parent, false);
            return new SelectViewHolder(view);
        }
    }
}
