package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.stubs.server.ApiServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;

/** AppStart's package-private helpers, reached from the job tests' packages. */
public final class Start {
    private Start() {
    }

    public static ApiServer startServer(String answers) throws Exception {
        return (ApiServer) call("startServer", new Class<?>[]{String.class}, answers);
    }

    public static void logIn() throws Exception {
        call("logIn", new Class<?>[0]);
    }

    public static Activity launch(Intent intent) throws Exception {
        return (Activity) call("launch", new Class<?>[]{Intent.class}, intent);
    }

    public static Intent waitForNext(Activity activity) throws Exception {
        return (Intent) call("waitForNext", new Class<?>[]{Activity.class}, activity);
    }

    /** Runs the main looper's due and 100 ms-delayed tasks (and lets the OkHttp thread answer) until the condition holds, 8 s at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The texts the view shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first request the app sent to a path (the pages' own events may reach the server before it). */
    public static ApiServer.Request first(ApiServer server, String path) {
        for (ApiServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        throw new AssertionError(path + " not sent: " + paths(server));
    }

    /** The paths the app asked the API stand-in for. */
    public static String paths(ApiServer server) {
        StringBuilder out = new StringBuilder();
        for (ApiServer.Request request : server.requests()) {
            out.append(request.path).append('\n');
        }
        return out.toString();
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Class.forName("com.callato.caibeitv.AppStart").getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
