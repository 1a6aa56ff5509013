/*
 * Stand-in for the Gizwits SDK's GizDeviceSharingWay (in-process, no network):
 * how a device is shared.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizDeviceSharingWay {
    GizDeviceSharingByQRCode
}
