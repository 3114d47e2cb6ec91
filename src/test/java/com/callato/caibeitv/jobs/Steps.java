package com.callato.caibeitv.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.MessageListActivity;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.QiniuUploadUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share beside AppStart: bounded waits, what the screens show, what the app sent. */
public final class Steps {
    /**
     * Only static helpers; no instances.
     */
    private Steps() {
    }

    /** AppStart's kept login of the company user, with the user's name and avatar in the stored profile. */
    public static void logInAs(String nickname, String avatarThumb) {
        // Runs first, so the user id and token are in place.
        AppStart.logIn();
        UserInfo user = UserAccout.getUserInfo();
        user.setNickname(nickname);
        user.setAvatar_thumb(avatarThumb);
        DatabaseHelper.save(user);
    }

    /** The privacy policy agreed, as SplashActivity takes it: the outside SDKs start and the uploader asks for its upload token. */
    public static void agreePrivacy() throws InterruptedException {
        MainApplication.getInstance().initThirdPartySdks();
        // The uploader asks for its token at once; as at the start, uploads come after it is in.
        waitUntil(() -> !QiniuUploadUtils.get().getQiniuToken().isEmpty());
    }

    /** The privacy policy agreed and the IM connected for the logged-in user, as the app does. */
    public static void connectIm() throws InterruptedException {
        agreePrivacy();
        // 10001 is the user id AppStart.logIn saves.
        MainApplication.getInstance().bindAlias("10001", "10001");
    }

