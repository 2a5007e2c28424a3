package com.zenrarel.module.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds each one in onCreate and removes it
 * in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    public int getSize() {
        return activities.size();
    }

    /** Finishes every activity but the newest one. */
    public void clearOtherActivities() {
        for (int i = activities.size() - 2; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    /** Finishes every activity, which ends the app's screens. */
    public void exitApp() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }
}
