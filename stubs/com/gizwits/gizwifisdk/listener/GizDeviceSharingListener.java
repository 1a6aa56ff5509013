/*
 * Stand-in for the Gizwits SDK's GizDeviceSharingListener (in-process, no network): device
 * sharing callbacks. The method does nothing, so a listener overrides what it needs.
 */
package com.gizwits.gizwifisdk.listener;

import android.graphics.Bitmap;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public abstract class GizDeviceSharingListener {

    /** picture is the share code's QR image on success, null on failure. */
    public void didSharingDevice(GizWifiErrorCode result, String did, int sharingWay, Bitmap picture) {
    }
}
