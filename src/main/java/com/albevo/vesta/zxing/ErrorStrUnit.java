package com.albevo.vesta.zxing;

import android.content.Context;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Turns a Gizwits error code into the text shown to the user.
 */
public class ErrorStrUnit {

    private ErrorStrUnit() {
    }

    /**
     * The string resource named like the code (e.g. R.string.GIZ_SDK_REQUEST_TIMEOUT) in the
     * context's language, or null when the app has no text for that code.
     */
    public static String toastError(GizWifiErrorCode errorCode, Context context) {
        if (errorCode == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(errorCode.name(), "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }
}
