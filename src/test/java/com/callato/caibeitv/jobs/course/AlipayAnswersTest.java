/*
 * Checks how the pay screen reacts to each Alipay result status. PayTask returns whatever status
 * string the test sets, and every payWithAlipay call launches a new pay screen that requests
 * /v2/pay.json and runs that result. Status 8000 must leave the screen open and the refresh flag
 * untouched, while 9000 must close it, show the success toast and set the flag.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Constant;
import com.gartaria.caibeitv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alipay's answer decides: "8000" waits for confirmation on the pay screen, only "9000" counts as paid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayAnswersTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // The pay answer's result string is the order text the app hands on to PayTask.
        server.answer("/v2/pay.json", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":\"app_id=1&biz_content=x\"}}");
    }

    @After
    public void tearDown() {
        // The result set in PayTask outlives this test, so it goes back to a 6001 cancel after
        // each one.
        PayTask.setResultForTest("resultStatus={6001};memo={用户取消};result={}");
    }

    /**
     * Launches the pay screen for order OC-77 at price 1990, selects Alipay, then presses pay; the
     * returned screen has already started paying.
     */
    private PayActivity payWithAlipay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_ORDER_ID, "OC-77");
        intent.putExtra(PayActivity.EXTRA_COURSE_NAME, "安全生产");
        intent.putExtra(PayActivity.EXTRA_PRICE, 1990);
        intent.putExtra(PayActivity.EXTRA_INTRODUCE, "课程");
        PayActivity activity = (PayActivity) AppStart.launch(intent);
        activity.findViewById(R.id.view_ali_pay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        return activity;
    }

    @Test
    public void pendingStaysThenPaidCloses() throws Exception {
        // The flag is static, so it is cleared first; otherwise a true left by earlier code would
        // make both checks meaningless.
        Constant.isIsNeedRefreshPayStatus = false;
        PayTask.setResultForTest("resultStatus={8000};memo={};result={}");
        PayActivity pending = payWithAlipay();
        assertTrue(Steps.waitUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pending.isFinishing());
        // A pending answer must not set the flag; only a paid one does.
        assertFalse(Constant.isIsNeedRefreshPayStatus);

        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        PayActivity paid = payWithAlipay();
        assertTrue(Steps.waitUntil(paid::isFinishing));
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(Constant.isIsNeedRefreshPayStatus);
        // Each of the two launches requests the pay order once.
        assertEquals(2, Steps.requests(server, "/v2/pay.json").size());
    }
}
