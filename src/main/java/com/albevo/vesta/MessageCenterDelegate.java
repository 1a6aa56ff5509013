package com.albevo.vesta;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Told by MessageCenter when the Gizwits SDK reports that it has started.
 */
public interface MessageCenterDelegate {

    void hasGetInitSDKResult(GizEventType eventType, GizWifiErrorCode errorCode);
}
