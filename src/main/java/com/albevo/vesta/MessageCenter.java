package com.albevo.vesta;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.vesta.base.YJGosBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.util.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Starts the Gizwits SDK once for the app and keeps the settings the app shares: the product key
 * and secret and the recipe backend's address.
 */
public class MessageCenter {

    private static final String TAG = "MessageCenter";

    private static MessageCenter instance;

    /**
     * Told of the SDK's start result; null when no screen waits for it.
     */
    public MessageCenterDelegate delegate;

    private boolean hasInitSDK;

    private final GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            Logger.d(TAG, "didNotifyEvent: " + eventType + " " + eventID + " " + eventMessage);
            if (eventType != GizEventType.GizEventSDK) {
                return;
            }
            if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
                hasInitSDK = true;
            }
            // The delegate hears every start result; SplashActivity goes on to login either way.
            if (delegate != null) {
                delegate.hasGetInitSDKResult(eventType, eventID);
            }
        }
    };

    private MessageCenter(Context context) {
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
        GizWifiSDK.sharedInstance().startWithAppID(context, DataManager.getInstance().appId,
                getProductKeyList(), null, false);
    }

    public static synchronized MessageCenter getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new MessageCenter(appContext != null ? appContext : context);
        }
        return instance;
    }

    public boolean isHasInitSDK() {
        return hasInitSDK;
    }

    /**
     * The recipe backend's address, read from the vesta.baseUrl system property on every call.
     */
    public String getBaseUrl() {
        return System.getProperty("vesta.baseUrl", "https://api.kitchen-brand.example");
    }

    public List<String> getProductKeyList() {
        return Collections.singletonList("YOUR_PRODUCT_KEY");
    }

    public String getProductSceret() {
        return YJGosBaseActivity.PRODUCT_SECRET;
    }
}
