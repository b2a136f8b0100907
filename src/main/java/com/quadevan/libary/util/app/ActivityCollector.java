/*
 * Static list of live activities, filled and emptied by the base activities; ExitApp uses it to
 * finish them all.
 */
package com.quadevan.libary.util.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录打开的 Activity，由基类在 onCreate / onDestroy 中登记
 */
public class ActivityCollector {
    private static final ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static ArrayList<Activity> getActivities() {
        return activities;
    }

    public static void finishAll() {
        // Iterates over a copy, so the list can change while activities are finishing; isFinishing
        // skips those already closing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
