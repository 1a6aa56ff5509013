/*
 * Stand-in for the Gizwits SDK's GizWifiConfigureMode (in-process, no network):
 * how the phone hands the Wi-Fi name and password to a device.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiAirLink
}
