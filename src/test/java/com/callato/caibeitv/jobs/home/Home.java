package com.callato.caibeitv.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callato.caibeitv.stubs.server.ApiServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The start's helpers (AppStart's, package-private there) for the home jobs' tests. */
final class Home {
    private Home() {
    }

    /**
     * The API stand-in with no answers, pointed at by the app; AppStart.startServer starts each
     * test from its own (empty) preferences, logged out.
     */
    static ApiServer startServer() throws Exception {
        ApiServer server = (ApiServer) call("startServer", new Class<?>[]{String.class}, "start/answers.json");
        server.clear();
        return server;
    }

    static void logIn() throws Exception {
        call("logIn", new Class<?>[0]);
    }

    static Activity launch(Intent intent) throws Exception {
        return (Activity) call("launch", new Class<?>[]{Intent.class}, intent);
    }

    static Intent waitForNext(Activity activity) throws Exception {
        return (Intent) call("waitForNext", new Class<?>[]{Activity.class}, activity);
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Class.forName("com.callato.caibeitv.AppStart").getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** Idles the main looper until the server has received a request for the path (8 s at most). */
    static ApiServer.Request waitForRequest(ApiServer server, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiServer.Request request : server.requests()) {
                if (request.path.equals(path)) {
                    Thread.sleep(300);
                    shadowOf(Looper.getMainLooper()).idle();
                    return request;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Forgets the activities the activity has started so far (e.g. a permission request). */
    static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Lets the main looper's clock run on by millis (for the app's postDelayed work). */
    static void later(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Idles the main looper a while so answers already sent reach the screen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view under root whose last loaded address contains part (null if none). */
    static WebView webViewShowing(View root, String part) {
        if (root instanceof WebView) {
            String url = shadowOf((WebView) root).getLastLoadedUrl();
            return url != null && url.contains(part) ? (WebView) root : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewShowing(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the first shown text view under root that shows text; fails if there is none. */
    static void click(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
        }
        view.performClick();
    }

    /** Clicks the row (the nearest parent with the id) around the text view that shows text. */
    static void clickRow(View root, String text, int rowId) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
        }
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The requests received for a path, oldest first. */
    static List<ApiServer.Request> requests(ApiServer server, String path) {
        List<ApiServer.Request> found = new ArrayList<>();
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The texts of the shown text views under root, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
