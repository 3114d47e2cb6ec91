/*
 * Plays the audio entries of one card as a list with a play button, seek bar and cover, stores
 * each entry's playback position in the local database and reports listening time when playback
 * ends or the screen closes. Every start, pause, resume and entry switch goes through togglePlay,
 * which decides between the pause/resume branch and starting a new URL from the isPrepared flag
 * that the player callbacks set and clear. The playStartTime and playDuration fields are shared by
 * togglePlay, the list click handler and uploadPlayRecord to sum the listened seconds across
 * pauses and entry switches. When an entry finishes, the screen fetches the next card from the
 * project or course sequence, or shows the jump-next prompt.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.AudioProgressModel;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.ProjectDetailAssetBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.extra.stats.ExtraCacheManager;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CardRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.AudioPlayer;
import com.callato.caibeitv.utils.CourseJumpNextUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音频
 */
public class CardAudioActivity extends BaseOneActivity {

    /**
     * Intent extra keys; the static starters write them and onCreate reads them.
     */
    private static final String CARD_BEAN_EXTRA = "card_bean";
    private static final String IS_FROM_COURSE_EXTRA = "is_FROM_COURSE";
    private static final String PROJECT_ID_EXTRA = "project_id";
    private static final String STAGE_ASSET_ID_EXTRA = "stage_asset_id";

    private ImageView playButton;
    private ImageView lastButton;
    private ImageView nextButton;

    private TextView audioTimeText;
    private TextView audioNameText;

    private SeekBar seekBar;
    private TextView totalTimeText;

    private RecyclerView recyclerView;

    private ImageView coverImage;

    private AudioPlayer audioPlayer;
    /**
     * True from onPrepared until completion, an error or an entry switch; togglePlay pauses or
     * resumes only while it is true, and otherwise starts the current URL.
     */
    private boolean isPrepared = false;
    private boolean isPaused = false;

    /**
     * Wall-clock milliseconds of the latest start or resume; 0 means no session is being timed, so
     * uploadPlayRecord sends nothing.
     */
    private long playStartTime = 0L;
    /**
     * Whole seconds already listened in the current session, added to at each pause and entry
     * switch and cleared after each upload.
     */
    private long playDuration = 0L;

    private CardBean cardBean;//卡片
    private CardAudioBean currentAudio;

    private AudioListAdapter audioListAdapter;

    /**
     * Set in onCreate only when a project id extra is non-empty; it picks the project payload and
     * the project branch of the next-card logic.
     */
    private boolean fromProject = false;
    private boolean fromCourse = false;

    private String projectId = "";
    private String stageAssetId = "";

    /**
     * Progress row for the URL now playing; togglePlay makes a new one for each start, and
     * onPrepared looks up a saved row by its url.
     */
    private AudioProgressModel progressRecord = null;

