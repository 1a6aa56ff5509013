package com.albevo.vesta;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It installs CrashHandler as the default uncaught-exception handler and
 * starts MessageCenter, which starts the Gizwits SDK.
 */
public class MyApplication extends Application {

    public static MyApplication INSTANCE;

    private static CrashHandler crashHandler;

    public static MyApplication getINSTANCE() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    public static CrashHandler getCrashHandler() {
        return crashHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        crashHandler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        MessageCenter.getInstance(this);
    }

    /**
     * Finishes every registered screen, then ends the process. killProcess is used rather than
     * System.exit, which would stop the whole JVM on a test host.
     */
    public static void exitApp() {
        AppManager.getAppManager().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
