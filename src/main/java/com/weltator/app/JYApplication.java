package com.weltator.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.rong.imkit.RongIM;

/**
 * 应用入口：保存全局Context，初始化IM与推送
 */
public class JYApplication extends Application {

    private static Context appContext;

    /**
     * 处于started状态的Activity数量，大于0即应用在前台
     */
    private static int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: NetUtils, EventFactory and the managers read it while they load.
        appContext = getApplicationContext();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivityCount > 0) {
                    startedActivityCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // IM上下文（读取保存的token）
        IMContext.init(this);
        // 融云初始化
        RongIM.init(this);
        // IM及友盟推送的监听
        IMEvent.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground() {
        return startedActivityCount > 0;
    }
}
