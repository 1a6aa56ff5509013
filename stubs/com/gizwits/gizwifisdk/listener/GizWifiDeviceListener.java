/*
 * Stand-in for the Gizwits SDK's GizWifiDeviceListener (in-process, no network): one device's
 * callbacks. Every method does nothing, so a listener overrides only what it needs.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiDeviceListener {

    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }

    /**
     * A status report or the reply to a write: dataMap holds "data" (every data point) and
     * "alerts" (every alert flag); sn is the write's number, 0 for reports the device starts.
     */
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }

    /** The same report as didReceiveData, with attrStatus holding the data points alone. */
    public void didReceiveAttrStatus(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
                                     ConcurrentHashMap<String, Object> attrStatus, int sn) {
    }

    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }
}
