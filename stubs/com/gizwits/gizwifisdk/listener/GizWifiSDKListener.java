/*
 * Stand-in for the Gizwits SDK's GizWifiSDKListener (in-process, no network): the SDK-wide
 * callbacks. Every method does nothing, so a listener overrides only what it needs.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiSDKListener {

    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didUserLogout(GizWifiErrorCode result) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
    }

    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    public void didChannelIDUnBind(GizWifiErrorCode result) {
    }

    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
    }

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    /** The same bind result as an int code and a message; this stand-in reports the form above. */
    public void didBindDevice(int error, String errorMessage, String did) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }
}
