/*
 * Abstract base for fragments that work with the Gizwits Wi-Fi SDK, turning the SDK's and a
 * device's listener callbacks into protected hooks that do nothing unless a subclass overrides
 * them. The SDK listener is set on the shared GizWifiSDK instance on every resume, so discovery
 * and binding results reach the fragment that resumed most recently. The device listener is only
 * created here, and a subclass has to attach it to a device for the device hooks to run. The class
 * also offers toast helpers for plain strings and string resources.
 */
package com.albevo.vesta.device;

import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.vesta.base.BaseFragment;
import com.albevo.vesta.util.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeviceConfigFragment extends BaseFragment {

    /**
     * Private, so subclasses receive its events only through the overridable hooks below.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

            DeviceConfigFragment.this.didDiscovered(result, deviceList);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {

            DeviceConfigFragment.this.didUnbindDevice(result, did);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            DeviceConfigFragment.this.didBindDevice(result, did);
        }

        @Override
        public void didBindDevice(int error, String errorMessage, String did) {
            DeviceConfigFragment.this.didBindDevice(error, errorMessage, did);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            DeviceConfigFragment.this.didChannelIDBind(result);
        }
    };

    /**
     * Protected so a subclass can hand it to a device; each callback forwards its arguments
     * unchanged to the matching hook.
     */
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            DeviceConfigFragment.this.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            DeviceConfigFragment.this.didReceiveData(result, device, dataMap, sn);
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            //设备网络状态变化
            DeviceConfigFragment.this.didUpdateNetStatus(device, netStatus);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            DeviceConfigFragment.this.didSetCustomInfo(result, device);
        }

    };

    /**
     * State of fragment changed. onHidden, not visible. onShown, visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("DeviceConfig", "setListener again");
        // Set again on each resume so this fragment receives SDK events even after another screen
        // has set its own listener.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    /**
     * 显示toast
     **/
    public void showToast(String msg) {
        // Empty messages are skipped, so no blank toast appears.
        if (!msg.isEmpty()) {
            Toast toast = Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * 显示toast
     **/
    public void showToast(int resId) {
        // Resolves the resource first, so an empty string resource is skipped as well.
        showToast(this.getResources().getString(resId));

    }

    /**
     * Default hooks are empty, so a subclass overrides only the events it needs.
     */
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }
    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device){}
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed){}
    protected void didUnbindDevice(GizWifiErrorCode result, String did){}
    protected void didBindDevice(GizWifiErrorCode result, String did){}
    /**
     * This overload gets the error as an int with a message, beside the enum form above; each is
     * forwarded separately.
     */
    protected void didBindDevice(int error, String errorMessage, String did){}
    protected void didChannelIDBind(GizWifiErrorCode result) {}
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList){}
}