    /**
     * Stores the current position only while the player reports playing, so a paused or stopped
     * player keeps its stored position. Any failure is printed and ignored.
     */
    private void saveProgress() {
        try {
            if (progressRecord != null) {
                if (audioPlayer != null) {
                    boolean isPlaying = audioPlayer.isMediaPlayerPlaying();
                    if (isPlaying) {
                        int position = audioPlayer.getMediaPlayerCurrentPosition();
                        progressRecord.progress = position;
                        // togglePlay calls this before pausing or switching, while the player
                        // still holds the old entry, so the position saved is the one where the
                        // listener left off.
                        DatabaseHelper.save(progressRecord);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传播放记录
     */
    private void uploadPlayRecord() {

        try {

            // Example: 30 s played, then a pause adds 30; a resume resets playStartTime and 12.7 s
            // more are added here as 12, so duration is 42.
            if (playStartTime != 0) {
                // Unless paused, adds the seconds since the last play start to the pauses already
                // counted, using integer division. For example, a start 4500 ms ago adds 4 seconds.
                // The call is guarded by playStartTime != 0, so a session that never started uploads nothing.
                if (!isPaused) {
                    playDuration += (System.currentTimeMillis() - playStartTime) / 1000;
                }
                if (playDuration > 0) {
                    // With fromProject the payload is {"project_play":[{project, stage_asset,
                    // user, ...}]} and adds class only when fromCourse; otherwise it is
                    // {"class_play":[{class, user, ...}]}. A logged-out user is sent as "0".
                    JSONArray projectArray = new JSONArray();
                    JSONObject playJson = new JSONObject();
                    if (fromProject) {
                        playJson.put("project", projectId);
                        playJson.put("stage_asset", stageAssetId);
                        if (fromCourse) {
                            playJson.put("class", cardBean.classId);
                        }
                    } else {
                        playJson.put("class", cardBean.classId);
                    }
                    if (UserAccout.isLogin()) {
                        playJson.put("user", UserAccout.getUserId());
                    } else {
                        playJson.put("user", "0");
                    }
                    playJson.put("duration", playDuration);
                    playJson.put("progress", audioPlayer.getCurrentPlayTime());
                    // start_time is the latest start or resume, since togglePlay overwrites
                    // playStartTime on each resume; both times are in epoch seconds.
                    playJson.put("start_time", playStartTime / 1000);
                    playJson.put("end_time", System.currentTimeMillis() / 1000);
                    projectArray.put(playJson);
                    //上传的json对象
                    JSONObject uploadJSON = new JSONObject();
                    if (fromProject) {
                        uploadJSON.put("project_play", projectArray);
                    } else {
                        uploadJSON.put("class_play", projectArray);
                    }
                    // With fromCourse a class_play array is also sent; when fromProject is false
                    // this replaces the class_play entry put just above with one holding the same
                    // fields.
                    if (fromCourse) {
                        JSONArray courseArray = new JSONArray();
                        JSONObject courseJSON = new JSONObject();
                        courseJSON.put("class", cardBean.classId);
                        if (UserAccout.isLogin()) {
                            courseJSON.put("user", UserAccout.getUserId());
                        } else {
                            courseJSON.put("user", "0");
                        }
                        courseJSON.put("duration", playDuration);
                        courseJSON.put("progress", audioPlayer.getCurrentPlayTime());
                        courseJSON.put("start_time", playStartTime / 1000);
                        courseJSON.put("end_time", System.currentTimeMillis() / 1000);
                        courseArray.put(courseJSON);
                        uploadJSON.put("class_play", courseArray);
                    }

                    reportLearning(playDuration, audioPlayer.getCurrentPlayTime(), playStartTime / 1000);

                    UploadDataRequest uploadDataRequest = new UploadDataRequest(uploadJSON.toString());
                    HttpManager.getInstance().postWithContext(this, uploadDataRequest);
                    LogUtils.d("Upload", uploadJSON.toString());
                }
            }
            // Cleared even when nothing was sent, so a second call, for example finish after a
            // completion upload, cannot count the same span twice.
            playStartTime = 0L;
            playDuration = 0L;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The progress save and upload run after super.finish, while the player has not yet been
        // released; onDestroy releases it later.
        super.finish();
        saveProgress();
        uploadPlayRecord();
        // Which close event is sent depends on which detail screen is showing and whether it holds
        // a task course; the codes match the open events sent in onCreate.
        if (EventTracker.isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse) {
                EventTracker.create("101800030002")
                        .setTargetIdFromCache()
                        .send();
            } else {
                EventTracker.create("100300070002")
                        .setTargetIdFromCache()
                        .send();
            }
        } else if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400040002")
                    .setTargetIdFromCache()
                    .setMaterialId(EventTracker.resolveProjectLevel())
                    .send();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The card extra must be non-null and its audioList non-empty, since later lines read
        // classId and audioList.get(0) with no check.
        cardBean = (CardBean) getIntent().getSerializableExtra(CARD_BEAN_EXTRA);

        EventTracker.create("101900020001")
                .setTargetIdFromCache()
                .setClassId(cardBean.classId)
                .setMaterialId(cardBean.class_material_collection_id)
                .setMaterialId(EventTracker.getDetailSourceType())
                .send();

        fromCourse = getIntent().getBooleanExtra(IS_FROM_COURSE_EXTRA, false);

        if (EventTracker.isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse) {
                EventTracker.create("101800030001")
                        .setTargetIdFromCache()
                        .send();
            } else {
                EventTracker.create("100300070001")
                        .setTargetIdFromCache()
                        .send();
            }
        } else if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400040001")
                    .setTargetIdFromCache()
                    .setMaterialId(EventTracker.resolveProjectLevel())
                    .send();
        }

        // Either extra may be null; TextUtils.isEmpty treats null as empty, so start2 leaves
        // fromProject false.
        projectId = getIntent().getStringExtra(PROJECT_ID_EXTRA);

        stageAssetId = getIntent().getStringExtra(STAGE_ASSET_ID_EXTRA);

        if (!TextUtils.isEmpty(projectId)) {
            fromProject = true;
        }

        setContentView(R.layout.fragment_card_audio_list);

        /**
         * 控件赋值
         */
        lastButton = (ImageView) findViewById(R.id.img_last_button);
        nextButton = (ImageView) findViewById(R.id.img_next_button);
        playButton = (ImageView) findViewById(R.id.img_button);
        audioNameText = (TextView) findViewById(R.id.txt_audio_name);
        audioTimeText = (TextView) findViewById(R.id.txt_audio_time);
        totalTimeText = (TextView) findViewById(R.id.txt_all_audio_time);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        coverImage = (ImageView) findViewById(R.id.image);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        /**
         * 播放器构造函数设置
         */
        audioPlayer = new AudioPlayer(audioTimeText, seekBar, true);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 播放器播放完成回调
         */
        audioPlayer.setOnComplete(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Puts the button back to the image togglePlay shows after a pause.
                playButton.setImageResource(R.mipmap.player_btn_pause);
                audioTimeText.setText("00'00");
                // Clearing isPrepared makes the next togglePlay, for example from loadCard, start
                // a new URL instead of resuming.
                isPrepared = false;
                for (CardAudioBean currentPlay : cardBean.audioList) {
                    currentPlay.isSelect = false;
                }
                try {
                    if (progressRecord != null) {
                        // A finished entry is stored at position 0 so that it starts from the
                        // beginning next time.
                        progressRecord.progress = 0;
                        DatabaseHelper.save(progressRecord);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioListAdapter.notifyDataSetChanged();

                // The upload runs before the next card loads, so the finished card's classId and
                // stageAssetId are the ones reported.
                uploadPlayRecord();

                if (fromProject) {
                    if (!fromCourse) {
                        ProjectDetailAssetBean projectDetailAssetBean = ProjectJumpNextProcessUtils.get().getNext();
                        // Moves on in place only when the next project item has type 2, material
                        // type 5 and an unlock count above 0; otherwise the jump-next prompt
                        // decides what follows.
                        if (projectDetailAssetBean != null && projectDetailAssetBean.getType() == 2 && projectDetailAssetBean.getMaterial_type() == 5 && projectDetailAssetBean.getUnlocked() > 0) {
                            ProjectJumpNextProcessUtils.get().setCurrentPostion(projectDetailAssetBean);
                            loadCard(projectDetailAssetBean.getId(), true);
                        } else {
                            ProjectJumpNextProcessUtils.get().showJumpNext(CardAudioActivity.this);
                        }
                    } else {
                        //查找课程下一个 id ,data_type = 5
                        CatalogListBean catalogListBean = CourseJumpNextUtils.get().findNextClassId();
                        // The in-place move needs a next catalog entry with data_type 5; a null
                        // result or any other type shows the prompt.
                        if (catalogListBean != null && 5 == catalogListBean.data_type) {
                            CourseJumpNextUtils.get().setCurrent(catalogListBean);
                            loadCard(catalogListBean.class_id, false);
                        } else {
                            CourseJumpNextUtils.get().showJumpNext(CardAudioActivity.this);
                        }
                    }
                } else {
                    //查找课程下一个 id ,data_type = 5
                    CatalogListBean catalogListBean = CourseJumpNextUtils.get().findNextClassId();
                    if (catalogListBean != null && 5 == catalogListBean.data_type) {
                        CourseJumpNextUtils.get().setCurrent(catalogListBean);
                        loadCard(catalogListBean.class_id, false);
                    } else {
                        CourseJumpNextUtils.get().showJumpNext(CardAudioActivity.this);
                    }
                }
            }
        });
        /**
         * 播放器资源加载完毕回调
         */
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playButton.setImageResource(R.mipmap.player_btn_play);
                // Resumes at the stored position: the first row whose url matches the record made
                // in togglePlay is read, and seeking is skipped when it is 0 or no row exists.
                isPrepared = true;
                try {
                    List audioProgresses = DatabaseHelper.queryWhere(
                            AudioProgressModel.class, "url", new String[]{progressRecord.url});
                    if (audioProgresses != null && audioProgresses.size() > 0) {
                        AudioProgressModel audioProgress
                                = (AudioProgressModel) audioProgresses.get(0);
                        int progress = audioProgress.progress;
                        if (progress > 0) {
                            audioPlayer.seekTo(progress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playButton.setImageResource(R.mipmap.player_btn_pause);
                // Only the button and flag are reset; the timing fields are left as they were.
                isPrepared = false;
                //todo 说明出错了，需要处理
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        com.bumptech.glide.Glide.with(this)
                .load(cardBean.imageCover)
                .placeholder(R.mipmap.bg_card_img)
                .into(coverImage);
        // Playback starts on the first entry; the duration is multiplied by 1000 before
        // formatting, so 95 becomes 95000.
        currentAudio = cardBean.audioList.get(0);
        totalTimeText.setText(Utils.getAudioTime(currentAudio.duration * 1000));
        audioNameText.setText(currentAudio.title);
        audioListAdapter = new AudioListAdapter();
        recyclerView.setAdapter(audioListAdapter);
        // Selects the first entry and starts it at once, as isPrepared is still false here.
        selectCurrentAudio();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the superclass teardown.
        audioPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache flush is posted 200 ms after resume on a view's message queue; the null check
        // skips it if the views were never set.
        if (lastButton != null)
            lastButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExtraCacheManager.getInstance().flush();
                }
            }, 200);
    }

    /**
     * When prepared, the value returned by pause is kept as isPaused: true adds the span since the
     * last start to playDuration, false is treated as a resume and restarts the clock. When not
     * prepared, a fresh progress record for the current URL is made and playback starts.
     */
    public void togglePlay() {
        saveProgress();
        if (isPrepared) {
            isPaused = audioPlayer.pause();
            if (isPaused) {
                //统计播放时间段
                playDuration += (System.currentTimeMillis() - playStartTime) / 1000;
                playButton.setImageResource(R.mipmap.player_btn_pause);
            } else {
                playButton.setImageResource(R.mipmap.player_btn_play);
                playStartTime = System.currentTimeMillis();
            }
            // Rebinding makes the selected row start or stop its animation to match isPaused.
            audioListAdapter.notifyDataSetChanged();
        } else {
            progressRecord = new AudioProgressModel();
            progressRecord.url = currentAudio.url;
            audioPlayer.play(progressRecord.url);
            // Seeking is allowed or blocked by the card's flag after each new start.
            audioPlayer.setCanSeek(cardBean.isCanSeek);
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Marks every entry whose URL equals the current one, so two entries with the same URL are
     * both shown as selected.
     */
    public void selectCurrentAudio() {
        for (CardAudioBean audioBean : cardBean.audioList) {
            audioBean.isSelect = audioBean.url.equals(currentAudio.url);
        }
        audioListAdapter.notifyDataSetChanged();
        togglePlay();
    }

    /**
     * 播放器列表adapter
     */
    private class AudioListAdapter extends RecyclerView.Adapter<AudioItemHolder> {

        @Override
        public AudioItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_item, parent, false);
            return new AudioItemHolder(v);
        }

        @Override
        public void onBindViewHolder(AudioItemHolder holder, int position) {

            final CardAudioBean audio = cardBean.audioList.get(position);
            holder.bind(audio);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected entry does nothing; pause and resume go only through
                    // the play button.
                    if (audio.isSelect) {
                        return;
                    }
                    // The span of the entry still playing is counted before the new one starts.
                    if (!isPaused && playStartTime != 0) {
                        playDuration += (System.currentTimeMillis() - playStartTime) / 1000;
                    }
                    currentAudio = audio;
                    // Clearing both flags makes togglePlay take its start branch for the new entry
                    // after saving the old one's position.
                    isPrepared = false;
                    isPaused = false;
                    totalTimeText.setText(Utils.getAudioTime(currentAudio.duration * 1000));
                    audioNameText.setText(currentAudio.title);
                    for (CardAudioBean audioBean : cardBean.audioList) {
                        audioBean.isSelect = audioBean.url.equals(currentAudio.url);
                    }
                    AudioListAdapter.this.notifyDataSetChanged();
                    togglePlay();
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardBean.audioList.size();
        }
    }

    private class AudioItemHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView pageText;
        private ImageView animIcon;

        /**
         * Looks up the three row views once per holder for reuse by bind.
         */
        public AudioItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_audio_title);
            pageText = (TextView) itemView.findViewById(R.id.txt_page);
            animIcon = (ImageView) itemView.findViewById(R.id.img_anim_audio);
        }

        private void startAnimation() {
            // The cast relies on bind having set the anim_audio_list drawable first.
            AnimationDrawable drawable = (AnimationDrawable) animIcon.getDrawable();
            drawable.start();
        }

        private void stopAnimation() {
            AnimationDrawable drawable = (AnimationDrawable) animIcon.getDrawable();
            drawable.stop();
        }

        public void bind(CardAudioBean audio) {
            titleText.setText(audio.title);
            // The page label is always hidden, though both styles still set its color.
            pageText.setVisibility(View.GONE);
            animIcon.setImageResource(R.drawable.anim_audio_list);
            if (audio.isSelect) {
                applySelectedStyle();
            } else {
                applyNormalStyle();
            }
        }

        private void applySelectedStyle() {
            // Reads the activity's isPaused, so the selected row's animation follows the shared
            // play state.
            if (isPaused) {
                stopAnimation();
            } else {
                startAnimation();
            }
            animIcon.setVisibility(View.VISIBLE);
            titleText.setTextColor(Utils.color(R.color.app_1));
            pageText.setTextColor(Utils.color(R.color.app_1));
        }

        private void applyNormalStyle() {
            animIcon.setVisibility(View.GONE);

            stopAnimation();

            titleText.setTextColor(Color.parseColor("#333333"));
            pageText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Shows a progress dialog while the card is fetched; on failure it shows the error text, and
     * playback stays stopped.
     */
    private void loadCard(final String cardId, boolean isProject) {
        final Dialog progressDialog = DialogUtils.createProgressDialog(this);
        progressDialog.show();
        CardRequest request = new CardRequest(cardId) {
            @Override
            public void onGetFailure(String errorMsg) {
                progressDialog.dismiss();
                DialogUtils.createProgressDialogWithText(CardAudioActivity.this, errorMsg);
            }

            @Override
            public void onGetSuc(CardBean bean) {
                progressDialog.dismiss();
                // The fetched card takes the requested id as classId and as the stage asset id,
                // and keeps the previous cover; the cover view itself is not reloaded.
                bean.classId = cardId;
                bean.imageCover = cardBean.imageCover;
                cardBean = bean;
                stageAssetId = cardId;
                currentAudio = cardBean.audioList.get(0);
                totalTimeText.setText(Utils.getAudioTime(currentAudio.duration * 1000));
                audioNameText.setText(currentAudio.title);
                // isPrepared is already false from the completion callback, so togglePlay starts
                // the new card's first entry.
                audioListAdapter.notifyDataSetChanged();
                togglePlay();
            }
        };
        // true fetches the card as a project item, false as a course item, matching the branch
        // that called this.
        request.setProject(isProject);
        HttpManager.getInstance().get(request);
    }

    /**
     * Starts the screen with only a card, so it runs outside a project and reports class_play
     * only.
     */
    public static void start2(Context context, CardBean bean) {
        Intent intent = new Intent(context, CardAudioActivity.class);
        intent.putExtra(CARD_BEAN_EXTRA, bean);
        context.startActivity(intent);
    }

    /**
     * A non-empty projectId turns on the project payload; isFromCourse also adds class data and
     * picks the course next-card lookup.
     */
    public static void startWithProject(Context context, CardBean bean, boolean isFromCourse, String projectId, String stageAssertId) {
        Intent intent = new Intent(context, CardAudioActivity.class);
        intent.putExtra(CARD_BEAN_EXTRA, bean);
        intent.putExtra(IS_FROM_COURSE_EXTRA, isFromCourse);
        intent.putExtra(PROJECT_ID_EXTRA, projectId);
        intent.putExtra(STAGE_ASSET_ID_EXTRA, stageAssertId);
        context.startActivity(intent);
    }

    /**
     * 上报学习进度
     *
     * @param duration 学习时间
     * @param progress 学习进度
     */
    public void reportLearning(long duration, long progress, long start_time) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(projectId))
            map.put("project", projectId);
        if (!TextUtils.isEmpty(stageAssetId))
            map.put("stage_asset", stageAssetId);
        if (!TextUtils.isEmpty(cardBean.classId))
            map.put("class", cardBean.classId);
        map.put("duration", String.valueOf(duration));
        map.put("progress", String.valueOf(progress));
        map.put("start_time", String.valueOf(start_time));
        map.put("end_time", String.valueOf(System.currentTimeMillis() / 1000));
        // Logs the learning event with the current time in milliseconds and 0 as the fourth
        // argument.
        EventStatistics.getSingleton().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0L, map);
    }
}
