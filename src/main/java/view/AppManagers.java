/*
 * Holds every activity registered through addActivity in one app-wide instance, so
 * finishAllActivity can close them together.
 */
package view;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so that a logout can close them all.
 */
public class AppManagers {
    private static final AppManagers instance = new AppManagers();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManagers getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after finishing so the stack no longer holds the finished activities; later
        // additions start a new set.
        activityStack.clear();
    }
}
