/*
 * Calls CaibeiModule directly, as a native module bound to a WXSDKInstance built over a launched
 * WeexActivity, with no Weex engine running. Every JSCallback reply is appended to the answers
 * list, so the tests read replies in call order. The tests cover fetch relayed through the stub
 * server, jumping to a web page, reading screen info, sending a message, closing, refused calls,
 * and pushData storing statistics events through DatabaseHelper.
 */
package com.callato.caibeitv.jobs.settings;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.activity.WeexActivity;
import com.callato.caibeitv.database.model.EventDataBean;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.weex.CaibeiModule;
import com.gartaria.caibeitv.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Weex page's native module, called as the Weex engine would call it from a page of the Weex screen (the engine itself is not here). */
@RunWith(RobolectricTestRunner.class)
public class WeexModuleTest {
    private ApiServer server;
    private Activity weex;
    private CaibeiModule module;
    /**
     * Shared sink for callback results; the method reference below adds each value the module
     * passes back, so answers.get(0) is the first reply.
     */
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = answers::add;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class);
        // The URL and model extras are the ones used to open the Weex screen for the job map
        // route.
        weex = AppStart.launch(intent.putExtra("URL", "scydcaibei://weex_job_map?job_id=8").putExtra("model", "weex_job_map"));
        Steps.settle(300);
        module = new CaibeiModule();
        // mWXSDKInstance is set by hand because no engine creates this module; the module reaches
        // the launched activity through it.
        module.mWXSDKInstance = new WXSDKInstance(weex);
    }

    @Test
    public void fetchJumpInfoMessageAndClose() throws Exception {
        server.answer("/v1/job/map.json", "{\"code\":200,\"data\":{\"n\":1}}");
        // Params are sent as form fields: the params object {job_id: 8} appears in the body as
        // job_id=8, and the server's JSON comes back wrapped under data with message ok.
        module.fetch("{\"url\":\"/v1/job/map.json\",\"method\":\"POST\",\"params\":{\"job_id\":8}}", callback);
        assertTrue(Steps.waitUntil(() -> !answers.isEmpty()));
        assertEquals("{\"message\":\"ok\",\"data\":{\"code\":200,\"data\":{\"n\":1}}}", answers.get(0));
        assertTrue(Steps.last(server, "/v1/job/map.json").body.contains("job_id=8"));

        module.jumpNative(server.getBaseUrl() + "explain-detail?id=3");
        assertEquals(WebActivity.class.getName(), shadowOf(weex).getNextStartedActivity().getComponent().getClassName());
        assertTrue(module.getWeexInfo().contains("\"statusBarHeight\""));
        module.sendWeexMessage("{\"refresh\":1}");
        Steps.settle(200);
        // sendWeexMessage leaves the screen open; only closeApp below finishes it.
        assertFalse(weex.isFinishing());

        module.closeApp();
        assertTrue(weex.isFinishing());
    }

    /** What the module refuses: a method other than get/post, a call that is not JSON, a link the app does not know. */
    @Test
    public void refusedCalls() throws Exception {
        module.fetch("{\"url\":\"/v1/job/map.json\",\"method\":\"delete\"}", callback);
        module.fetch("job_id=8", callback);
        // Replies arrive in call order: the delete method gets the first message, the string that
        // is not JSON gets the second.
        assertEquals("[{\"message\":\"不支持的请求方式\"}, {\"message\":\"未知错误\"}]", answers.toString());
        Steps.settle(300);
        // Settled first so that any asynchronous request would have had time to arrive before
        // checking that none was sent.
        assertFalse(Steps.sent(server, "/v1/job/map.json"));

        module.jumpNative("scydcaibei://no_such_page");
        assertEquals(weex.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
    }

    /** A page's statistics event is kept (times in seconds, its params) for the next upload; one without module_code is dropped. */
    @Test
    public void pushDataKeepsEventsWithAModule() throws Exception {
        // Counted first because earlier events may already be stored; the test only checks a
        // difference of one.
        int before = DatabaseHelper.queryOrderedAsc(EventDataBean.class, "action_id").size();
        module.pushData("{\"event_code\":\"open\",\"start_time\":1500}");
        module.pushData("{\"module_code\":\"job_map\",\"event_code\":\"open\",\"start_time\":1500,\"end_time\":1560,\"params\":{\"job_id\":8}}");
        List<EventDataBean> kept = DatabaseHelper.queryOrderedAsc(EventDataBean.class, "action_id");
        assertEquals(before + 1, kept.size());
        EventDataBean event = null;
        // The last bean with module_code job_map is taken; the event without module_code was never
        // stored.
        for (EventDataBean bean : kept) {
            if ("job_map".equals(bean.module_code)) {
                event = bean;
            }
        }
        assertEquals("1500", event.start_time);
        assertEquals("1560", event.end_time);
        // Numeric param values are stored as strings: job_id 8 becomes "8" in exit_info.
        assertEquals("{\"job_id\":\"8\"}", event.exit_info);
    }
}
