/*
 * Displays the result of a WeChat Pay request. The SDK starts this activity with the result, and
 * onCreate or onNewIntent hands the intent to IWXAPI.handleIntent, which then calls onResp. onResp
 * picks the icon and text from the error code and, except on cancel, finishes a current
 * PayActivity. A success also raises a shared refresh flag and posts a PaySucEvent.
 */
package com.gartaria.caibeitv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.entity.PaySucEvent;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Constant;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    private ImageView img_state;
    private TextView tv_info;

    private void initView() {
        img_state = (ImageView) findViewById(R.id.img_state);
        tv_info = (TextView) findViewById(R.id.tv_info);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Binding the views first matters because handleIntent may call onResp immediately, and
        // onResp updates them.
        initView();
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest payment intent instead of the
        // one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "onPayFinish, errCode = " + resp.errCode;
        // 仅处理微信支付的回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // On cancel the screen simply closes, without updating the views or touching
            // PayActivity.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                img_state.setImageResource(R.mipmap.pay_suc);
                tv_info.setText(R.string.pay_suc);
                // Set before posting so that any subscriber run during post already reads the flag
                // as true.
                Constant.isIsNeedRefreshPayStatus = true;
                EventBus.getDefault().post(new PaySucEvent());
                exitPayActivity();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                img_state.setImageResource(R.mipmap.pay_faild);
                tv_info.setText(R.string.pay_failed);
                exitPayActivity();
            } else {
                img_state.setImageResource(R.mipmap.pay_wait);
                tv_info.setText(R.string.unknown_error);
                exitPayActivity();
            }
        }
    }

    private void exitPayActivity() {
        // The tracked current activity is finished only when it is a PayActivity, which leaves
        // this result screen visible.
        Activity activity = ActivityManage.getActivityManage().getCurrentActivity();
        if (activity instanceof PayActivity)
            activity.finish();
    }
}
