package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.os.Looper;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What the group jobs share: the user with the IM connected, the group entered. */
final class Group {
    private Group() {
    }

    /** The API stand-in with no answers yet, and the company user logged in with a name and avatar, the
     * outside SDKs started (the privacy policy agreed) and its IM connected. */
    static ApiServer server() throws Exception {
        ApiServer server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        UserInfo user = UserAccout.getUserInfo();
        user.setNickname("学员甲");
        user.setAvatar_thumb("avatar.png");
        DatabaseHelper.save(user);
        MainApplication.getInstance().initThirdPartySdks();
        MainApplication.getInstance().bindAlias("10001", "10001");
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /** Group 3001 (IM group im3001) entered as the app enters it, with the given extra flags. */
    static Activity enterGroup(ApiServer server, String flags) throws Exception {
        server.answer("/cgroup/detail.json", "{\"code\":200,\"data\":{\"rolename\":\"学员\",\"username\":\"公司\",\"cgroup\":"
                + "{\"id\":\"3001\",\"title\":\"新员工培训班\",\"im_group\":\"im3001\",\"member_count\":2," + flags + "}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingGroupMainActivity.showActivity(host, "3001", 0);
        return AppStart.launch(AppStart.waitForNext(host));
    }
}
