/*
 * Shows the detail screen for one live session, whose LiveBean arrives as a serialized intent
 * extra. The type extra picks one of two ViewStub layouts. Type 1 inflates the introduce layout,
 * which bindLiveState fills according to the bean's status; status 2 instead forwards to a player
 * activity and closes this one. Type 2 inflates the result layout and shows LiveResultBean
 * statistics only for the pusher. openLiveRoom is a static entry that fetches the bean first and
 * chooses between this screen and the publisher screens. Reporting runs from the user info dialog,
 * which stores the reason, through the report dialog to submitReport, and the user list load and
 * the report share one lazily created progress dialog.
 */
package com.callato.caibeitv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.LiveUserAvatarListAdapter;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.entity.LiveResultBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveDetailRequest;
import com.callato.caibeitv.network.request.LivePlayUrlRequest;
import com.callato.caibeitv.network.request.LiveUserListRequest;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.LiveIntroduceDialog;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情
 */
public class LivePlayDetailActivity extends BaseOneActivity {

    private static final String KEY_BEAN = "bean";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_PUSHER = "is_pusher";
    private static final String KEY_RESULT_BEAN = "result_bean";

    private LiveBean liveBean;
    private LiveResultBean resultBean;
    /**
     * Selects the layout: 1 for introduce, 2 for result. onCreate defaults it to 1 when the extra
     * is absent.
     */
    private int type;
    /**
     * Together with type 2, this lets exit skip the confirmation dialog; with a result bean
     * present it also enables the statistics.
     */
    private boolean isPusher;

    private ImageView headIconView;
    private TextView pusherNameView;
    private TextView pusherInfoView;
    private TextView liveTitleView;
    private TextView introduceTextView;
    private TextView watchCountView;
    private TextView resultDateView;
    private TextView giftCountView;

    private ImageView introduceIcon;
    private ImageView closeButton;

    private View bottomView;

    private View pusherInfoLayout;

    private TextView backButton;

    private LinearLayout liveInfoLayout;
    private TextView liveTimeView;
    private RelativeLayout liveAddressLayout;
    private TextView liveSignAddressView;

    private LinearLayout signInfoLayout;
    private TextView signTimeView;
    private TextView signAddressView;

    private LinearLayout signHintLayout;
    private TextView signInfoView;

    private TextView notJoinView;

    private TextView playbackButton;

    private LiveIntroduceDialog introduceDialog;

    private RecyclerView avatarList;
    private LiveUserAvatarListAdapter avatarAdapter;
    /**
     * The same list instance is handed to the avatar adapter, so it is refilled in place rather
     * than replaced.
     */
    private List<LiveUserBean> users = new ArrayList<>();

    /**
     * Created on first use and shared by loadLiveUsers and submitReport.
     */
    private Dialog loadingDialog;

    private UserInfoDialog userInfoDialog;
    private ReportDialog reportDialog;
    /**
     * Holds the reason from the user info dialog until the report dialog returns a category for
     * submitReport.
     */
    private String reportReason;
    private View countLayout;
    private ImageView typeIcon;
    private TextView countView;

