/*
 * Keeps one shared list of open activities so that finishAllActivity can close them all at once.
 * getActivityManager creates the single instance on its first call. addActivity ignores an
 * activity that is already listed, and removeActivity drops one. finishAllActivity finishes each
 * listed activity that is not already finishing, then empties the list.
 */
package com.weltator.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：记录所有打开的Activity，便于一次全部关闭
 */
public class ActivityManager {

    private static ActivityManager mActivityManager;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        if (mActivityManager == null) {
            mActivityManager = new ActivityManager();
        }
        return mActivityManager;
    }

    /**
     * 添加Activity（BaseActivity创建时调用）
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 移除Activity（BaseActivity销毁时调用）
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAllActivity() {
        // A copy, because finishing may call removeActivity while we iterate.
        List<Activity> list = new ArrayList<Activity>(activityList);
        for (Activity activity : list) {
            // Null entries and activities already finishing are skipped, so finish is not called
            // on them again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
