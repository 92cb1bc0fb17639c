/*
 * Tracks every created activity in a shared static list, in creation order, through lifecycle
 * callbacks registered in onCreate, and counts resumes and pauses to tell whether the app is in
 * the foreground. Static helpers treat the list's last entry as the current activity, finish
 * activities by instance or by exact class, and finish() closes them all before ending the
 * process. MultiDex is installed in attachBaseContext, which the platform calls before onCreate.
 */
package com.velbelio.lizhifu.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseApplication extends MultiDexApplication {
    public final static String TAG = "BaseApplication";
    /**
     * Entries are added on create and removed on destroy or when finished here, so the last entry
     * is the most recently created activity still in the list.
     */
    private static List<Activity> mActivityList = Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Both counters only ever grow; isForeground compares them instead of keeping a single count.
     */
    private static int num_resumed, num_Paused;
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityListener();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded by the rest
        // of startup.
        MultiDex.install(base);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        // finish() closes every tracked activity and kills the process.
        finish();
    }
    public static void finish(int i) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(i);
    }
    public static void finish() {
        finish(0);
    }
    //把一个activity压入到stack中
    public void pushActivity(Activity activity) {
        mActivityList.add(activity);
    }
    //删除指定的activity
    public void popActivity(Activity activity) {
        mActivityList.remove(activity);
    }
    //得到当前的activity（在stack中最后一个压入的）
    public static Activity currentActivity() {
        if (mActivityList != null && !mActivityList.isEmpty()) {
            // The last entry is the latest created activity, not necessarily the one on screen; an
            // empty list gives null.
            return mActivityList.get(mActivityList.size() - 1);
        }
        return null;
    }
    //结束当前activity
    public static void finishCurrentActivity() {
        if (mActivityList == null || mActivityList.isEmpty()) {
            return;
        }
        Activity ac = mActivityList.get(mActivityList.size() - 1);
        finishActivity(ac);
    }
    //结束指定的activity
    public static void finishActivity(Activity activity) {
        if (mActivityList == null || mActivityList.isEmpty()) {
            return;
        }
        if (activity != null) {
            // Removing before finish keeps the list current at once; onActivityDestroyed later
            // finds nothing left to remove.
            mActivityList.remove(activity);
            activity.finish();
        }
    }
    //按照class结束activity
    public static void finishActivity(Class<?> cls) {
        if (mActivityList == null || mActivityList.isEmpty()) {
            return;
        }
        // 遍历副本，finishActivity会从列表中移除元素
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // equals matches the exact class, so instances of subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
    //寻找指定的activity
    public static Activity findActivity(Class<?> cls) {
        if (mActivityList != null) {
            for (Activity activity : mActivityList) {
                // The list is in creation order, so this returns the oldest matching instance.
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }
    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        // The synchronized list locks on itself, so holding that lock keeps size and get
        // consistent if another thread removes an entry between them.
        synchronized (mActivityList) {
            final int size = mActivityList.size() - 1;
            if (size < 0) {
                return null;
            }
            return mActivityList.get(size);
        }
    }
    public String getTopActivityName() {
        synchronized (mActivityList) {
            final int size = mActivityList.size() - 1;
            if (size < 0) {
                return null;
            }
            return mActivityList.get(size)
                    .getClass()
                    .getName();
        }
    }
    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        if (mActivityList == null) return;
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }
    /**
     * 判断是否在前台
     *
     * @return true 在前台
     */
    public static boolean isForeground() {
        // Example: A resumes (1,0) true; A pauses (1,1) false; B resumes (2,1) true. The
        // difference is the number of resumes not yet matched by a pause.
        return num_resumed > num_Paused;
    }

    /**
     * 注册ActivityLifecycle
     */
    private void registerActivityListener() {
        // ActivityLifecycleCallbacks exist from API 14; below that nothing is tracked and the list
        // stays empty unless pushActivity is called directly.
        if (Build.VERSION.SDK_INT >= 14){
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Added on create, so list order follows creation, not resume order.
                    pushActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ++num_resumed;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ++num_Paused;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (mActivityList != null || !mActivityList.isEmpty()){
                        // The contains check skips activities that finishActivity has already
                        // removed.
                        if (mActivityList.contains(activity)){
                            popActivity(activity);
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }
            });
        }
    }
}
