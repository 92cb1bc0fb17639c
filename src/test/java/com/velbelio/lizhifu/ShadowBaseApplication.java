package com.velbelio.lizhifu;

import com.velbelio.lizhifu.base.BaseApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Host adaption: Robolectric calls Application.onTerminate() when a run ends, and BaseApplication
 * then kills the process (a real device never calls onTerminate). Here the activities are finished
 * and the JVM that hosts the tests stays alive.
 */
@Implements(BaseApplication.class)
public class ShadowBaseApplication extends ShadowApplication {

    @Implementation
    protected static void finish(int i) {
        BaseApplication.finishAllActivity();
    }
}
