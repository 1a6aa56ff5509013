/*
 * Stand-in for the Gizwits SDK's GizEventType (in-process, no network):
 * the kind of event didNotifyEvent reports.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK
}
