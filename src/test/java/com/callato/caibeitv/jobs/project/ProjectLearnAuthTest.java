/*
 * Checks learning authorisation on a project's video task: with enable_learn_auth set and
 * rule_type 2 from the config endpoint, tapping the task fetches the config and the user's profile
 * and shows a dialog with the masked mobile number. Only after the code is sent, typed and
 * validated does the video activity open. The stubs for config, profile, send and validate are all
 * set before the detail page opens, since the tap triggers them in sequence.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.ProjectDetailActivity;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project with learning authorisation: its video task asks the study rule, and rule 2 wants the SMS code first. */
@RunWith(RobolectricTestRunner.class)
public class ProjectLearnAuthTest extends CompanyUserJob {
    @Test
    public void aVideoTaskOpensOnlyAfterTheSmsCodeTheRuleAsksFor() throws Exception {
        // enable_learn_auth true, need_to_join 0 and one unlocked video item a1 titled "叉车入门" in
        // the first group.
        server.answer("/studies/detail.json", "{\"code\":200,\"data\":{\"is_apply\":1,\"enable_learn_auth\":true,"
                + "\"project\":{\"id\":\"p1\",\"name\":\"安全生产\",\"name_desc\":\"\",\"cover\":\"\"},"
                + "\"purchase\":{\"good_id\":\"p1\",\"need_to_join\":0},"
                + "\"assets\":[{\"id\":\"g1\",\"title\":\"第一阶段\",\"items\":[{\"id\":\"a1\",\"title\":\"叉车入门\",\"asset\":\"v1\","
                + "\"link\":\"\",\"type\":2,\"material_type\":1,\"unlocked\":1,\"_number\":\"1\"}]}]}}");
        // rule_type 2 with playing allowed is the rule that asks for the SMS code.
        server.answer("/mohrss/mohrss-config.json", "{\"code\":200,\"data\":{\"rule_type\":2,\"is_allow_play\":1}}");
        // The masked mobile the dialog is expected to show.
        server.answer("/user/profile.json", "{\"code\":200,\"data\":{\"mobile\":\"138****0000\"}}");
        server.answer("/learn-auth/pin-code/send.json", "{\"code\":200,\"data\":{}}");
        server.answer("/learn-auth/pin-code/validate.json", "{\"code\":200,\"data\":{\"success\":1}}");
        // app is inherited from CompanyUserJob; the helper starts the detail activity, which is
        // then picked up and launched.
        ProjectDetailActivity.showActivity(app, "p1", 0);
        assertTrue(Steps.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Activity detail = AppStart.launch(shadowOf(app).getNextStartedActivity());
        Steps.waitUntil(() -> Steps.find(detail.getWindow().getDecorView(), "叉车入门") != null);

        // Tapping the task asks the config with stage_assert=a1 and then the profile; the test
        // waits on the profile request.
        Steps.clickable(detail.getWindow().getDecorView(), "叉车入门").performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/user/profile.json")));
        assertTrue(Steps.last(server, "/mohrss/mohrss-config.json").query.contains("stage_assert=a1"));
        // Lets the dialog appear before reading the latest one.
        Steps.settle(300);
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(Steps.texts(check.getWindow().getDecorView()), Steps.texts(check.getWindow().getDecorView()).contains("138****0000"));
        // Nothing may start from the detail page until the code is validated.
        assertEquals("nothing opens before the code", null, shadowOf(detail).peekNextStartedActivity());

        // Sending the code targets the project, target=p1, with type=1 in the body.
        check.findViewById(R.id.btn_code).performClick();
        assertTrue(Steps.waitUntil(() -> Steps.sent(server, "/learn-auth/pin-code/send.json")));
        String sent = Steps.last(server, "/learn-auth/pin-code/send.json").body;
        assertTrue(sent, sent.contains("target=p1") && sent.contains("type=1"));
        ((EditText) check.findViewById(R.id.phone_code)).setText("1234");
        // Confirm validates pin_code=1234, and only then is VideoActivity started from the detail
        // page.
        check.findViewById(R.id.btn_confirm).performClick();
        Intent video = Steps.next(detail);
        assertNotNull(video);
        assertTrue(Steps.last(server, "/learn-auth/pin-code/validate.json").body.contains("pin_code=1234"));
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
    }
}
