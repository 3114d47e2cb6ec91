package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;

import com.callato.caibeitv.stubs.server.ApiServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
