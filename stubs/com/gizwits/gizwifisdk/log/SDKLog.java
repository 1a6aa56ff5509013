/*
 * Stand-in for the Gizwits SDK's SDKLog (in-process, no network): the SDK's debug log, written to
 * the Android log.
 */
package com.gizwits.gizwifisdk.log;

import android.util.Log;

public class SDKLog {

    private static final String TAG = "GizSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
