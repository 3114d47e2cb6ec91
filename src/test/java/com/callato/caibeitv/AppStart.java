/*
 * Drives the app by hand under Robolectric and prints what each screen shows. startServer resets
 * static singletons, loads canned answers into one shared ApiServer and points the app's host
 * setting at it. logIn then stores a saved session, and launch builds the launcher activity.
 * waitForNext runs the main looper until that activity starts another, and each screen reached
 * this way has its visible texts printed by a recursive walk of its view tree, followed by every
 * request the server recorded. The other tests call these static helpers in the same order:
 * startServer, then any extra answers, then logIn, then launch.
 */
package com.callato.caibeitv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. Not a test (its name keeps `mvn test` from running it); the
 * README's start command runs it. It starts the API stand-in with the sample answers of
 * src/test/resources/start/answers.json, points the app's base_host_url setting at it, keeps a
 * company user's earlier login, launches the manifest's launcher, agrees to the privacy dialog as a user would, follows each activity
 * that is started and prints each screen's title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Upper bound for waitForNext's polling; at about 100 ms per round that is some 80 rounds of
     * idling before it gives up and returns null.
     */
    private static final long WAIT_MILLIS = 8000;
    /**
     * Null only until the first startServer call in a sandbox; later calls reuse and clear the
     * same instance, so the base URL stays the same across tests.
     */
    private static ApiServer server;

    @Test
    public void start() throws Exception {
        // This local hides the static field but holds the same instance, since startServer returns
        // the field.
        ApiServer server = startServer("start/answers.json");
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned, so its layout exists when it is read below.
        Activity activity = launch(intent);
        // The null and isShowing checks let the run go on when no dialog is open, or when the
        // latest dialog was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("隐私政策对话框", dialog.getWindow().getDecorView());
            // performClick runs the confirm listener at once; any activity this starts is picked
            // up by waitForNext in the loop below.
            dialog.findViewById(com.gartaria.caibeitv.R.id.txt_confirm).performClick();
        }
        // At most five screens are followed, so a chain of starts cannot run on without end. The
        // loop also stops when nothing is started within the wait, or when the started intent has
        // no explicit component, such as a view intent; that intent is printed instead of
        // launched.
        for (int screens = 0; screens < 5 && activity != null; screens++) {
            Intent next = waitForNext(activity);
            // Printing comes after the wait, so texts filled in from the server's answers during
            // the wait are included.
            print(activity.getClass().getSimpleName() + " 「" + activity.getTitle() + "」", activity.getWindow().getDecorView());
            if (next == null || next.getComponent() == null) {
                if (next != null) {
                    System.out.println("== " + next);
                }
                break;
            }
            activity = launch(next);
        }
        // ll_bottom is the main screen's bottom tab bar; if the last screen reached has none, the
        // Mine step is skipped.
        ViewGroup tabs = activity == null ? null : (ViewGroup) activity.findViewById(com.gartaria.caibeitv.R.id.ll_bottom);
        if (tabs != null && tabs.getChildCount() > 0) {
            // The Mine tab (the last): its entries are the links the server gives.
            tabs.getChildAt(tabs.getChildCount() - 1).performClick();
            // Twenty rounds of idling with a 100 ms sleep give the tab's requests about two
            // seconds of real time to be answered and handled on the main looper before the screen
            // is printed.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            print(activity.getClass().getSimpleName() + " 「我的」", activity.getWindow().getDecorView());
        }
        // Lists every request the server recorded during the run, including those sent by the
        // splash before the main screen.
        System.out.println("== API requests");
        for (ApiServer.Request request : server.requests()) {
            System.out.println(request);
        }
    }

    /**
     * The API stand-in with the answers of a resource only, pointed at by the app, from empty
     * preferences. One server serves
     * each sandbox, as the app's Constant keeps the first host it reads.
     */
    public static ApiServer startServer(String answersResource) throws Exception {
        // Lazy creation: only the first call in a sandbox starts a server. clear then removes what
        // earlier tests left on it before this run's answers are added.
        if (server == null) {
            server = ApiServer.start();
        }
        server.clear();
        // Static state that a new process would start without, kept across the tests of a sandbox:
        // PreferenceUtils keeps the preferences of the sandbox's first application (each run starts
        // from this application's own, empty, preferences); Utils' double-tap guard keeps the last
        // tap's time, read from the clock that Robolectric sets back for each test; screens that
        // earlier tests left open stay registered with the EventBus; the storage uploader asks for
        // its upload token once, when it is first used; ActivityManage keeps the activities earlier
        // tests left open (a logout finishes them all, with their dialogs on an old looper).
        forget(PreferenceUtils.class, "instance", null);
        forget(com.callato.caibeitv.utils.Utils.class, "lastClickTime", 0L);
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        forget(com.callato.caibeitv.utils.QiniuUploadUtils.class, "instance", null);
        forget(com.callato.caibeitv.utils.ActivityManage.class, "instance", null);
        // The resource is one JSON object that maps each request path to its answer; getString
        // turns a nested object back into JSON text, which the server then sends as the body.
        JSONObject answers = JSON.parseObject(read(answersResource));
        for (String path : answers.keySet()) {
            server.answer(path, answers.getString(path));
        }
        String base = server.getBaseUrl();
        PreferenceUtils.sharePreference().setString(Constant.BASE_HOST_URL, base.substring(0, base.length() - 1));
        return server;
    }

    /**
     * Sets a static field by reflection, whatever its visibility. getDeclaredField throws
     * NoSuchFieldException if the class has no such field, which fails the run rather than leaving
     * stale state behind. The value must match the field's type, as 0L does for a long.
     */
    private static void forget(Class<?> type, String name, Object initial) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, initial);
    }

    /** The state a company user's earlier login left: user id, token and stored profile. */
    public static void logIn() {
        UserAccout.saveUserId("10001");
        UserAccout.saveToken("token-10001");
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setCompanyid("20001");
        // The company id 20001 stored here is the same id that HomeTabsTest puts in its portal
        // link.
        DatabaseHelper.save(user);
    }

    /**
     * The intent needs an explicit component: a null component throws NullPointerException, and
     * Class.forName throws if the named class is not on the classpath.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the app's background work run until the activity starts another. */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        // The deadline uses the wall clock rather than Robolectric's clock, because the wait is
        // for real background threads.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            // Idling runs everything queued on the main looper, including results that background
            // work posted back, before the check for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start is seen once; a
            // second waitForNext on the same activity waits for a later start.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives background threads real time to finish between rounds.
            Thread.sleep(100);
        }
        return null;
    }

    static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so hidden branches are
     * skipped whole. Empty texts are left out, and texts print depth-first in child order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole resource as
     * one token. A missing resource gives a null stream, and the Scanner constructor throws on it;
     * an empty resource makes next() throw NoSuchElementException.
     */
    static String read(String resource) {
        InputStream in = AppStart.class.getClassLoader().getResourceAsStream(resource);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }
}
