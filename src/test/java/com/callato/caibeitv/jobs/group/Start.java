package com.callato.caibeitv.jobs.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.TrainingGroupMainActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.UserAccout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the group jobs share: AppStart's package-private helpers reached from here, the group entered. */
final class Start {
    private Start() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Class.forName("com.callato.caibeitv.AppStart").getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** The API stand-in with no answers yet, and the company user logged in with a name and avatar, the
     * outside SDKs started (the privacy policy agreed) and its IM connected. */
    static ApiServer server() throws Exception {
        ApiServer server = (ApiServer) call("startServer", new Class<?>[]{String.class}, "start/answers.json");
        call("logIn", new Class<?>[0]);
        UserInfo user = UserAccout.getUserInfo();
        user.setNickname("学员甲");
        user.setAvatar_thumb("avatar.png");
        DatabaseHelper.save(user);
        MainApplication.getInstance().initThirdPartySdks();
        MainApplication.getInstance().bindAlias("10001", "10001");
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    static Activity launch(Intent intent) throws Exception {
        assertNotNull(intent);
        return (Activity) call("launch", new Class<?>[]{Intent.class}, intent);
    }

    static Intent waitForNext(Activity activity) throws Exception {
        return (Intent) call("waitForNext", new Class<?>[]{Activity.class}, activity);
    }

    /** Group 3001 (IM group im3001) entered as the app enters it, with the given extra flags. */
    static Activity enterGroup(ApiServer server, String flags) throws Exception {
        server.answer("/cgroup/detail.json", "{\"code\":200,\"data\":{\"rolename\":\"学员\",\"username\":\"公司\",\"cgroup\":"
                + "{\"id\":\"3001\",\"title\":\"新员工培训班\",\"im_group\":\"im3001\",\"member_count\":2," + flags + "}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingGroupMainActivity.showActivity(host, "3001", 0);
        return launch(waitForNext(host));
    }

    /** Requests the stand-in received for a path. */
    static List<ApiServer.Request> find(ApiServer server, String path) {
        List<ApiServer.Request> out = new ArrayList<>();
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                out.add(request);
            }
        }
        return out;
    }

    /**
     * Waits until the stand-in has answered `count` requests for a path (8 s at most), then lets the
     * main looper run the answers' callbacks and lay the screens out. The main looper does not run
     * while waiting, so a callback's follow-up request waits for settle().
     */
    static void waitForRequests(ApiServer server, String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (find(server, path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
        settle();
    }

    /** Runs what is due on the main looper and the next frames' layout. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the shown view that reads `text` (or its nearest clickable parent), as a user would. */
    static void tap(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text, true);
        assertNotNull(text + " not shown in " + texts(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps what reads `text` in the dialog on top. */
    static void tapInDialog(String text) {
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, true);
        assertNotNull(text + " not in the dialog", view);
        view.performClick();
        settle();
    }

    private static View findText(View view, String text, boolean whole) {
        if (!view.isShown()) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (whole ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (the view right under a list) that shows `text`. */
    static View row(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text, false);
        assertNotNull(text + " not shown in " + texts(activity), view);
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether any text the screen shows contains `part`. */
    static boolean shows(Activity activity, String part) {
        return findText(activity.getWindow().getDecorView(), part, false) != null;
    }

    /** A form body the app sent, decoded. */
    static String decoded(ApiServer.Request request) throws Exception {
        return URLDecoder.decode(request.body, "UTF-8");
    }

    /** The texts the screen shows. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
