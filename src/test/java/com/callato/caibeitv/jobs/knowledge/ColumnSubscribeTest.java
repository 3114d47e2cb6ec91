/*
 * Checks a teacher's column page against stubbed teacher-detail and buy answers. The page loads
 * the detail for the teacher_id extra and labels its subscribe button from the subscription's
 * _title. A buy answer with a price opens the payment screen with its order code. A zero-price
 * answer completes with a success dialog, after which the page reloads the detail and hides the
 * subscribe view.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ColumnDetailActivity;
import com.callato.caibeitv.activity.PayActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribing to a priced column goes to payment; a free subscription completes at once. */
@RunWith(RobolectricTestRunner.class)
public class ColumnSubscribeTest extends CompanyUserJob {
    @Test
    public void pricedSubscriptionPaysFreeOneCompletes() throws Exception {
        // One subscription priced 990, whose _title is the label expected on the button.
        server.answer("/v3/teachers/detail.json", "{\"code\":200,\"data\":{\"articles\":[],\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\","
                + "\"avatar\":\"\",\"avatar_thumb\":\"\",\"_subscriptions\":[{\"id\":\"s1\",\"price\":990,\"_title\":\"订阅专栏 ¥9.9/年\","
                + "\"_price_1\":\"¥9.9\",\"_price_2\":\"一年\"}]}}}");
        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":990,\"order_code\":\"o-88\",\"_subject\":\"王老师专栏\"}}");
        final Activity column = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class)
                .putExtra("teacher_id", "t1"));
        final TextView join = (TextView) column.findViewById(R.id.tv_join_course);
        assertTrue(Steps.waitUntil(() -> "订阅专栏 ¥9.9/年".contentEquals(join.getText())));
        assertEquals("teacher=t1", Steps.first(server, "/v3/teachers/detail.json").query);

        column.findViewById(R.id.view_column).performClick();
        // For a priced buy, the payment screen gets the order code from the buy answer.
        Intent pay = AppStart.waitForNext(column);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getExtras().toString(), pay.getExtras().toString().contains("o-88"));
        // Keeps the last buy request, so the one checked is the click just made; if none was sent,
        // buy stays null and the next line throws.
        ApiServer.Request buy = null;
        for (ApiServer.Request request : server.requests()) {
            buy = "/v2/buy.json".equals(request.path) ? request : buy;
        }
        // The body names the subscription id and type 3.
        assertTrue(buy.body, buy.body.contains("subscription=s1") && buy.body.contains("type=3"));
        // The subscription is unpaid, so the subscribe view is still shown.
        assertTrue(column.findViewById(R.id.view_column).isShown());

        // A current_price of 0 skips payment, and the detail restub reports the column as
        // subscribed with no offers left.
        server.answer("/v2/buy.json", "{\"code\":200,\"message\":\"\",\"data\":{\"current_price\":0,\"order_code\":\"o-89\"}}");
        server.answer("/v3/teachers/detail.json", "{\"code\":200,\"data\":{\"articles\":[],\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\","
                + "\"avatar\":\"\",\"avatar_thumb\":\"\",\"_subscribed\":\"1\",\"_subscriptions\":[]}}}");
        column.findViewById(R.id.view_column).performClick();
        assertTrue(Steps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("购买成功!", shadowOf(done).getMessage().toString());
        // The detail must be fetched again after the buy, so its last index among the request
        // paths has to come after the buy's.
        assertTrue(Steps.waitUntil(() -> Steps.paths(server).lastIndexOf("/v3/teachers/detail.json") > Steps.paths(server).lastIndexOf("/v2/buy.json")));
        // The reloaded, subscribed detail hides the subscribe view.
        assertFalse(column.findViewById(R.id.view_column).isShown());
    }
}
