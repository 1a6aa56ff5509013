/*
 * Callbacks a device data manager reports through: the discovered device list, subscription
 * results, network status, channel and device bind or unbind results, custom info, received device
 * data, and SDK or device request timeouts. Most callbacks carry a GizWifiErrorCode so
 * implementers can tell success from failure.
 */
package com.albevo.vesta.device.mvp.presenter;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface DataManagerDelegate
{

    public void refreshDeviceList(List<GizWifiDevice> discoveredList);

    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed);

    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);

    public void didChannelIDBind(GizWifiErrorCode result);

    public void didBindDevice(GizWifiErrorCode result, String did);

    public void didUnbindDevice(GizWifiErrorCode result, String did);

    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

    /**
     * dataMap has the same ConcurrentHashMap type that DeviceStatus.initDeviceStatusWithMap reads.
     */
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);

    public void sdkReqTimeOut();

    public void deviceReqTimeOut();

}