    /**
     * Fetches the users of this live id and refreshes the avatar strip. The progress dialog is
     * shown for the request and dismissed in both callbacks.
     */
    private void loadLiveUsers() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        LiveUserListRequest listRequest = new LiveUserListRequest(liveBean.liveId) {
            @Override
            public void onGetUsers(List<LiveUserBean> users, int recommendCount) {
                loadingDialog.dismiss();
                // The parameter shadows the field, so the field is named through the outer
                // instance. Clearing first keeps repeated loads from duplicating avatars.
                LivePlayDetailActivity.this.users.clear();
                LivePlayDetailActivity.this.users.addAll(users);
                avatarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFailure(String err_msg) {
                ToastUtils.showToast("\u83b7\u53d6\u76f4\u64ad\u95f4\u7528\u6237\u5217\u8868\u5931\u8d25: " + err_msg);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().get(listRequest);
    }

    /**
     * Asks for the recorded play URLs. At least one URL opens the playback player and closes this
     * screen, while an empty list keeps the screen and only shows a toast.
     */
    private void openPlayback() {
        LivePlayUrlRequest urlRequest = new LivePlayUrlRequest(liveBean.liveId) {
            @Override
            public void onGetFailure(String err_msg) {
                ToastUtils.showToast(err_msg);
            }

            @Override
            public void onGetSuc(List<LivePlayUrlBean> list) {
                if (list.size() > 0) {
                    LiveBackPlayerActivity.start(LivePlayDetailActivity.this, liveBean, list);
                    finish();
                } else {
                    ToastUtils.showSingletonToast("\u56de\u653e\u89c6\u9891\u6b63\u5728\u751f\u6210");
                }
            }
        };
        HttpManager.getInstance().getWithContext(this, urlRequest);
    }

    /**
     * Used only for type 1, since it fills the introduce views. Status 2 leaves at once:
     * pushPlatform 2 chooses LivePlayerActivity and any other value chooses
     * LivePlatformPlayActivity. Statuses 1, 3 and 5 each set the sign and not-join views and
     * decide whether the bottom button exits or opens playback. Any other status leaves those
     * views as inflated. Every status except 2 ends by loading the user list.
     */
    private void bindLiveState() {
        if (liveBean.status == 2) {
            // 直播中
            if (liveBean.pushPlatform == 2) {
                LivePlayerActivity.start(this, liveBean);
            } else {
                LivePlatformPlayActivity.launch(this, liveBean);
            }
            // finish plus return keeps the rest of the binding and the user list request from
            // running for a screen that is closing.
            finish();
            return;
        }

        liveTimeView.setText(liveBean._label);
        String signAddress = liveBean.live_address;
        // The address row shows only when an address exists and sign_enable is 1. The time text is
        // centered when alone and left-aligned beside the address, and the modified params are set
        // back so the view takes the new gravity.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) liveTimeView.getLayoutParams();
        if (TextUtils.isEmpty(signAddress) || liveBean.sign_enable != 1) {
            liveAddressLayout.setVisibility(View.GONE);
            params.gravity = Gravity.CENTER;
        } else {
            liveAddressLayout.setVisibility(View.VISIBLE);
            liveSignAddressView.setText(signAddress);
            params.gravity = Gravity.LEFT;
        }
        liveTimeView.setLayoutParams(params);


        // 预告中
        if (liveBean.status == 1) {
            liveInfoLayout.setVisibility(View.VISIBLE);
            notJoinView.setVisibility(View.GONE);
            // With signing disabled, both sign layouts stay hidden. With it enabled, sign_status 1
            // shows the recorded time and address, and any other value shows sign_desc as a hint.
            if (liveBean.sign_enable == 1) {
                if (liveBean.sign_status == 1) {
                    // 已签到
                    signInfoLayout.setVisibility(View.VISIBLE);
                    signHintLayout.setVisibility(View.GONE);
                    signTimeView.setText(liveBean.sign_time);
                    signAddressView.setText(liveBean.sign_address);
                } else {
                    // 未签到
                    signInfoLayout.setVisibility(View.GONE);
                    signHintLayout.setVisibility(View.VISIBLE);
                    signInfoView.setText(liveBean.sign_desc);
                }

            } else {
                signInfoLayout.setVisibility(View.GONE);
                signHintLayout.setVisibility(View.GONE);
            }

            // In this state the bottom button only exits, through the same confirmation path as
            // the back key.
            playbackButton.setText("\u8fd4\u56de");
            playbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLive();
                }
            });
        } else if (liveBean.status == 3) {
            // 直播结束
            liveInfoLayout.setVisibility(View.GONE);
            signHintLayout.setVisibility(View.GONE);
            // Here sign_enable is not checked: sign_status 1 shows the sign record, and any other
            // value shows the not-join text instead.
            if (liveBean.sign_status == 1) {
                // 已签到
                signInfoLayout.setVisibility(View.VISIBLE);
                notJoinView.setVisibility(View.GONE);
                signTimeView.setText(liveBean.sign_time);
                signAddressView.setText(liveBean.sign_address);
            } else {
                // 未签到
                signInfoLayout.setVisibility(View.GONE);
                notJoinView.setVisibility(View.VISIBLE);
                notJoinView.setText("\u6b63\u5728\u751f\u6210\u56de\u653e\u89c6\u9891");
            }
            // With a recording, the not-join text is overwritten by _label and the button opens
            // playback; the text's visibility still follows sign_status. Without a recording, the
            // button only exits.
            if (liveBean.has_tape) {
                notJoinView.setText(liveBean._label);
                playbackButton.setText("\u76f4\u64ad\u56de\u653e");
                playbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayback();
                    }
                });
            } else {
                playbackButton.setText("\u8fd4\u56de");
                playbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitLive();
                    }
                });
            }
        } else if (liveBean.status == 5) {
            liveInfoLayout.setVisibility(View.GONE);
            signHintLayout.setVisibility(View.GONE);
            if (liveBean.sign_status == 1) {
                // 已签到
                signInfoLayout.setVisibility(View.VISIBLE);
                notJoinView.setVisibility(View.GONE);

                signTimeView.setText(liveBean.sign_time);
                signAddressView.setText(liveBean.sign_address);
            } else {
                // 未签到
                signInfoLayout.setVisibility(View.GONE);
                notJoinView.setVisibility(View.VISIBLE);
                notJoinView.setText("\u672a\u6b63\u5e38\u8fdb\u884c\u76f4\u64ad\u57f9\u8bad");
            }

            playbackButton.setText("\u8fd4\u56de");
            playbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLive();
                }
            });
        }

        // The avatar list loads for every status except 2, whichever branch ran.
        loadLiveUsers();
    }

    private void initIntroduceViews() {
        // A ViewStub can be inflated only once, and onCreate calls this at most once, for type 1.
        // The views are looked up before bindLiveState because it writes to all of them.
        View introduceView = ((ViewStub) findViewById(R.id.view_stub_introduce)).inflate();
        liveTitleView = (TextView) introduceView.findViewById(R.id.tv_live_title);

        liveInfoLayout = (LinearLayout) introduceView.findViewById(R.id.ll_live_info);
        liveTimeView = (TextView) introduceView.findViewById(R.id.tv_live_time);
        liveAddressLayout = (RelativeLayout) introduceView.findViewById(R.id.rl_live_address);
        liveSignAddressView = (TextView) introduceView.findViewById(R.id.tv_live_sign_address);

        signInfoLayout = (LinearLayout) introduceView.findViewById(R.id.ll_sign_info);
        signTimeView = (TextView) introduceView.findViewById(R.id.tv_sign_time);
        signAddressView = (TextView) introduceView.findViewById(R.id.tv_sign_address);

        signHintLayout = (LinearLayout) introduceView.findViewById(R.id.ll_sign_hite_info);
        signInfoView = (TextView) introduceView.findViewById(R.id.tv_sign_info);

        notJoinView = (TextView) introduceView.findViewById(R.id.tv_live_not_join);

        playbackButton = (TextView) introduceView.findViewById(R.id.tv_live_playback);

        introduceTextView = (TextView) introduceView.findViewById(R.id.tv_live_detail);

        bindLiveState();

    }

    /**
     * Builds the result layout, used for type 2. The bottomView null check guards the one-time
     * stub inflation, since the stub leaves the hierarchy after inflating and a second lookup
     * would find nothing.
     */
    private void initResultViews() {
        if (bottomView == null) {
            View resultView = ((ViewStub) findViewById(R.id.viewstub_result)).inflate();

            bottomView = resultView.findViewById(R.id.bottom_view);
            watchCountView = (TextView) resultView.findViewById(R.id.txt_watch_count);
            resultDateView = (TextView) resultView.findViewById(R.id.txt_date);
            giftCountView = (TextView) resultView.findViewById(R.id.txt_gift_count);
            liveTitleView = (TextView) resultView.findViewById(R.id.txt_live_name);
            introduceTextView = (TextView) resultView.findViewById(R.id.txt_introduce);
            backButton = (TextView) resultView.findViewById(R.id.txt_result_back);
        }

        // Set outside the inflation guard, so the back button is wired to exitLive on every call.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLive();
            }
        });
        // countLayout and countView come from onCreate, which assigns them before calling this.
        // For a viewer, or without a result bean, the count strip and bottom statistics keep their
        // earlier visibility. For example, a watchCount of 120 is written with its suffix into
        // both the count strip and the statistics line.
        if (isPusher && (null != resultBean)) {
            countLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            countView.setText(resultBean.watchCount + "\u89c2\u770b");
            watchCountView.setText("\u89c2\u770b\u4eba\u6570: " + resultBean.watchCount);
            resultDateView.setText("\u76f4\u64ad\u65f6\u957f: " + resultBean.pushDate);
            giftCountView.setText("\u6536\u5230\u793c\u7269: " + resultBean.giftCount);
        }
    }

    private void exitLive() {
        // A pusher on the result screen leaves directly. Everyone else, including every type 1
        // user, gets the cancelable confirmation with both buttons.
        if (type == 2 && isPusher) {
            finish();
        } else {
            showConfirmDialog("\u662f\u5426\u9000\u51fa\u76f4\u64ad\uff1f", false);
        }
    }

    @Override
    public void onBackPressed() {
        // Routing back through exitLive stops the back key from closing the screen without the
        // same check.
        exitLive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play_detail);

        // liveBean is used directly throughout onCreate, so callers must supply it; the three
        // start helpers in this class do.
        liveBean = (LiveBean) getIntent().getSerializableExtra(KEY_BEAN);
        type = getIntent().getIntExtra(KEY_TYPE, 1);
        isPusher = getIntent().getBooleanExtra(KEY_IS_PUSHER, false);
        // resultBean stays null unless startResultView supplied it, which keeps the pusher
        // statistics hidden.
        if (getIntent().getSerializableExtra(KEY_RESULT_BEAN) != null) {
            resultBean = (LiveResultBean) getIntent().getSerializableExtra(KEY_RESULT_BEAN);
        }

        RelativeLayout mViewUI = (RelativeLayout) findViewById(R.id.view_ui);
        statusBar.reset().statusBarView(mViewUI).init();

        pusherInfoLayout = findViewById(R.id.layout_live_pusher_info);
        pusherInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a user from the bean's presenter fields, so the same user info dialog
                // serves both the presenter and the audience avatars.
                LiveUserBean user = LiveUserBean.presenterOf(liveBean);
                userInfoDialog.showUser(user);
            }
        });
        headIconView = (ImageView) findViewById(R.id.img_head_icon);
        pusherNameView = (TextView) findViewById(R.id.txt_pusher_name);
        pusherInfoView = (TextView) findViewById(R.id.txt_pusher_info);
        introduceIcon = (ImageView) findViewById(R.id.ic_introduce);
        introduceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introduceDialog.show();
            }
        });

        closeButton = (ImageView) findViewById(R.id.ic_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLive();
            }
        });

        // The dialogs are created after the click listeners that use them. This works because
        // clicks can only arrive after onCreate returns; likewise, the user info listener reaches
        // reportDialog only when a report is chosen.
        introduceDialog = new LiveIntroduceDialog(this, liveBean.desc);

        userInfoDialog = new UserInfoDialog(this);
        userInfoDialog.setListener(new UserInfoDialog.OnReportListener() {
            @Override
            public void onReport(String reportReason) {
                LivePlayDetailActivity.this.reportReason = reportReason;
                reportDialog.show();
            }
        });

        reportDialog = new ReportDialog(this, "live_viewer");
        reportDialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(ReportBean bean) {
                submitReport(bean, reportReason);
            }
        });

        avatarList = (RecyclerView) findViewById(R.id.rv_user_avatar);
        avatarList.setVisibility(View.VISIBLE);
        avatarAdapter = new LiveUserAvatarListAdapter(this, users);
        avatarAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                LiveUserBean user = users.get(pos);
                userInfoDialog.showUser(user);
            }
        });
        avatarList.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarList.setLayoutManager(layoutManager);

        // These three views must be found before initResultViews below, which writes to
        // countLayout and countView.
        countLayout = findViewById(R.id.view_live_count);
        typeIcon = (ImageView) findViewById(R.id.img_live_type);
        countView = (TextView) findViewById(R.id.txt_live_count);
        // A bean type of 2 swaps the icon; other types keep the layout's default.
        if (liveBean.type == 2) {
            typeIcon.setImageResource(R.mipmap.ic_voice);
        }
        countView.setText(liveBean.watch_count + "\u4eba\u89c2\u770b");
        // Hidden by default; only initResultViews shows it, for a pusher with a result bean.
        countLayout.setVisibility(View.GONE);

        if (type == 1) {
            initIntroduceViews();
        } else if (type == 2) {
            initResultViews();
        }
        Glide.with(this)
                .load(liveBean.teacherHead_thumb)
                .asBitmap()
                .centerCrop()
                .placeholder(R.color.image_bg)
                .into(headIconView);
        pusherNameView.setText(liveBean.teacherName);
        if (!TextUtils.isEmpty(liveBean.company)) {
            pusherInfoView.setText(liveBean.company);
        } else {
            pusherInfoView.setText("");
        }

        // Both stub layouts assign the title and introduce views, so these stay null only when
        // type is neither 1 nor 2.
        if (liveTitleView != null) {
            liveTitleView.setText(liveBean.title);
        }

        if (introduceTextView != null) {
            introduceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introduceDialog.show();
                }
            });
        }
    }

    /**
     * Fetches the live detail first, then routes. Status 4 only shows a toast. A non-owner always
     * lands on this screen, and so does the owner when pushPlatform is 1. Otherwise, for the
     * owner: status 2 reopens the link-mic live, status 1 with master_enter_delay 0 opens the
     * link-mic prepare screen, and any other case opens this screen.
     */
    public static void openLiveRoom(final Context context, String liveId) {
        // The dialog is local because the method is static, and both callbacks dismiss it.
        final Dialog loadingDialog = DialogUtils.createProgressDialog(context);
        loadingDialog.show();

        LiveDetailRequest request = new LiveDetailRequest(liveId) {
            @Override
            public void onLiveDetailLoaded(LiveBean bean) {
                loadingDialog.dismiss();
                if (bean.status == 4) {
                    ToastUtils.showToast("\u62b1\u6b49\uff0c\u8be5\u76f4\u64ad\u623f\u95f4\u5df2\u88ab\u7ba1\u7406\u5458\u5173\u95ed\u5566");
                    return;
                }
                if (bean.userId.equals(UserAccout.getUserId())) {
                    if (bean.pushPlatform == 1) {
                        LivePlayDetailActivity.startPlay(context, bean);
                    } else {
                        if (bean.status == 2) {
                            LivePublisherActivity.startLinkMicLive(context, bean);
                        } else if (bean.status == 1) {
                            if (bean.master_enter_delay == 0) {
                                LivePublisherActivity.startLinkMicPrepare(context, bean);
                            } else {
                                LivePlayDetailActivity.startPlay(context, bean);
                            }
                        } else {
                            LivePlayDetailActivity.startPlay(context, bean);
                        }

                    }
                } else {
                    LivePlayDetailActivity.startPlay(context, bean);
                }
            }

            @Override
            public void onGetfaild(String err_msg) {
                ToastUtils.showToast(err_msg);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Opens the introduce layout (type 1) with no pusher flag or result.
     */
    public static void startPlay(Context context, LiveBean bean) {
        Intent intent = new Intent(context, LivePlayDetailActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_TYPE, 1);
        context.startActivity(intent);
    }

    /**
     * Opens the result layout without a result bean, so only the exit handling depends on pusher.
     */
    public static void startViewing(Context context, boolean pusher, LiveBean bean) {
        Intent intent = new Intent(context, LivePlayDetailActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_TYPE, 2);
        intent.putExtra(KEY_IS_PUSHER, pusher);
        context.startActivity(intent);
    }

    /**
     * Opens the result layout with statistics, which show only when pusher is true.
     */
    public static void startResultView(Context context, boolean pusher, LiveBean bean, LiveResultBean resultBean) {
        Intent intent = new Intent(context, LivePlayDetailActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_RESULT_BEAN, resultBean);
        intent.putExtra(KEY_TYPE, 2);
        intent.putExtra(KEY_IS_PUSHER, pusher);
        context.startActivity(intent);
    }

    /**
     * 显示二次提示确定框
     */
    public void showConfirmDialog(String msg, Boolean isKick) {
        AlertDialog.Builder msgBox = new AlertDialog.Builder(this);

        msgBox.setCancelable(true);
        msgBox.setTitle(msg);

        // With isKick false, a cancel button is added next to confirm. With isKick true only the
        // confirm button appears, and it likewise finishes the activity.
        if (!isKick) {
            msgBox.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LivePlayDetailActivity.this.finish();
                }
            });

            msgBox.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {

            msgBox.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LivePlayDetailActivity.this.finish();
                }
            });

        }
        AlertDialog dialog = msgBox.create();
        dialog.show();
        // Outside touches are blocked once the dialog is shown, while setCancelable true still
        // lets the back key dismiss it.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void submitReport(ReportBean bean, String reportReason) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        // The category string matches the one given to ReportDialog. The reason is whatever the
        // user info dialog step last stored.
        ReportRequest request = new ReportRequest(bean.id, "live_viewer", liveBean.liveId, reportReason) {
            @Override
            public void onSubmitSuc() {
                ToastUtils.showToast("\u4e3e\u62a5\u6210\u529f");
                loadingDialog.dismiss();
            }

            @Override
            public void onSubmitfail(String err_msg) {
                ToastUtils.showToast(err_msg);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().post(request);
    }
}
