/*
 * Keeps one shared hub between the device SDK and the app's screens. Callers queue work as
 * WorkType messages on handler, which makes the SDK call (bind, unbind, subscribe, write, query,
 * list) and arms a delayed timeout message that a matching SDK callback later cancels. SDK
 * callbacks reach two listener objects that forward into this singleton's own DataManagerDelegate
 * methods. Those methods update deviceList, the per-did status cache and the unbound-did set, then
 * pass the event to the single registered delegate. Device reports also become alert dialogs, and
 * uid, token and a few settings are cached in fields and persisted in SharedPreferences.
 */
package com.albevo.vesta.device.mvp.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.DialogActivity;
import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据管理中心
 */
public class DataManager implements DataManagerDelegate {

    public static final String TAG="DataManager";

    /**
     * Last value read or written for the "isCel" preference; isCel() re-reads preferences on every
     * call, so this field is never the source of truth.
     */
    private boolean isCel;
    public String appId;

    /**
     * Each constant's ordinal is used as Message.what, and handleMessage maps it back with
     * WorkType.values()[what]. Reordering or inserting constants changes the meaning of messages
     * already queued, and a what outside the range throws. The first two constants are delayed
     * timeout markers and the rest are commands.
     */
    public enum WorkType {
        DEVICETIMEOUT,
        SDKTIMEOUT,

        DEVICEBIND,
        DEVICEUNBIND,
        DEVICESDSUBSCRIBE,
        SETCUSTOM,
        SETSTATUS,
        SDKGETBINDLIST,
        DEVICEQUERY,
        DEVICEQRCODEBIND,
    }

    /**
     * The one listener that receives forwarded SDK events; while it is null, events still update
     * this object's state but go nowhere else.
     */
    public DataManagerDelegate delegate = null;

    private static DataManager shareManager;
    /**
     * Device the latest command acted on. Callbacks cancel DEVICETIMEOUT only when their did
     * matches this device, and DEVICEQRCODEBIND reads its did from here rather than from the
     * message.
     */
    public GizWifiDevice targetDevice;
    /**
     * Bound devices for the UI, with online or controlled devices at the front; rebuilt by
     * didDiscovered and reordered by didUpdateNetStatus.
     */
    public List<GizWifiDevice> deviceList = new ArrayList<GizWifiDevice>();
    private String uid = "";
    private String token = "";
    /**
     * Dids that were unbound or whose unbind was requested. They are filtered out of discovery
     * results and never subscribed until didBindDevice removes them, and the set keeps each did
     * once.
     */
    private LinkedHashSet<String> hasUnBindDidList = new LinkedHashSet<String>();
    /**
     * Did of the last device reported by didBindDevice; its first controlled attribute report
     * triggers a single temp_unit write, after which this is reset to null.
     */
    public String addNewDeviceDid = null;
    /**
     * Replaced wholesale on each report that carries a "data" entry, so it holds only the latest
     * parse per did.
     */
    private Map<String, DeviceStatus> deviceStatusMapList = new HashMap<String, DeviceStatus>();// <did, DeviceStatus>
    /**
     * Pairs of did and alert type already shown as a dialog, so a repeated report of the same
     * alert on the same device does not open a second dialog.
     */
    private List<AlertInfo> alertInfoList = new ArrayList<AlertInfo>();
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance(); queued commands and timeouts run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message while uid or token is empty, including timeouts already
            // scheduled before a logout.
            if (uid.isEmpty() || token.isEmpty()) {
                Logger.i(TAG, "Please Input：uid & token ");
                return;
            }

            WorkType curtWorkType = WorkType.values()[msg.what];
            switch (curtWorkType) {
                // Re-arms the 10 s SDK timeout, which didDiscovered cancels when the list arrives.
                case SDKGETBINDLIST:
                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.SDKTIMEOUT.ordinal(), 10000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        GizWifiSDK.sharedInstance().getBoundDevices(uid, token);
                    }
                    // With a list already cached, it is pushed to the delegate at once and the SDK
                    // timeout is removed, so the screen is not held up by the round trip.
                    if (DataManager.getInstance().deviceList.size() > 0) {
                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
                        if (delegate != null) {
                            delegate.refreshDeviceList(deviceList);
                        }
                    }
                    break;

