/*
 * Runs the payment screen for one course order, paid by WeChat or Alipay. onCreate reads the order
 * id, course name, price and introduction from the extras that start() writes, and closes the
 * screen when the order id is empty. The pay button calls startPay, which picks the channel from
 * the WeChat checkbox, checks that WeChat can be used, and sends a CoursePayRequest. The server's
 * reply is handed to the WeChat SDK, or to an Alipay PayTask on a worker thread whose result
 * returns through payHandler on the main thread. showLoading and hideLoading lock and unlock the
 * button around this, and isWaitingResult lets onResume clear the loading state after returning
 * from WeChat.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.PaySucEvent;
import com.callato.caibeitv.extra.PayResult;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CoursePayRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Intent keys shared by start(), which writes them, and onCreate, which reads them back.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_COURSE_NAME = "course_name";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_INTRODUCE = "introduc";

    private TextView coursePriceNameView;
    private TextView priceView;
    private TextView introduceView;
    private ProgressBar progressBar;
    private TextView payTextView;
    private CheckBox wechatCheckBox;
    private CheckBox aliCheckBox;
    private View payButton;
    private View wechatPayLayout;
    private View aliPayLayout;

    private String orderId;
    private int price;
    private String courseName;
    private String introduce;

    /**
     * 2 for WeChat and 3 for Alipay; it is set on each click and read inside the request callback,
     * so the reply is routed by the channel chosen when the request was sent.
     */
    public int payType;
    /**
     * Set to true only once a WeChat request has been dispatched; the Alipay path resets it to
     * false.
     */
    private boolean isWaitingResult = false;

    private static final int MSG_ALI_PAY_RESULT = 1;

    private IWXAPI wxApi;

    /**
     * Built as a field, so it binds to the main thread's looper; this lets the Alipay worker
     * thread hand its result back for UI work such as toasts and finish().
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALI_PAY_RESULT:
                    // The raw result string from PayTask.pay is parsed here to pull out its status
                    // code.
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();

                    /**
                     * 判断resultStatus 为“9000”则代表支付成功
                     */
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The refresh flag is set before the event is posted and the screen
                        // closes, so other screens see it when they react.
                        Constant.isIsNeedRefreshPayStatus = true;
                        EventBus.getDefault().post(new PaySucEvent());
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Any status other than 9000 leaves the screen open so the user can
                            // try again; the button was already unlocked when the Alipay thread
                            // started.
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startPay() {
        // 2: 微信支付, 3: 支付宝支付
        payType = wechatCheckBox.isChecked() ? 2 : 3;
        boolean can = true;

        // WeChat must pass three checks in turn: not a special channel, app installed, and a high
        // enough API level; any failure shows a toast and no request is sent.
        if (can && payType == 2) {
            if(MainApplication.getInstance().isSpecialChannel()){
                Utils.toast("抱歉，暂不支持该支付，请选择其他支付方式");
                can = false;
            }else if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showLongToast(R.string.wechar_not_install);
                can = false;
            } else {
                // Compares the installed WeChat's reported API level with this fixed minimum; a
                // lower value blocks payment.
                boolean checkOK = wxApi.getWXAppSupportAPI() >= 0x22000001;
                if (!checkOK) {
                    ToastUtils.showLongToast(R.string.wechar_version);
                    can = false;
                }
            }

        }
        if(can) {
            // Locks the pay button so repeated taps cannot send duplicate requests while one is in
            // flight.
            showLoading();
            // The success response holds data for one channel: a JSON object of WeChat fields, or
            // an Alipay order string passed to PayTask unchanged.
            CoursePayRequest request = new CoursePayRequest(orderId, payType) {
                @Override
                public void onPaySuccess(String response) {
                    try {
                        if (PayActivity.this.payType == 2) {
                            // 微信支付
                            handleWechatPay(response);
                        } else if (PayActivity.this.payType == 3) {
                            // 支付宝支付
                            handleAliPay(response);
                            // Alipay unlocks the button as soon as its thread starts; WeChat stays
                            // locked until onResume runs after the user returns from WeChat.
                            hideLoading();
                        }

                    } catch (Exception e) {
                        // Catches errors such as a missing JSON field in the WeChat payload and
                        // reports them with a generic pay error message.
                        DialogUtils.showMessage(PayActivity.this, PayActivity.this.getString(R.string.pay_error));
                    }
                }

                @Override
                public void onPayFailure(String msg) {
                    hideLoading();
                    DialogUtils.showMessage(PayActivity.this, msg);
                }
            };
            HttpManager.getInstance().getWithContext(this, request);
        }
    }

    private void initViews() {
        coursePriceNameView = ((TextView) findViewById(R.id.pay_course_name));
        coursePriceNameView.setText(courseName);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setText(Utils.formatPrice(price));
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechart);
        aliCheckBox = (CheckBox) findViewById(R.id.cb_ali);
        payButton = findViewById(R.id.btn_pay);
        payTextView = (TextView) findViewById(R.id.tv_pay);
        introduceView = (TextView) findViewById(R.id.tv_introduce);
        introduceView.setText(introduce);
        // Hides the introduction row when the text is null or empty.
        if(TextUtils.isEmpty(introduce)) {
            introduceView.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.pbar_loading);
        wechatPayLayout = findViewById(R.id.view_wechart_pay);
        aliPayLayout = findViewById(R.id.view_ali_pay);

        // The two row layouts act as a radio pair: tapping either row checks its box and clears
        // the other one.
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(true);
                aliCheckBox.setChecked(false);
            }
        });

        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(true);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });
    }

    private void onPayClick() {
        startPay();
    }

    private void showLoading() {
        payButton.setClickable(false);
        payTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        payButton.setClickable(true);
        payTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        // Falls back to 0 when no price extra was passed.
        price = getIntent().getIntExtra(EXTRA_PRICE, 0);
        introduce = getIntent().getStringExtra(EXTRA_INTRODUCE);

        // finish() only asks for the screen to close; the remaining setup below still runs in this
        // call.
        if (TextUtils.isEmpty(orderId)) {
            finish();
        }
        initViews();

        // 微信支付
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat only means the user came back; the result is not known here, so
        // this just unlocks the button.
        if (isWaitingResult) {
            // 从微信支付返回后让等待消失，并不代表微信支付成功失败
            hideLoading();
        }
    }

    /**
     * Only entry point shown; it packs all four values under the EXTRA_ keys that onCreate
     * expects.
     */
    public static void start(Context context, String orderId, String courseName, String introduce, int price) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_INTRODUCE, introduce);
        context.startActivity(intent);
    }

    /********
     * 下面开始各种支付操作
     **************************************/

    private void handleWechatPay(String json) throws Exception {
        // Set before parsing, so the loading state clears on return even if building the request
        // fails.
        isWaitingResult = true;

        // Every key is read with getString, which throws JSONException when a key is missing; the
        // exception reaches the catch in onPaySuccess.
        JSONObject sonObject = new JSONObject(json);
        PayReq request = new PayReq();
        // 应用id
        request.appId = sonObject.getString("appid");
        // 商家id号
        request.partnerId = sonObject.getString("partnerid");
        // 微信生成的预支付订单号
        request.prepayId = sonObject.getString("prepayid");
        // 随机字符串
        request.nonceStr = sonObject.getString("noncestr");
        // 时间戳
        request.timeStamp = sonObject.getString("timestamp");
        // 扩展字段
        request.packageValue = sonObject.getString("package");
        // 签名
        request.sign = sonObject.getString("sign");
        // The app id comes from the server reply and is registered just before the request is
        // sent, since the API object was created with no app id.
        wxApi.registerApp(request.appId);
        wxApi.sendReq(request);
    }

    private void handleAliPay(final String payInfo) throws Exception {
        // The Alipay result arrives through payHandler rather than onResume, so the flag is
        // cleared.
        isWaitingResult = false;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread rather than the main thread.
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = MSG_ALI_PAY_RESULT;
                msg.obj = result;
                // Only main-thread code may touch the UI, so the result goes to payHandler instead
                // of being handled on this thread.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
