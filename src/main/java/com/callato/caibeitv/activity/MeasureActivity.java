/*
 * Runs a card quiz built from the CardListBean passed in the intent, then posts the collected
 * answers and finishes. Each card is a MeasureBean. A touch on one of its four option areas goes
 * through recordAnswer, which shows a right or wrong mark and swipes the card out. onCardExited
 * then drops that card from the list until the result view appears. The answers array, the
 * answering flag and answeredData are shared between the touch handler, the delayed swipe-outs and
 * the OK button. Sharing draws the current card or the result text into a bitmap, writes it to a
 * file on an IO thread and opens a grid of share targets.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cocosw.bottomsheet.BottomSheet;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.adapter.MeasureAdapter;
import com.callato.caibeitv.entity.CapurePicInfo;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.MeasureBean;
import com.callato.caibeitv.extra.flingswipe.SwipeFlingAdapterView;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CourseMeasureRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CapureUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description  : 测评任务
 */
public class MeasureActivity extends BaseActivity implements SwipeFlingAdapterView.FlingListener,
        SwipeFlingAdapterView.OnItemClickListener {

    /**
     * Intent extra keys. The card bean is required: without it onCreate shows a toast and
     * finishes. The project flag defaults to false, and a missing asset id reads as null.
     */
    public static final String EXTRA_CARD_LIST_BEAN = "card_list_bean";
    public static final String EXTRA_IS_PROJECT = "is_project";
    public static final String EXTRA_ASSET_ID = "asset_id";
    /**
     * Codes compared with MeasureBean.type in recordAnswer. A typeTip card swipes out with no
     * mark, and a typeChoice card whose chosen option is correct gets the right mark. Every other
     * case, including any other type value, takes the error-mark path.
     */
    private final String typeChoice = "100100100";
    private final String typeChoiceAlt = "100100200";
    private final String typeTip = "100200100";

    private SwipeFlingAdapterView swipeView;
    private MeasureAdapter adapter;
    private CardListBean cardBean;
    private boolean isProject;

    /**
     * currentPageNum grows by one per exited card, while allPageNum stays at the starting card
     * count. With 5 cards the label reads "1/5", then "2/5" after the first swipe. The label is
     * hidden once the list is empty.
     */
    private int currentPageNum = 1;
    private int allPageNum;
    /**
     * answering is true from the start of recordAnswer until its swipe-out runs, so touches during
     * the 800 ms mark are ignored. answeredData holds the last answered card so that card cannot
     * be answered a second time.
     */
    private boolean answering = false;
    private Object answeredData;
    /**
     * Holds one {question_id, options:[optionId]} object per answered card. It is sent as a string
     * when OK is pressed.
     */
    private JSONArray answers = new JSONArray();
    private View captureView;
    private Dialog progressDialog;
    /**
     * Kept so onDestroy can unsubscribe a bitmap write that is still pending.
     */
    private Subscription shareSubscription;
    private String assetId = "";

    /**
     * Plays the 300 ms entry animation on the card stack. It is called at the end of initViews.
     */
    private void slideUpIn() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        anim.setDuration(300);
        swipeView.startAnimation(anim);
    }

    /**
     * Plays the 300 ms exit animation that finishWithResult starts before the delayed finish.
     */
    private void slideDownOut() {
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        outAnim.setDuration(300);
        swipeView.startAnimation(outAnim);
    }

    private TextView tv_title;
    private TextView tv_page;
    private ImageView img_back;
    private ImageView img_share;
    private View gotIt;
    private ImageView gotImg;
    private Button btn_ok;
    private View result_view;
    private TextView result_txt;

    /**
     * Needs cardBean to be non-null, which onCreate checks first. It wires the header, the result
     * view, the OK button and the swipe stack, and stores the data used for share images.
     */
    private void initViews() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(cardBean.testTitle);
        tv_page = (TextView) findViewById(R.id.page_text);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_share = (ImageView) findViewById(R.id.img_share);

        // The share icon is shown only when the card allows sharing and the app is not on the
        // special channel. The channel check below overrides isShare.
        if (cardBean.isShare) {
            img_share.setVisibility(View.VISIBLE);
        } else {
            img_share.setVisibility(View.GONE);
        }

        if (MainApplication.getInstance().isSpecialChannel()) {
            img_share.setVisibility(View.GONE);
        }

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCapture();
            }
        });
        gotIt = findViewById(R.id.state_bg);
        gotImg = (ImageView) findViewById(R.id.state_img);
        result_view = findViewById(R.id.result_view);
        result_txt = (TextView) findViewById(R.id.result_txt);
        result_txt.setText(cardBean.resultText);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the class id, the measure id, the answers JSON text, the project flag and
                // the asset id. Success does nothing, and a failure only shows the server message
                // as a toast.
                CourseMeasureRequest request = new CourseMeasureRequest(cardBean.classId, cardBean.measureId, answers.toString(),isProject,assetId) {
                    @Override
                    public void onGetSuc() {
                    }

                    @Override
                    public void onGetFailure(String message) {
                        ToastUtils.showToast(message);
                    }
                };
                // The activity finishes right after posting, without waiting for the response, so
                // the result code is always RESULT_OK here.
                HttpManager.getInstance().postWithContext(MeasureActivity.this, request);
                finishWithResult(RESULT_OK);
            }
        });
        // The activity is both the fling listener (card exits) and the item click listener
        // (touches on a card).
        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);
        adapter = new MeasureAdapter(this, cardBean);
        swipeView.setAdapter(adapter);
        // Captured before any card is removed, because onCardExited shrinks measureBeanList as
        // cards leave.
        allPageNum = cardBean.measureBeanList.size();
        tv_page.setText(currentPageNum + "/" + allPageNum);

        // Teacher and title data that CapureUtils draws onto the shared image.
        CapurePicInfo capurePicInfo = new CapurePicInfo(); //添加生成图片要用的数据
        capurePicInfo.teacher_head = cardBean.teacherAvatar;
        capurePicInfo.teacher_from = cardBean.teacherFrom;
        capurePicInfo.teacher_name = cardBean.teacherName;
        capurePicInfo.title = cardBean.testTitle;
        setCapturePicInfo(capurePicInfo);
        slideUpIn();
    }

    @Override
    public void onBackClick(View v) {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure);
        // Reads the card bean, the project flag and the asset id from the intent. assetId replaces
        // its "" default even when the extra is absent.
        cardBean = (CardListBean) getIntent().getSerializableExtra(EXTRA_CARD_LIST_BEAN);
        isProject = getIntent().getBooleanExtra(EXTRA_IS_PROJECT, false);
        assetId = getIntent().getStringExtra(EXTRA_ASSET_ID);
        if (null == cardBean) {
            ToastUtils.showSingletonToast(R.string.data_error);
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the background image write so its callbacks do not reach a destroyed activity.
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult, so it gets the exit animation and
        // RESULT_CANCELED instead of the default finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(RESULT_CANCELED);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCapureView(View capureView) {
        this.captureView = capureView;
    }

    /**
     * Chooses what to capture. While the result view is hidden, it captures the selected card's
     * layout_card; otherwise it captures result_txt. The bitmap is drawn on the calling thread,
     * and only the file write runs on Schedulers.io.
     */
    public void shareCapture() {
        if (result_view.getVisibility() != View.VISIBLE) {
            setCapureView(swipeView.getSelectedView().findViewById(R.id.layout_card));
        } else {
            setCapureView(result_txt);
        }

        if (captureView != null) {
            // The progress dialog is created once and reused across shares.
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(this);
            }
            progressDialog.show();
            final Bitmap cardBitmap;
            try {
                // A failure while drawing shows the picture-failure toast and aborts before any
                // background work starts.
                cardBitmap = CapureUtils.getCardBitmap(captureView);
            } catch (Exception e) {
                ToastUtils.showSingleLongToast(R.string.pic_fail);
                progressDialog.dismiss();
                return;
            }
            shareSubscription = rx.Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String picPath = CapureUtils.getCapureBitmapPath(cardBitmap, captureView.getContext(),
                            capturePicInfo);
                    // An empty path is turned into an error, so onError shows the failure toast
                    // instead of opening a share sheet.
                    if (TextUtils.isEmpty(picPath)) {
                        throw new Exception("pic fail");
                    }
                    return picPath;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSingleLongToast(R.string.pic_fail);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            // Dismisses the dialog before the share sheet opens. onCompleted then
                            // dismisses it again.
                            progressDialog.dismiss();
                            showShareDialog(s);
                        }
                    });
        }
    }


    /**
     * Starts the slide-down animation, then after 200 ms hides the stack, sets the result and
     * finishes with no window transition.
     */
    private void finishWithResult(final int resultCode) {
        slideDownOut();
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setVisibility(View.GONE);
                setResult(resultCode);
                finish();
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    @Override
    public void onScroll(float progressX, float progressY) {

    }

    /**
     * Called by the swipe view after the top card leaves. Removing index 0 keeps the adapter's
     * first item equal to the current card. When the last card is removed, the result view
     * replaces the stack.
     */
    @Override
    public void onCardExited() {

        if (cardBean.measureBeanList.size() > 0) {
            currentPageNum += 1;
            tv_page.setText(currentPageNum + "/" + allPageNum);
            cardBean.measureBeanList.remove(0);
            adapter.notifyDataSetChanged();
            if (cardBean.measureBeanList.size() == 0) {
                tv_page.setVisibility(View.GONE);
                result_view.setVisibility(View.VISIBLE);
                swipeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAdapterChanged(int itemsInAdapter) {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MeasureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * answer is an index from 0 to 3 into optionsBeanList and must exist there. For every card
     * type, including tips, the chosen option's id is appended to jsonArray after the branch.
     */
    private void recordAnswer(MeasureBean data, int answer, JSONArray jsonArray) {
        answering = true;
        if (data.type.equals(typeTip)) {  //滑走
            swipeView.getTopCardListener().swipeOut();
            answering = false;
        } else if (data.type.equals(typeChoice) && data.optionsBeanList.get(answer).isCorrect) {
            gotImg.setImageResource(R.mipmap.ic_card_choice_right);
            gotIt.setVisibility(View.VISIBLE);
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotIt.setVisibility(View.GONE);
                    swipeView.getTopCardListener().swipeOut();
                    answering = false;
                }
            }, 800);
        } else {
            gotImg.setImageResource(R.mipmap.ic_card_choice_error);
            gotIt.setVisibility(View.VISIBLE);
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotIt.setVisibility(View.GONE);
                    swipeView.getTopCardListener().swipeOut();
                    answering = false;
                }
            }, 800);
        }
        jsonArray.put(data.optionsBeanList.get(answer).id);
    }

    /**
     * Every touch on the card stack lands here. It is ignored entirely while Utils.isFastClick
     * reports a fast repeat. Raw screen coordinates are tested against global visible rects, which
     * are also in screen coordinates.
     */
    @Override
    public void onItemTouch(MotionEvent event, View itemView, Object data) {
        if (!Utils.isFastClick()) {
            int x1 = (int) event.getRawX();
            int y1 = (int) event.getRawY();
            Rect rect_back = new Rect();
            Rect rect_share = new Rect();
            img_back.getGlobalVisibleRect(rect_back);
            img_share.getGlobalVisibleRect(rect_share);

            // Hits on the back and share icons are detected here by position. After this the code
            // still falls through to the option check.
            if (rect_back.contains(x1, y1)) {
                finishWithResult(RESULT_CANCELED);
            } else if (rect_share.contains(x1, y1)) {
                shareCapture();
            }

            //  判断触碰的view
            if (itemView.getTag() instanceof MeasureAdapter.ViewHolder && !answering && data != answeredData) {
                MeasureBean choiceData = (MeasureBean) data;
                MeasureAdapter.ViewHolder holder = (MeasureAdapter.ViewHolder) itemView.getTag();
                View view1 = holder.option1Text;
                View view2 = holder.option2Text;
                View view3 = holder.option3Text;
                View view4 = holder.option4Text;
                Rect view1Rect = new Rect();
                view1.getGlobalVisibleRect(view1Rect);
                Rect view2Rect = new Rect();
                view2.getGlobalVisibleRect(view2Rect);
                Rect view3Rect = new Rect();
                view3.getGlobalVisibleRect(view3Rect);
                Rect view4Rect = new Rect();
                view4.getGlobalVisibleRect(view4Rect);
                JSONObject newJson = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // A question entry is appended to answers only when the touch hit one of the four
                // options, and only once per card.
                try {
                    if (view1Rect.contains(x1, y1)) {
                        recordAnswer(choiceData, 0, jsonArray);
                    } else if (view2Rect.contains(x1, y1)) {
                        recordAnswer(choiceData, 1, jsonArray);
                    } else if (view3Rect.contains(x1, y1)) {
                        recordAnswer(choiceData, 2, jsonArray);
                    } else if (view4Rect.contains(x1, y1)) {
                        recordAnswer(choiceData, 3, jsonArray);
                    }
                    // jsonArray gets an entry only if an option rect was hit, so touches outside
                    // the options record nothing.
                    if (jsonArray.length() > 0) {
                        // Marks the card as answered before its entry is appended. A second touch
                        // on the same card is then rejected by the guard above.
                        answeredData = data;
                        newJson.put("question_id", choiceData.id);
                        newJson.put("options", jsonArray);
                        answers.put(newJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private CapurePicInfo capturePicInfo;

    /**
     * Shows a grid bottom sheet built from the shareitem menu. Each target shares the saved image
     * through ShareSDK with shareListener attached, then reports the share with its channel tag.
     */
    private void showShareDialog(final String path) {
        new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .grid()
                .title(R.string.share_to)
                .sheet(R.menu.shareitem)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case R.id.share_weixin_circle: {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setShareType(Platform.SHARE_IMAGE);
                                sp.setImagePath(path);
                                Platform WxMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                                WxMoment.setPlatformActionListener(shareListener);
                                WxMoment.share(sp);
                                LoginStateManager.reportShareCardTest(cardBean.courseId, cardBean.classId, cardBean.id, "wechat_timeline");
                                break;
                            }
                            case R.id.share_weixin: {
                                Platform.ShareParams weChat = new Platform.ShareParams();
                                weChat.setShareType(Platform.SHARE_IMAGE);
                                weChat.setImagePath(path);
                                Platform WxChat = ShareSDK.getPlatform(Wechat.NAME);
                                WxChat.setPlatformActionListener(shareListener);
                                WxChat.share(weChat);
                                LoginStateManager.reportShareCardTest(cardBean.courseId, cardBean.classId, cardBean.id, "wechat");
                                break;
                            }
                            case R.id.share_sina_weibo: {
                                // Unlike the other targets, Weibo sets no share type. It also
                                // shows a toast saying the share continues in the background.
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setImagePath(path);
                                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                                weibo.setPlatformActionListener(shareListener);
                                weibo.SSOSetting(false);
                                weibo.share(sp);
                                ToastUtils.getToast(R.string.share_background).show();
                                LoginStateManager.reportShareCardTest(cardBean.courseId, cardBean.classId, cardBean.id, "weibo");
                                break;
                            }
                            case R.id.share_qq: {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setShareType(Platform.SHARE_IMAGE);
                                sp.setImagePath(path);
                                Platform qZone = ShareSDK.getPlatform(QQ.NAME);
                                qZone.setPlatformActionListener(shareListener);
                                qZone.share(sp);
                                LoginStateManager.reportShareCardTest(cardBean.courseId, cardBean.classId, cardBean.id, "qq");
                                break;
                            }
                        }
                    }


                }).show();
    }

    /**
     * Called once from initViews. shareCapture passes this object to
     * CapureUtils.getCapureBitmapPath.
     */
    public void setCapturePicInfo(CapurePicInfo capturePicInfo) {
        this.capturePicInfo = capturePicInfo;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public void onDataRefreshed(Object data) {

    }

    /**
     * Every callback shows a toast and then detaches itself from the platform, so each share
     * reports once.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            ToastUtils.getToast(R.string.share_suc).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            arg2.printStackTrace();
            LogUtils.e("SHARE", arg0.getName() + ":" + arg2.getMessage());
            ToastUtils.getToast(R.string.share_fail).show();
            arg0.setPlatformActionListener(null);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            LogUtils.e("SHARE", arg0.getName() + ":取消分享");
            ToastUtils.getToast(R.string.cancel_share).show();
            arg0.setPlatformActionListener(null);
        }
    };
}