                // Arrives 10 s (8 s for QR binding) after a device command unless a callback
                // removed it; it is reported only while the app is in the foreground and dropped
                // otherwise.
                case DEVICETIMEOUT:
                    if (DataManager.this.isAppOnForeground()) {
                        DataManager.getInstance().deviceReqTimeOut();
                    }
                    break;

                // Binds with the first product key and the product secret from MessageCenter; the
                // result arrives in didBindDevice, which cancels this timeout.
                case DEVICEBIND:
                    targetDevice = (GizWifiDevice) msg.obj;
                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, targetDevice.getMacAddress(), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductKeyList().get(0), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
                    }
                    break;

                // The result arrives in didUnbindDevice, which cancels the timeout only when its
                // did matches targetDevice.
                case DEVICEUNBIND:
                    targetDevice = (GizWifiDevice) msg.obj;
                    if (!uid.isEmpty() && !token.isEmpty()) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                        GizWifiSDK.sharedInstance().unbindDevice(uid, token, targetDevice.getDid());
                    }
                    break;

                // didDiscovered queues these with delays, so a device unbound in the meantime is
                // skipped here instead of being subscribed again.
                case DEVICESDSUBSCRIBE:
                    targetDevice = (GizWifiDevice) msg.obj;
                    if (hasUnBindDidList.contains(targetDevice.getDid())) {
                        break;
                    }
                    if (!uid.isEmpty() && !token.isEmpty() && targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        targetDevice.setListener(gizWifiDeviceListener);
                        targetDevice.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
                    }
                    break;

                // Writes remark and alias; didSetCustomInfo cancels the timeout when the reply's
                // did matches targetDevice.
                case SETCUSTOM:
                    CustomPara target = (CustomPara) msg.obj;
                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        targetDevice.setCustomInfo(target.remark, target.alias);
                    }
                    break;

                // Sends the map with the sn stored by writeSetMapToDevice; didReceiveData cancels
                // the timeout only when a reply carries that same sn.
                case SETSTATUS:
                    ConcurrentHashMap<String, Object> cmdMap = (ConcurrentHashMap<String, Object>) msg.obj;
                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        targetDevice.write(cmdMap, sn);
                    }
                    break;
                case SDKTIMEOUT:
                    if (DataManager.this.isAppOnForeground()) {
                        DataManager.getInstance().sdkReqTimeOut();
                    }
                    break;
                // Asks the device for its status with a null attribute argument; the reply comes
                // through the device listener.
                case DEVICEQUERY:
                    Logger.d("DeviceFragment", "query");
                    targetDevice = (GizWifiDevice) msg.obj;
                    if (targetDevice != null) {
                        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                        targetDevice.getDeviceStatus(null);
                    }
                    break;
                // Uses targetDevice's did, so targetDevice must be set before this message is
                // sent; this is the only command with an 8 s timeout.
                case DEVICEQRCODEBIND:
                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 8000);
                    GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);

                    GizWifiSDK.sharedInstance().bindDeviceByQRCode(uid, token, targetDevice.getDid(), false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Serial number of the last write, set before SETSTATUS runs and compared with reply serial
     * numbers in didReceiveData.
     */
    public int sn;




    /**
     * One shown alert: the device did and the alert type it was shown for.
     */
    private class AlertInfo {
        public String did;
        public DeviceStatus.DeviceStatusWorkStatus deviceStatusWorkStatus;
    }

    /**
     * Carries remark and alias through Message.obj to the SETCUSTOM case.
     */
    public class CustomPara {
        String remark;
        String alias;
    }

    /**
     * Lazily creates the singleton under a class lock. The first call must come from a thread with
     * a Looper, because constructing the instance builds handler.
     */
    public static DataManager getInstance() {
        if (shareManager == null){
            synchronized (DataManager.class){
                if (shareManager == null){
                    shareManager = new DataManager();
                   // This appId is sent as the application id header by deleteAccount.
                   shareManager.appId =  "YOUR_GIZWITS_APP_ID";

                }
            }
        }
        return shareManager;
    }

    private DataManager() {
    }

    /**
     * Opened on first use by getSpf; setWifiMap and getWifiMap read this field directly.
     */
    private SharedPreferences spf;

    /**
     * Reads "isCel" from preferences each time, defaulting to false when it was never set.
     */
    public boolean isCel() {
        isCel = getSpf().getBoolean("isCel", false);
        return isCel;
    }

    public void setCel(boolean cel) {
        getSpf().edit().putBoolean("isCel", cel).apply();
        isCel = cel;
    }

    /**
     * Private preferences named "set" are shared across the whole app, so the current activity
     * serves only as a Context. There must be a current activity the first time this runs.
     */
    public SharedPreferences getSpf() {

        if (this.spf == null) {
            this.spf = AppManager.getAppManager().currentActivity().getSharedPreferences("set", Context.MODE_PRIVATE);
        }
        return this.spf;
    }

    /**
     * Reads the stored "Token" only while the field is empty; after setToken the in-memory value
     * wins.
     */
    public String getToken() {
        if (token.isEmpty()) {
            token = getSpf().getString("Token", "");
        }
        return token;
    }

    public String getUid() {
        if (uid.isEmpty()) {
            uid = getSpf().getString("Uid", "");
        }
        return uid;
    }

    /**
     * A null argument is kept in memory as "" so the isEmpty checks elsewhere do not throw.
     * putString with null removes the key, so a later getUid reads the "" default.
     */
    public void setUid(String uid) {
        if (uid == null) {
            this.uid = "";
        } else {
            this.uid = uid;
        }
        getSpf().edit().putString("Uid", uid).apply();
    }

    /**
     * Same null handling as setUid, for the "Token" key.
     */
    public void setToken(String token) {
        if (token == null) {
            this.token = "";
        } else {
            this.token = token;
        }
        getSpf().edit().putString("Token", token).apply();
    }

    /**
     * Adds only when the did and alert type pair is absent, so each pair appears at most once.
     */
    public void addAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        if (!checkContianAlertInfo(device, deviceStatus)) {
            AlertInfo alertInfo = new AlertInfo();
            alertInfo.did = device.getDid();
            alertInfo.deviceStatusWorkStatus = deviceStatus.deviceStatusAlertType;
            alertInfoList.add(alertInfo);
        }
    }

    /**
     * Removes the first matching pair; breaking right after remove keeps the for-each from
     * advancing over the changed list.
     */
    public void removeAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        for (AlertInfo alertInfo : alertInfoList) {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus) {
                alertInfoList.remove(alertInfo);
                break;
            }
        }
    }

    /**
     * Matches the did by string equality and the alert type by enum identity.
     */
    public Boolean checkContianAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus) {
        for (AlertInfo alertInfo : alertInfoList) {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus) {
                return true;
            }
        }
        return false;
    }


    /**
     * Clears credentials in memory and in preferences, plus the device list and the unbound set;
     * cached statuses and shown alerts are left as they are.
     */
    public void logoutAndResetData() {
        setUid("");
        setToken("");
        deviceList.clear();
        hasUnBindDidList.clear();
    }

    /**
     * The did goes into hasUnBindDidList before the message is queued, so pending subscribe
     * messages and any discovery result skip the device at once.
     */
    public void ubBindDevice(GizWifiDevice targetDevice) {
        this.targetDevice = targetDevice;
        Message msg = new Message();
        msg.obj = targetDevice;
        msg.what = WorkType.DEVICEUNBIND.ordinal();
        hasUnBindDidList.add(targetDevice.getDid());
        handler.sendMessage(msg);
    }

    /**
     * Queued rather than run directly, so it runs after any work already waiting on handler.
     */
    public void getBondDevices() {
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    /**
     * Falls back to the default product name plus the last three MAC characters. For example, MAC
     * "ACCF23A1B2C3" gives substring(9, 12) = "2C3", so the name ends in "(2C3)"; the MAC needs at
     * least three characters.
     */
    public String getDeviceName(GizWifiDevice device) {
        if (device == null) {
            return AppManager.getAppManager().currentActivity().getString(R.string.Sous_Vide);
        } else {
            return TextUtils.isEmpty(device.getAlias())? AppManager.getAppManager().currentActivity().getString(R.string.Sous_Vide)+ "(" +device.getMacAddress().substring(device.getMacAddress().length()-3,device.getMacAddress().length())+")": device.getAlias();
        }
    }

    /**
     * Returns null until a report with a "data" entry has been parsed for this did.
     */
    public DeviceStatus getDeviceStatusWithDid(String did) {
        if (deviceStatusMapList.containsKey(did)) {
            return deviceStatusMapList.get(did);
        } else {
            return null;
        }
    }

    /**
     * Calls handleMessage directly, so the write runs at once on the caller's thread instead of
     * being queued, but the uid and token check still applies. this.sn is set before dispatch
     * because SETSTATUS reads it.
     */
    public void writeSetMapToDevice(ConcurrentHashMap<String, Object> map, GizWifiDevice device, int sn) {
        targetDevice = device;
        Message msg = new Message();
        msg.obj = map;
        this.sn = sn;
        msg.what = WorkType.SETSTATUS.ordinal();
        handler.handleMessage(msg);
    }

    /**
     * Also dispatched synchronously through handleMessage on the caller's thread.
     */
    public void writeCustomToDevice(String remark, String alias, GizWifiDevice device) {
        targetDevice = device;
        Message msg = new Message();
        CustomPara customPara = new CustomPara();
        customPara.alias = alias;
        customPara.remark = remark;
        msg.obj = customPara;
        msg.what = WorkType.SETCUSTOM.ordinal();
        handler.handleMessage(msg);
    }

    /**
     * Checks the token field rather than getToken(), so a token that exists only in preferences
     * does not count. An unsubscribed device is subscribed unless its did is in the unbound set,
     * and a subscribed device is asked for its status.
     */
    public void refreshDeivceStatus(GizWifiDevice device) {
        if (token.isEmpty()) return;
        if (device.isSubscribed() == false) {
            if (hasUnBindDidList.contains(device.getDid()) == false) {
                device.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret(), true);
            }
        } else {
    
            device.getDeviceStatus(null);
            
            
        }
    }


    /**
     * Maps known message text fragments to an alert type, testing them in order with the first
     * match winning. Text that matches none of them opens no dialog.
     */
    public void showDialogActivity(Context context, String deviceName, String message) {
        DeviceStatus status = new DeviceStatus();

        if (message.contains("Your food has been cooked for 6")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert;
        }

        else if (message.contains("just reached the set temperature")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated;
        }

        else if (message.contains("encountered a High Or Low water condition")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLow_water_level;
        }

        else if (message.contains("Your food is ready in the")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish;
        }

        else if (message.contains("encountered a power loss while cooking")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power;
        }

        else if (message.contains("has reached 100 hours of runtime")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWord_hour100;
        }

        else if (message.contains("is not working properly, please check for blockages")) {
            status.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNot_working_properly;
        }
        else {
            return;
        }

        // NEW_TASK is required because context need not be an activity.
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DeviceStatus", status);
        intent.putExtra("DeivceName", deviceName);
        context.startActivity(intent);
    }
    /**
     * A null alert type or None does nothing. For the water and blockage types, "onoff" 0 is
     * written with sn 0 on every such report, even when the dialog was already shown, because the
     * write comes before the duplicate check.
     */
    public void checkDeviceStatusAlert(GizWifiDevice device, DeviceStatus deviceStatus) {

        if(deviceStatus.deviceStatusAlertType != null) {
            switch (deviceStatus.deviceStatusAlertType)
            {
                case DeviceStatusWorkStatusNone:
                    return;
                case DeviceStatusWorkStatusLow_water_level:
                case DeviceStatusWorkStatusNo_water:
                case DeviceStatusWorkStatusNot_working_properly:
                    // switch the device off on water or blockage faults
                    ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<>();
                    cmd.put("onoff", 0);
                    device.write(cmd, 0);
                    break;
                default:
                    break;
            }


            // A dialog already recorded for this did and type is not shown again.
            if (checkContianAlertInfo(device, deviceStatus)) {
                return;
            }
            Context context = MyApplication.getContext();
            // The pair is recorded before the activity starts, so reports that arrive while the
            // dialog opens are treated as duplicates; in the background nothing is recorded, so
            // the alert can still show later.
            if (context != null && this.isAppOnForeground() != false) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DeviceStatus", deviceStatus);
                intent.putExtra("GizWifiDevice", device);
                addAlertInfo(device, deviceStatus);
                MyApplication.getContext().startActivity(intent);

            }
        } else {
            return;
        }


    }
    /**
     * True only when some running process has this package's name and foreground importance; a
     * null process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MyApplication.getContext().getPackageName();

        // Returns a list of application processes that are running on the device
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards discovery, bind and unbind results to the singleton. Channel-id results stop here
     * and are not forwarded, and logout falls through to the base class.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        @Override
        public void didDiscovered(GizWifiErrorCode gizWifiErrorCode, List<GizWifiDevice> deviceList) {
            DataManager.getInstance().didDiscovered(gizWifiErrorCode, deviceList);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode gizWifiErrorCode, String did) {
            DataManager.getInstance().didUnbindDevice(gizWifiErrorCode, did);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode gizWifiErrorCode, String did) {
            DataManager.getInstance().didBindDevice(gizWifiErrorCode, did);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
        }

        @Override
        public void didUserLogout(GizWifiErrorCode result) {
            super.didUserLogout(result);
        }
    };


    /**
     * Attached to each bound device by didDiscovered and by the subscribe command; it updates the
     * status cache and then forwards to the singleton.
     */
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        // Requests status whatever the result code, then attaches this listener to the device
        // again.
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            device.getDeviceStatus(null);
            device.setListener(gizWifiDeviceListener);
            
            
            
        }

        // Only maps that hold a "data" entry update the cache and run the alert check, and nothing
        // is forwarded from this callback.
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            if (dataMap.size() != 0) {
                if (dataMap.get("data") != null) {
                    DeviceStatus deviceStatus = new DeviceStatus();
                    deviceStatus.initDeviceStatusWithMap(dataMap);
                    if (deviceStatusMapList.containsKey(device.getDid()) == false) {
                        deviceStatusMapList.put(device.getDid(), deviceStatus);
                    } else {
                        deviceStatusMapList.replace(device.getDid(), deviceStatus);
                    }
                    DataManager.getInstance().checkDeviceStatusAlert(device, deviceStatus);
                }
            }
        }

        // The first controlled report from a newly bound device writes temp_unit: 0 when isCel()
        // is true and 1 otherwise. addNewDeviceDid is cleared first, so the write happens once.
        @Override
        public void didReceiveAttrStatus(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, ConcurrentHashMap<String, Object> attrStatus, int sn) {

            if (addNewDeviceDid != null) {
                if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && addNewDeviceDid.equals(device.getDid())) {
                    addNewDeviceDid = null;
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
                    if (DataManager.getInstance().isCel()) {
                        map.put("temp_unit", 0);
                    } else {
                        map.put("temp_unit", 1);
                    }
                    device.write(map, sn);


                }
            }



            if (dataMap != null) {
                if (dataMap.size() != 0) {
                    if (dataMap.get("data") != null) {
                        DeviceStatus deviceStatus = new DeviceStatus();
                        deviceStatus.initDeviceStatusWithMap(dataMap);
                        // A report without realTempdecimal returns from the whole callback, which
                        // also skips the forward to didReceiveData below.
                        if (deviceStatus.realTempdecimal == null) {
                            return;
                        }

                        if (deviceStatusMapList.containsKey(device.getDid()) == false) {
                            deviceStatusMapList.put(device.getDid(), deviceStatus);
                        } else {
                            deviceStatusMapList.put(device.getDid(), deviceStatus);
                        }
                        DataManager.getInstance().checkDeviceStatusAlert(device, deviceStatus);
                    }
                }

            }
            // Forwarded even when dataMap is null or holds no "data" entry, so timeout
            // cancellation and list updates still happen.
            DataManager.getInstance().didReceiveData(result, device, dataMap, sn);
        }

        // Subscribes or queries the device first, then reorders the list and notifies the
        // delegate.
        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            DataManager.getInstance().refreshDeivceStatus(device);
            DataManager.getInstance().didUpdateNetStatus(device, netStatus);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            DataManager.getInstance().didSetCustomInfo(result, device);
        }
    };


    /**
     * The SDK timeout is removed even on an error, but an error leaves deviceList untouched and
     * notifies no one.
     */
    public void didDiscovered(GizWifiErrorCode gizWifiErrorCode, List<GizWifiDevice> deviceList) {
        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
        if (gizWifiErrorCode != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            return;
        }

        Logger.d(TAG, "GisWifiDeviceListSize====" + deviceList.size());

        // Rebuilt from scratch: a device is kept only when its did is not in the unbound set and
        // it reports as bound.
        this.deviceList.clear();
        if (deviceList.size() > 0) {
            int count = 0;
            for (GizWifiDevice device : deviceList) {

                if (hasUnBindDidList.contains(device.getDid()) == false) {
                    if (device.isBind()) {
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                            // add(0) reverses the input order of reachable devices; online A then
                            // B ends up as B, A at the front.
                            this.deviceList.add(0, device);
                        } else {
                            this.deviceList.add(device);
                        }

                        // Each online-but-not-controlled device gets a delayed subscribe message;
                        // the third such device is sent at 3 * 200 = 600 ms.
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                            Message msg = new Message();
                            msg.obj = device;
                            msg.what = WorkType.DEVICESDSUBSCRIBE.ordinal();
                            // stagger the subscriptions 200ms apart
                            count = count + 1;
                            handler.sendMessageDelayed(msg, count * 200);
                        } else if (device.isSubscribed() && (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled)) {
                            
                            device.getDeviceStatus(null);
                        }
                        device.setListener(gizWifiDeviceListener);
                    }
                }
            }
        }
        // Notifies the delegate even when the rebuilt list is empty.
        DataManager.getInstance().refreshDeviceList(this.deviceList);
    }

    /**
     * The did is added to the unbound set whatever the result code, and the bound list is then
     * requested again.
     */
    @Override
    public void didUnbindDevice(GizWifiErrorCode gizWifiErrorCode, String did) {
        if (targetDevice != null && did.equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        hasUnBindDidList.add(did);

        if (delegate != null) {
            delegate.didUnbindDevice(gizWifiErrorCode, did);
        }
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    /**
     * Records the did for the one-time temp_unit write and takes it out of the unbound set
     * whatever the result code, so the next list request can show it.
     */
    @Override
    public void didBindDevice(GizWifiErrorCode gizWifiErrorCode, String did) {
        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        addNewDeviceDid = did;
        hasUnBindDidList.remove(did);  

        if (delegate != null) {
            delegate.didBindDevice(gizWifiErrorCode, did);
        }
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());


    }

    /**
     * Cancels the SDK timeout before forwarding.
     */
    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

        if (delegate != null) {
            delegate.didChannelIDBind(result);
        }

    }

    @Override
    public void sdkReqTimeOut() {
        if (delegate != null) {
            delegate.sdkReqTimeOut();
        }
    }

    @Override
    public void deviceReqTimeOut() {
        if (delegate != null) {
            delegate.deviceReqTimeOut();
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> devices) {
        if (delegate != null) {
            delegate.refreshDeviceList(devices);
        }
    }

    /**
     * Cancels the device timeout only for the device the last command targeted.
     */
    @Override
    public void didSetSubscribe(GizWifiErrorCode gizWifiErrorCode, GizWifiDevice gizWifiDevice, boolean isSubscribed) {
        if (targetDevice != null && gizWifiDevice.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        if (delegate != null) {
            delegate.didSetSubscribe(gizWifiErrorCode, gizWifiDevice, isSubscribed);
        }
    }

    /**
     * Cancels the timeout only when the did and sn both match the last write. The cached list
     * entry with the same did is replaced by the device object from the callback.
     */
    @Override
    public void didReceiveData(GizWifiErrorCode gizWifiErrorCode, GizWifiDevice gizWifiDevice, ConcurrentHashMap<String, Object> dataMap, int sn) {
        if (targetDevice != null && gizWifiDevice.getDid().equals(targetDevice.getDid()) && sn == this.sn) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }
        int count = 0;

        for (GizWifiDevice device : deviceList) {
            if (device.getDid().equals(gizWifiDevice.getDid())) {
                deviceList.set(count, gizWifiDevice);
                break;
            }
            count++;
        }
        if (delegate != null) {
            delegate.didReceiveData(gizWifiErrorCode, gizWifiDevice, dataMap, sn);
        }
    }

    /**
     * Removes the old entry and reinserts the device: at the front when controlled or online,
     * otherwise at the end. The device is added even if it was not listed before.
     */
    @Override
    public void didUpdateNetStatus(GizWifiDevice gizWifiDevice, GizWifiDeviceNetStatus gizWifiDeviceNetStatus) {

        for (GizWifiDevice device : deviceList) {
            if (device.getDid().equals(gizWifiDevice.getDid())) {
                deviceList.remove(device);
                break;
            }
        }

        if (gizWifiDeviceNetStatus == GizWifiDeviceNetStatus.GizDeviceControlled || gizWifiDeviceNetStatus == GizWifiDeviceNetStatus.GizDeviceOnline) {
            DataManager.getInstance().refreshDeivceStatus(gizWifiDevice);
            deviceList.add(0, gizWifiDevice);
            // Refreshes once more after 5 s; each call creates a new Timer, and the refresh runs
            // on that timer's thread, not on the handler's thread.
            TimerTask run = new TimerTask() {
                @Override
                public void run() {
                    DataManager.getInstance().refreshDeivceStatus(gizWifiDevice);
                }
            };
            new Timer().schedule(run, 5000);
        } else {
            deviceList.add(gizWifiDevice);
        }
        if (delegate != null) {
            delegate.refreshDeviceList(deviceList);
        }
    }

    /**
     * Cancels the timeout for the targeted device and swaps in the updated device object before
     * forwarding.
     */
    @Override
    public void didSetCustomInfo(GizWifiErrorCode gizWifiErrorCode, GizWifiDevice gizWifiDevice) {
        if (targetDevice != null && gizWifiDevice.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        int count = 0;
        for (GizWifiDevice device : deviceList) {
            if (device.getDid().equals(gizWifiDevice.getDid())) {
                deviceList.set(count, gizWifiDevice);
                break;
            }
            count++;
        }
        if (delegate != null) {
            delegate.didSetCustomInfo(gizWifiErrorCode, gizWifiDevice);
        }
    }


    /**
     * Writes through spf directly, so getSpf() must have run earlier in the process.
     */
    public void setWifiMap(String wifiMap){
        spf.edit().putString("wifiMap", wifiMap).apply();
    }

    /**
     * Sends a DELETE to the account endpoint with the app id and the current token field as
     * headers. The URL comes from the "vesta.gizwitsCloudUrl" system property when it is set.
     */
    public void deleteAccount(final HttpCallBack<String> callBack) {

        OkHttpUtil.getDefault(this).doDeleteAsync(HttpInfo.Builder()
                .setRequestType(4)
                .setUrl(System.getProperty("vesta.gizwitsCloudUrl", "http://usapi.gizwits.com/app/users"))
                .addHead("X-Gizwits-Application-Id", appId)
                .addHead("X-Gizwits-User-token", token)
                .addParamJson("")
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {

                String result = info.getRetDetail();
                Log.d("result", "onFailure: " + result);

                // Passes the response detail and the network code to the caller.
                callBack.onError(result,info.getNetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String result = info.getRetDetail();
                callBack.onSuccess(result);
            }
        });

    }

    /**
     * Returns "" when nothing is stored; like setWifiMap, this needs spf already opened by
     * getSpf().
     */
    public String getWifiMap(){
         return spf.getString("wifiMap","");
    }
}