    /** Runs the main looper (its clock too) and the app's background work until done says so. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        // Bounded by 8 s of wall-clock time, with no failure of its own, so callers check the
        // result.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 100 ms, so delayed posts fire. With at
            // least 50 ms of sleep per round, 8 s of real time is at most 160 rounds, up to 16 s
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            // Real time for the app's background threads.
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper and the background work for a while (for what should not happen). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Same rounds as waitUntil, with no early end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits until the activity starts another screen and gives its Intent (null after 8 s); permission requests are passed over. */
    public static Intent next(Activity activity) throws InterruptedException {
        // An array, since the lambda can only write into an effectively final holder.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            // Permission requests are taken off the queue and dropped.
            while (next[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction())) {
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Waits for the app's request to path and for the screen the app starts from its answer, and opens it. */
    public static Activity nextScreen(ApiServer server, String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the Intent queued for launchStarted to take.
        waitUntil(() -> sent(server, path) && shadowOf(app).peekNextStartedActivity() != null);
        return launchStarted();
    }

    /** Opens the screen the app last started from its application context (e.g. a screen's own showActivity). */
    public static Activity launchStarted() throws Exception {
        // Takes from the application's queue, not an activity's. launch fails when nothing was
        // started.
        return AppStart.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen that a scydcaibei:// link opens (an entry of the Mine tab, a web page or a push gives such links), opened. */
    public static Activity byLink(String link) throws Exception {
        return AppStart.launch(linked(link));
    }

    /** The Intent that the app's link router, Utils.processUrlJump, starts for a scydcaibei:// link (waits for a screen that loads its data first). */
    public static Intent linked(String link) throws Exception {
        // A plain Activity is the screen the link is followed from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Fails when processUrlJump returns false.
        org.junit.Assert.assertTrue(link, Utils.processUrlJump(from, link));
        return next(from);
    }

    /** The message centre's list with the server's one message of this title and link, its row tapped: the Intent of the screen the link opens. */
    public static Intent fromMessage(ApiServer server, String title, String link) throws Exception {
        // title and link go into the JSON unescaped, so they must not contain a double quote or
        // backslash.
        server.answer("/caibei-app-message/message/get-message-page", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"m1\","
                + "\"messageTitle\":\"" + title + "\",\"link\":\"" + link + "\"}]}}");
        Activity messages = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("message_title", "其他").putExtra("message_type", 9));
        waitForText(messages, title);
        tap(root(messages), title);
        return next(messages);
    }

    /** Forgets the screens the activity has started so far (e.g. a permission request). */
    public static void drainStarted(Activity activity) {
        // Each call takes one Intent off the queue, so the empty body is enough.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The texts the views under root show, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (String text : shownTexts(root)) {
            out.append(text).append('\n');
        }
        return out.toString();
    }

    /** The non-empty texts of the visible text views under root, in order. */
    public static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Checked at each level on the way down, so an INVISIBLE or GONE view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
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

    /** The shown view under root that reads text and takes clicks (the text's row), or null. */
    public static View clickable(View root, String text) {
        View view = find(root, text);
        // Climbs to the first ancestor with a click listener. When none has one, the top view of
        // the tree is returned.
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static View find(View view, String text) {
        // Whole-text equality, depth first, so the first shown match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under view (itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T find(View view, Class<T> type) {
        // No visibility check here, so hidden views are found too.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root view of the activity's window. */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A small picture file of this name (a 40x30 PNG) in the app's cache folder, as a gallery or camera leaves one on the device. */
    public static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Overwrites any file of this name. PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The message the dialog shows when it is an AlertDialog, else "". */
    public static String message(Dialog dialog) {
        // Gives "" rather than null, so callers can compare it directly.
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : "";
    }

    /** Puts text into the activity's text field of the id, as a user types it. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text the activity's text view of the id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown view under root that reads text (its row when the text takes no clicks); fails when none is shown. */
    public static void tap(View root, String text) {
        View view = clickable(root, text);
        // The failure message lists every text shown under root.
        org.junit.Assert.assertNotNull("no \"" + text + "\" shown in " + texts(root), view);
        view.performClick();
    }

    /** Waits until text is shown under the activity's window and gives its view (null after 8 s). */
    public static TextView waitForText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> find(root, text) != null);
        // Searched again, so this is null when the wait timed out.
        return (TextView) find(root, text);
    }

    /** The list row (the view right under an AdapterView or RecyclerView) that holds view. */
    public static View rowOf(View view) {
        // view must sit inside an AdapterView or RecyclerView.
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The requests the app sent to path so far, oldest first. */
    public static List<ApiServer.Request> requests(ApiServer server, String path) {
        List<ApiServer.Request> found = new ArrayList<>();
        for (ApiServer.Request request : server.requests()) {
            // Exact path match.
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The paths the app asked the API stand-in for, oldest first. */
    public static List<String> paths(ApiServer server) {
        List<String> paths = new ArrayList<>();
        for (ApiServer.Request request : server.requests()) {
            paths.add(request.path);
        }
        return paths;
    }

    /**
     * Waits until the app has sent count requests to path (8 s at most), lets their answers reach
     * the screen, and gives the requests sent to path.
     */
    public static List<ApiServer.Request> waitForRequests(ApiServer server, String path, int count) throws InterruptedException {
        waitUntil(() -> requests(server, path).size() >= count);
        // Lets the answers reach the screen. The list is returned even when count was not reached,
        // e.g. 1 request after 8 s when 2 were asked for.
        settle(300);
        return requests(server, path);
    }

    /** The first request the app sent to path, once its answer reached the screen (null after 8 s). */
    public static ApiServer.Request waitForRequest(ApiServer server, String path) throws InterruptedException {
        List<ApiServer.Request> found = waitForRequests(server, path, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first request the app sent to path (fails the test when there is none). */
    public static ApiServer.Request first(ApiServer server, String path) {
        List<ApiServer.Request> found = requests(server, path);
        if (found.isEmpty()) {
            // Lists every path sent, so the failure shows what went out instead.
            throw new AssertionError(path + " not sent: " + paths(server));
        }
        return found.get(0);
    }

    /** A form body the app sent, decoded. */
    public static String decoded(ApiServer.Request request) throws Exception {
        // The whole body is decoded at once, so an encoded '&' or '=' inside a value reads like a
        // separator.
        return URLDecoder.decode(request.body, "UTF-8");
    }

    /** The JSON in the form field "key" of a request, decrypted as the server does (with the app's own JniWapper). */
    public static JSONObject sentKey(ApiServer.Request request) {
        // The leading "?" makes Uri.parse read the body as a query, and getQueryParameter gives
        // the decoded value.
        return JSON.parseObject(JniWapper.decrypt(Uri.parse("?" + request.body).getQueryParameter("key"), ""));
    }

    /** The last request the app sent to path (fails the test when there is none). */
    public static ApiServer.Request last(ApiServer server, String path) {
        ApiServer.Request found = null;
        // Scans to the end, so the latest match wins.
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        org.junit.Assert.assertNotNull(path, found);
        return found;
    }

    public static boolean sent(ApiServer server, String path) {
        for (ApiServer.Request request : server.requests()) {
            // Stops at the first match.
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
