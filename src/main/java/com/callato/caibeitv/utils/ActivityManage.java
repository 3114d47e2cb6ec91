/*
 * Keeps a lazily created singleton stack of activities. Callers push onto it with addActivity and
 * take entries off with removeCurrentActivity; the last element added is treated as the current
 * activity. The exit methods finish activities and remove them from the stack: all of them, those
 * below a given one, or those above the topmost MainActivity. After the last case, MainActivity is
 * told to log out or go home. has() scans the stack for a fully qualified class name.
 */
package com.callato.caibeitv.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.callato.caibeitv.activity.MainActivity;

import java.util.Stack;

public class ActivityManage {
    private static byte[] syncByte = new byte[0];

    private static ActivityManage instance = null;

    /**
     * Checks instance again inside the lock, so only the first caller to take the lock creates it.
     */
    public static ActivityManage getActivityManage() {
        if (instance == null) {
            synchronized (syncByte) {
                if (instance == null) {
                    instance = new ActivityManage();
                }
            }
        }
        return instance;
    }

    /**
     * 是否存在
     *
     * @param className
     * @return
     */
    public static boolean has(String className) {
        // Compares against getClass().getName(), which is the fully qualified name, so passing a
        // simple name such as MainActivity never matches.
        boolean has = false;
        ActivityManage instanceActivityManage = getActivityManage();
        Stack<Activity> activityStack = instanceActivityManage.activityStack;
        if (activityStack == null || activityStack.size() == 0) has = false;
        else {
            for (Activity activity : activityStack) {
                String name = activity.getClass().getName();
                if (TextUtils.equals(name, className)) return true;
            }
        }
        return has;
    }

    private Stack<Activity> activityStack;

    private ActivityManage() {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
    }

    /**
     * 添加Activity
     *
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are allowed. Adding the same activity twice leaves two entries, and each
        // remove() call drops only the first of them.
        activityStack.add(activity);
    }

    /**
     * 退出指定Activity(除欲退出)
     *
     * @param activity activity
     */
    public void exitActivityExceptTop(Activity activity) {
        // Finishes from the bottom of the stack up until it reaches the given activity. It stops
        // once the stack is empty.
        while (!activityStack.isEmpty()) {
            Activity firstElement = activityStack.firstElement();
            // If the given activity is not in the stack, every activity is finished and the loop
            // ends on the empty stack.
            if (firstElement == null || firstElement == activity) {
                break;
            }
            exitTopActivity(firstElement);
        }
    }

    /**
     * 退出所有的Activity
     */
    public void exitAllActivity() {
        // size is never decremented. The loop ends because each pass removes the top entry, and
        // getCurrentActivity returns null once the stack is empty.
        int size = activityStack.size();
        while (size > 0) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                break;
            }
            exitTopActivity(currentActivity);
        }
        release();
    }

    /**
     * 退出所有Activity(除了MainActivity)(用户退出登录)
     */
    public void exitAllActivityExceptMainActivity() {
        // Runs at most size rounds, popping from the top until a MainActivity is found. If none is
        // found, currentActivity ends as the last activity finished, so onLogout is skipped. On an
        // empty stack it stays null.
        int size = activityStack.size();
        Activity currentActivity = null;
        while (size > 0) {
            currentActivity = getCurrentActivity();
            if (currentActivity instanceof MainActivity) break;
            else exitTopActivity(currentActivity);
            size--;
        }
        if (currentActivity != null && currentActivity instanceof MainActivity)
            ((MainActivity) currentActivity).onLogout();
    }

    /**
     * 结束Activity
     */
    public void exitTopActivity() {
        // On an empty stack getCurrentActivity returns null, and nothing is finished.
        Activity currentActivity = getCurrentActivity();
        exitTopActivity(currentActivity);
    }

    /**
     * 结束指定Activity
     *
     * @param activity activity
     */
    public void exitTopActivity(Activity activity) {
        if (activity != null) {
            // finish() is called before removal, and remove() drops only the first matching entry.
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public int getCount() {
        if (activityStack != null) {
            int tempCount = activityStack.size();
            if (tempCount > 0)
                return activityStack.size();
        }
        return 0;
    }

    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        try {
            // lastElement throws on an empty stack; the exception is caught and printed, and null
            // is returned.
            activity = activityStack.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * 跳到企业首页
     */
    public void jumpMainActivityCompany() {
        // Same walk as exitAllActivityExceptMainActivity, but it ends with goHome instead of
        // onLogout.
        int size = activityStack.size();
        Activity currentActivity = null;
        while (size > 0) {
            currentActivity = getCurrentActivity();
            if (currentActivity instanceof MainActivity) break;
            else exitTopActivity(currentActivity);
            size--;
        }
        if (currentActivity != null && currentActivity instanceof MainActivity)
            ((MainActivity) currentActivity).goHome();
    }

    /**
     * 释放堆栈
     */
    public void release() {
        activityStack.clear();
    }

    /**
     * 移除某一
     */
    public void removeCurrentActivity(Activity activity) {
        // Removes the activity without calling finish(), unlike exitTopActivity.
        if (activity != null)
            activityStack.remove(activity);
    }
}
