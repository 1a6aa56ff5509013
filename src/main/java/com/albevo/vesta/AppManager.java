package com.albevo.vesta;

import android.app.Activity;

import com.albevo.vesta.util.Logger;

import java.util.Stack;

/**
 * The stack of open screens. Screens register in onCreate and close through finishActivity, so
 * the top of the stack is the screen the user sees. Screens that finished in another way are
 * dropped the next time the stack is read.
 */
public class AppManager {

    private static final String TAG = "AppManager";

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * The newest registered screen that is still open, or null when there is none.
     */
    public Activity currentActivity() {
        removeClosed();
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes the current screen.
     */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * Finishes every screen above the newest instance of cls. Nothing is finished when no
     * instance of cls is on the stack.
     */
    public void backToActivity(Class<?> cls) {
        removeClosed();
        int index = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            Logger.d(TAG, "backToActivity: no " + cls.getSimpleName() + " on the stack");
            return;
        }
        while (activityStack.size() > index + 1) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * Finishes every registered screen, newest first.
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    private void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private void removeClosed() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                activityStack.remove(i);
            }
        }
    }
}
