/*
 * Stand-in for the Gizwits SDK's GizWifiDeviceNetStatus (in-process, no network):
 * a device's network state as the app sees it.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline,
    GizDeviceOnline,
    /** Online and subscribed: the app may read and write its data points. */
    GizDeviceControlled,
    GizDeviceUnavailable
}
