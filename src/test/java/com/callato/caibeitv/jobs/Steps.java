package com.callato.caibeitv.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.stubs.server.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** AppStart's helpers for the job tests, with bounded waits and what the screens show. */
public final class Steps {
    private Steps() {
    }

    public static ApiServer startServer(String answersResource) throws Exception {
        return AppStart.startServer(answersResource);
    }

    public static void logIn() {
        AppStart.logIn();
    }

    public static Activity launch(Intent intent) throws Exception {
        return AppStart.launch(intent);
    }

    /** Runs the main looper (its clock too) and the app's background work until done says so. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper and the background work for a while (for what should not happen). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits until the activity starts another screen and gives its Intent (null after 8 s); permission requests are passed over. */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            while (next[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction())) {
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The texts the views under root show, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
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
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static View find(View view, String text) {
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

    /** The last request the app sent to path (fails the test when there is none). */
    public static ApiServer.Request last(ApiServer server, String path) {
        ApiServer.Request found = null;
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
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
