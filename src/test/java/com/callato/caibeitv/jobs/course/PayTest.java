/*
 * Opens the pay screen for order OC-77 priced 1990 and tries both pay choices. The Alipay choice
 * sends a pay request with type 3 and ends in the pay-failed toast with the screen still open. The
 * WeChat choice is refused at once with a toast and sends nothing to the server.
 */
package com.callato.caibeitv.jobs.course;

import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pay for an order; the pay stand-ins answer unpaid and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends CompanyUserJob {
    /**
     * Builds the pay intent with the order code, course name, an integer price and an
     * introduction, all through PayActivity's extra keys.
     */
    private PayActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_ORDER_ID, "OC-77");
        intent.putExtra(PayActivity.EXTRA_COURSE_NAME, "安全生产");
        intent.putExtra(PayActivity.EXTRA_PRICE, 1990);
        intent.putExtra(PayActivity.EXTRA_INTRODUCE, "课程");
        return (PayActivity) AppStart.launch(intent);
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        server.answer("/v2/pay.json", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":\"app_id=1&biz_content=x\"}}");
        PayActivity activity = open();
        activity.findViewById(R.id.view_ali_pay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        ApiServer.Request pay = Steps.waitForRequest(server, "/v2/pay.json");
        assertNotNull(pay);
        // The request names the order code, and type=3 is the value the Alipay choice sends.
        assertTrue(pay.query, pay.query.contains("order_code=OC-77") && pay.query.contains("type=3"));
        Steps.settle(1000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatPayClosedOnThisChannel() throws Exception {
        PayActivity activity = open();
        activity.findViewById(R.id.view_wechart_pay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        Steps.settle(300);
        assertEquals("抱歉，暂不支持该支付，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request, so the server has logged none.
        assertTrue(server.requests().isEmpty());
    }
}
