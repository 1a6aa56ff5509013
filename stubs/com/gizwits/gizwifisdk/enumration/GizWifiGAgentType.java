/*
 * Stand-in for the Gizwits SDK's GizWifiGAgentType (in-process, no network):
 * the Wi-Fi module type a configuration is aimed at.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentHF
}
