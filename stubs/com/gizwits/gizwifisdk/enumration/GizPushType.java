/*
 * Stand-in for the Gizwits SDK's GizPushType (in-process, no network):
 * the push service a phone's channel id belongs to.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizPushType {
    GizPushJiGuang
}
