package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.stubs.server.ApiServer;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The user's steps for this area's job tests, over AppStart's start helpers. */
final class Steps {
    private Steps() {
    }

    private static Object call(String name, Class<?> type, Object arg) throws Exception {
        Method method = type == null ? AppStart.class.getDeclaredMethod(name) : AppStart.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        try {
            return type == null ? method.invoke(null) : method.invoke(null, arg);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** The API stand-in with no answers yet, and a company user's kept login. */
    static ApiServer serverAndLogin() throws Exception {
        ApiServer server = (ApiServer) call("startServer", String.class, "start/answers.json");
        call("logIn", null, null);
        return server;
    }

    static Activity launch(Intent intent) throws Exception {
        return (Activity) call("launch", Intent.class, intent);
    }

    static Intent waitForNext(Activity activity) throws Exception {
        return (Intent) call("waitForNext", Activity.class, activity);
    }

    /**
     * Lets the main looper run, its clock moving on as the real one does, until the condition holds
     * (the app's OkHttp thread answers, a delayed post runs), at most 8 s.
     */
    static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The shown view whose text is the given text, or null. */
    static TextView shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView waitForText(Activity activity, String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> shownText(root, text) != null);
        return shownText(root, text);
    }

    /** Waits for the app's request to the path and for the screen the app starts from its answer, and opens it. */
    static Activity next(ApiServer server, String path) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        waitUntil(() -> sent(server, path) != null && shadowOf(app).peekNextStartedActivity() != null);
        return launch(shadowOf(app).getNextStartedActivity());
    }

    /** Lets the app run a second, for checks that nothing was sent. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The requests the app sent to a path so far. */
    static ApiServer.Request sent(ApiServer server, String path) {
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }
}
