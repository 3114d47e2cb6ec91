package com.callato.caibeitv.jobs.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callato.caibeitv.stubs.server.ApiServer;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** AppStart's package-private helpers, reached from this package. */
final class Start {
    private Start() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Class.forName("com.callato.caibeitv.AppStart").getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    static ApiServer server() throws Exception {
        return (ApiServer) call("startServer", new Class<?>[]{String.class}, "start/answers.json");
    }

    static void logIn() throws Exception {
        call("logIn", new Class<?>[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        return (T) call("launch", new Class<?>[]{Intent.class}, intent);
    }

    static Intent waitForNext(Activity activity) throws Exception {
        return (Intent) call("waitForNext", new Class<?>[]{Activity.class}, activity);
    }

    /** Idles the main looper until the server has received a request to the path (8 s at most). */
    static ApiServer.Request waitFor(ApiServer server, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiServer.Request request : server.requests()) {
                if (request.path.equals(path)) {
                    Thread.sleep(200);
                    shadowOf(Looper.getMainLooper()).idle();
                    return request;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** settle(300) for callers that declare no exception. */
    static void settleQuietly() {
        try {
            settle(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the OkHttp thread run for a while. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
