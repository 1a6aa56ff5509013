/*
 * Stand-in for the Gizwits SDK's GizBleWorkStatusType (in-process, no network): the work status
 * byte a device advertises over BLE.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizBleWorkStatusType {
    /** Status code 0: the device waits to be configured. */
    OnBording;

    /** The status with this code (its position in the list), or null for a code it does not know. */
    public static GizBleWorkStatusType valueOf(int code) {
        GizBleWorkStatusType[] all = values();
        return code >= 0 && code < all.length ? all[code] : null;
    }
}
