/*
 * Shows the user's bound devices in a swipeable, pull-to-refresh list. The list comes from the
 * DataManager singleton and is updated through its delegate callbacks and through String events on
 * EventBus. onStart copies DataManager's current list into the local list that the adapter shares,
 * and pull-down, un-hiding and events each call getBondDevices. refreshDeviceList then replaces
 * the list, stops the pull animation and switches the empty-state views. Item taps branch on the
 * host activity's type; in cooking-guide mode they write time and temperature with serial number
 * 101, and the matching didReceiveData reply opens the device screen.
 */
package com.albevo.vesta.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.albevo.vesta.R;
import com.albevo.vesta.adapter.DeviceListAdapter;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DataManagerDelegate;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.device.mvp.view.IDevicesView;
import com.albevo.vesta.util.Logger;
import com.albevo.vesta.view.SmartPullableLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends DeviceConfigFragment implements View.OnClickListener, IDevicesView, DataManagerDelegate {

    public static final String TAG = "DeviceFragment";

    /**
     * Set by casting the host in onAttach, so the host must be a DisplayDevicesActivity; its type
     * and transfer fields drive item binding and clicks, and it is null again after onDetach.
     */
    private DisplayDevicesActivity mActivity;

    /**
     * 添加设备默认提示
     */
    private View mDefaultDevicesView;
    /**
     * 设备列表
     */
    private SwipeMenuRecyclerView mRecyclerDevicesList;
    private SmartPullableLayout mRefreshLayout;
    private SmartPullableLayout.OnPullListener mRefreshLayoutListener;
    /**
     * 设备列表适配器
     */
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * The same instance is handed to the adapter in initView, so it is only ever cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<GizWifiDevice> deviceList;
    private ConcurrentHashMap<String, Object> deviceDataMap;
    private DeviceListAdapter.OnItemListener mOnItemListener;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private OnItemMoveListener mItemMoveListener;
    /**
     * True while a pull or auto refresh animation is pending; whichever of refreshDeviceList,
     * didReceiveData or sdkReqTimeOut runs first clears it and stops the animation.
     */
    private boolean isRefresh;


    /**
     * Read only by refreshView to pick which empty-state view to show; item binding and clicks use
     * mActivity.type instead.
     */
    public DisplayDevicesActivity.DisplayDevicesActivityType type = DisplayDevicesActivity.DisplayDevicesActivityType.SETTING;
    private TextView txtNoDeviceTip;
    private View noDevicesView;
    private ProgressDialog mDialog;
    private boolean isFirst = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (DisplayDevicesActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs first, but the copy below only reads whatever DataManager already
        // holds; the fresh result arrives later through refreshDeviceList.
        DataManager.getInstance().getBondDevices();
        // onStart runs again after every onStop, and EventBus throws if the same subscriber is
        // registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Refilled in place so the adapter keeps seeing the same list object.
        deviceList.clear();
        List<GizWifiDevice> wifiDevices = DataManager.getInstance().deviceList;
        for (GizWifiDevice device : wifiDevices) {
            deviceList.add(device);
        }
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message on DataManager's shared handler, including the delayed
        // DEVICESDSUBSCRIBE messages posted from item clicks.
        DataManager.getInstance().handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so String events are only handled while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the refresh animation is shown and isRefresh is set, so the
        // next list result or timeout stops it.
        if (!hidden) {
            mRefreshLayout.autoRefresh(true);
            Logger.d(TAG, "Get BoundDevices excute");
            isRefresh = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    protected void initEvent() {
        // The listener fields installed here are created in initListener; if that has not run yet,
        // null listeners are set.
        mRefreshLayout.setOnPullListener(mRefreshLayoutListener);
        mRecyclerDevicesList.setOnItemMoveListener(mItemMoveListener);
        mDeviceListAdapter.setOnItemClickListener(mOnItemListener);
        mRecyclerDevicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerDevicesList.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerDevicesList.setAdapter(mDeviceListAdapter);

    }

    @Override
    protected void initListener() {
        mDefaultDevicesView.setOnClickListener(this);
        mRefreshLayoutListener = new SmartPullableLayout.OnPullListener() {
            @Override
            public void onPullDown() {
                // The flag is set before the request so that the reply, via refreshDeviceList,
                // stops the pull animation.
                isRefresh = true;
                DataManager.getInstance().getBondDevices();
            }

            @Override
            public void onPullUp() {

            }
        };
        mOnItemListener = new DeviceListAdapter.OnItemListener() {
            @Override
            public void bindData(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice device) {
                // Holders are recycled, so all four work fields are reset on each bind; only a
                // subscribed device with a cached DeviceStatus overwrites them below.
                holder.mTxtWorkTime.setText(getString(R.string._h_m));
                holder.mTxtWorkStartTem.setText("--");
                holder.mTxtWorkFinishTem.setText("--");
                holder.mTxtWorkStatus.setText("--");

                String deviceName = DataManager.getInstance().getDeviceName(device);
                holder.mTxtProductName.setText(deviceName);
                holder.img_arrow.setVisibility(View.VISIBLE);

                // Bind state is checked before net status, so an unbound device shows the bind
                // text whatever its network state.
                if (!device.isBind()) {
                    holder.mTxtProductStatus.setText(R.string.device_click_bind_product);
                    holder.mTxtProductStatus.setText(R.string.device_product_inbind);
                } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                    // In any mode other than SETTING, the arrow is hidden for offline and for
                    // online-but-not-controllable devices.
                    if (mActivity.type != DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                        holder.img_arrow.setVisibility(View.GONE);
                    holder.mTxtProductStatus.setText(R.string.device_product_offline);
                } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                    holder.mTxtProductStatus.setText(R.string.device_status_online);
                    if (mActivity.type != DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                        holder.img_arrow.setVisibility(View.GONE);
                    if (!device.isSubscribed()) {
                        holder.mTxtWorkStatus.setText(R.string.device_product_subscribe);
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                    }
                } else {
                    // Reached for any other net status, such as GizDeviceControlled or
                    // GizDeviceUnavailable.
                    if (!device.isSubscribed()) {
                        holder.mTxtWorkStatus.setText(R.string.device_product_subscribe);
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                    } else {
                        holder.mTxtProductStatus.setText(R.string.Controllable);
                        DeviceStatus deviceStatus = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                        if(deviceStatus!=null){
                            boolean isCel = deviceStatus.isCentigrade;
                            // Integer and decimal parts are joined with a dot, e.g. 56 and 5 give
                            // "56.5", and 60 and 0 give "60.0".
                            String conTemp = deviceStatus.setTempInteger + "." + deviceStatus.setTempDecimal;
                            Logger.d(TAG, "isCel===" + isCel);
                            if (isCel) {
                                holder.mTxtWorkFinishTem.setText(conTemp + "℃");
                            } else {
                                holder.mTxtWorkFinishTem.setText(conTemp + "℉");
                            }

                            //实际温度
                            String realTemp = deviceStatus.realTempInteger + "." + deviceStatus.realTempdecimal;
                            if (isCel) {
                                holder.mTxtWorkStartTem.setText(realTemp + "℃");
                            } else {
                                holder.mTxtWorkStartTem.setText(realTemp + "℉");
                            }

                            String h = getString(R.string.h), min = getString(R.string.m);


                            // E.g. hour 2 and minute 30 give "2" + h + " 30" + min.
                            String conTime = deviceStatus.set_time_hour + h + " " + deviceStatus.set_time_min + min;
                            holder.mTxtWorkTime.setText(conTime);
                            String standby = getString(R.string.Standby);
                            String status;
                            // Off shows Standby. On but not yet heated shows Heating. Heated with
                            // the timer running shows Finished at 0:0 remaining, otherwise the
                            // time left, e.g. 1 h 5 min gives Cooking_Time_Left + "1" + h + " 5" +
                            // min + ")". Heated without a timer shows "Holding".
                            if (deviceStatus.onoff) {
                                if(!deviceStatus.heated){
                                    status = getString(R.string.Heating);
                                }else if(deviceStatus.startTimer){
                                    if(deviceStatus.remaining_time_hour==0&&deviceStatus.remaining_time_min==0){
                                        status = getString(R.string.Cooking_Finished);
                                    }else{
                                        status = getString(R.string.Cooking_Time_Left)+deviceStatus.remaining_time_hour+h+" "+deviceStatus.remaining_time_min+min+")";
                                    }
                                }else{
                                    status = "Holding";
                                }
                            } else {
                                status = standby;
                            }
                            holder.mTxtWorkStatus.setText(status);
                        }
                    }
                }
            }

            @Override
            public void refreshDeviceStatus(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice device) {

            }

            @Override
            public void onItemClick(final GizWifiDevice device) {
                switch (mActivity.type) {
                    case SETTING:
                        // The chosen device is passed through DataManager.targetDevice rather than
                        // as an intent extra.
                        Intent intent = new Intent(mActivity, DeviceSettingActivity.class);
                        DataManager.getInstance().targetDevice = device;
                        startActivity(intent);
                        break;
                    case CHOOSEDEVICE:
                        // Offline, unavailable and online-but-not-controllable devices are turned
                        // away with a toast; only other statuses, such as controlled, go on to the
                        // device screen.
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline ||
                                device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            showToast(getString(R.string.Device_Offline));
                            return;
                        } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                            showToast(getString(R.string.The_device_is_online_but_cannot_be_controlled_temporarily));
                            return;
                        }
                        gotoDeviceContentActivity(device);
                        break;
                    case COOKINGGUIDE:
                        // The message is built up front but posted to DataManager's handler, 200
                        // ms later, only for the offline, unavailable and online cases; what it
                        // does there is up to DataManager.
                        Message message = new Message();
                        message.obj = device;
                        message.what = DataManager.WorkType.DEVICESDSUBSCRIBE.ordinal();
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline ||
                                device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            showToast(R.string.Device_Offline);
                            DataManager.getInstance().handler.sendMessageDelayed(message, 200);
                            return;
                        } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                            DataManager.getInstance().handler.sendMessageDelayed(message, 200);
                            showToast(getString(R.string.The_device_is_online_but_cannot_be_controlled_temporarily));
                            return;
                        }
                        // With no pending transfer there is nothing to write, so the device screen
                        // opens directly.
                        if (mActivity.transfer == null) {
                            gotoDeviceContentActivity(device);
                            return;
                        }
                        // Remembered so that didReceiveData can open this device once the sn 101
                        // reply arrives.
                        currentCtrDevice = device;
                        DeviceStatus deviceStatus = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                        // The unit choice below needs the cached status; without it, a status
                        // request is sent and the user must tap again once it arrives.
                        if(deviceStatus==null){
                            showToast(getString(R.string.Getting_device_status_please_wait));
                            device.getDeviceStatus(null);
                            return;
                        }

                        ConcurrentHashMap<String, Object> timeParams = new ConcurrentHashMap<String, Object>();
                        timeParams.put("set_time_hour", mActivity.transfer.getHtime());
                        timeParams.put("set_time_min", mActivity.transfer.getMtime());

                        ConcurrentHashMap<String, Object> tempParams = new ConcurrentHashMap<String, Object>();
                        if(deviceStatus.isCentigrade){
                            // The transfer temperature is Fahrenheit and is converted and rounded
                            // to one decimal; Locale.US keeps a dot separator so parseFloat
                            // accepts it. E.g. 150 gives 65.555…, "65.6", integer 65 and decimal
                            // (int) 656.0 − 650 = 6.
                            float tem=  Float.parseFloat(String.format(Locale.US, "%.1f",celcius( mActivity.transfer.getTemper())));
                            int tempint = (int) tem;
                            tempParams.put("set_temp_integer", tempint);
                            tempParams.put("set_temp_decimal", (int) (tem * 10) - tempint * 10);
                        }else{
                            // Fahrenheit devices get the transfer value as whole degrees, with
                            // decimal 0.
                            tempParams.put("set_temp_integer", mActivity.transfer.getTemper());
                            tempParams.put("set_temp_decimal", 0);
                        }

                        // The shared dialog from the base class is closed by didReceiveData with
                        // sn 101 or by deviceReqTimeOut.
                        if (!progressDialog.isShowing()) {
                            progressDialog.setMessage(getString(R.string.Sending));
                            progressDialog.show();
                        }

                        // Both writes use sn 101; the first 101 reply clears transfer and
                        // navigates, so the second reply finds transfer null and does not navigate
                        // again.
                        currentCtrDevice.write(timeParams, 101);

                        currentCtrDevice.write(tempParams, 101);

                        break;
                }
            }

            // Fahrenheit to Celsius: the int subtraction runs first, then the double division,
            // e.g. 212 gives 180 / 1.8 = 100.0.
            public double celcius(int fahrenheit) {
                return (fahrenheit - 32) / 1.8;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // DataManager callbacks reach this fragment only between onResume and onPause, when it is
        // the delegate.
        DataManager.getInstance().delegate = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    protected void initView(View view) {
        mDefaultDevicesView = view.findViewById(R.id.view_add_device_defult);
        noDevicesView = view.findViewById(R.id.view_no_device);
        mRecyclerDevicesList = view.findViewById(R.id.recycler_devices_list);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        deviceList = new ArrayList<>();
        mDeviceListAdapter = new DeviceListAdapter(deviceList,getContext());
        deviceDataMap = new ConcurrentHashMap<>();

        txtNoDeviceTip = view.findViewById(R.id.txt_no_device_tip);
        txtNoDeviceTip.setText(R.string.There_are_no_devices_yet_Please_go_to_Device_Manager_to_add);
    }


    @Override
    public void onClick(View v) {
        // Only the add-device prompt registers this listener; it opens the Wi-Fi connection
        // screen.
        if (v.getId() == R.id.view_add_device_defult) {
            Intent intent = new Intent(mActivity, ConnectWifiActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, code paths that read mActivity, such as bindData, clicks and didReceiveData,
        // need the fragment to be attached again.
        mActivity = null;
    }

    @Override
    public void refreshFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.stopPullBehavior();
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        // Clearing the flag here means only one of the callbacks stops the pull animation.
        if (isRefresh) {
            refreshFinish();
            isRefresh = false;
        }
        this.deviceList.clear();
        // A null or empty result leaves the list empty, so refreshView shows an empty-state view.
        if (deviceList != null && deviceList.size() > 0) {
            for (GizWifiDevice device : deviceList) {
                this.deviceList.add(device);
            }
        }
        refreshView();
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshView() {
        // A non-empty list shows the refresh layout. An empty one hides it and shows the
        // add-device prompt when type is SETTING, or the no-devices tip otherwise.
        if (this.deviceList.size() > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mDefaultDevicesView.setVisibility(View.GONE);
            noDevicesView.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            if (type == DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                mDefaultDevicesView.setVisibility(View.VISIBLE);
            else
                noDevicesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Any data reply also ends a pending refresh animation.
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        if (sn == 101 && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Navigation happens only for a write this fragment started with a pending transfer;
        // clearing transfer keeps the second sn 101 reply from navigating again.
        if (sn == 101 && currentCtrDevice != null && mActivity.transfer != null) {
            showToast(R.string.Success);
            mActivity.transfer = null;
            gotoDeviceContentActivity(currentCtrDevice);

        }
        // Rebinding reads the latest DeviceStatus from DataManager, so the temperatures and timer
        // in the list follow each data reply.
        mDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    private GizWifiDevice currentCtrDevice;

    /**
     * The device goes through DataManager.targetDevice, and the activity type is sent as an intent
     * extra for the next screen.
     */
    private void gotoDeviceContentActivity(GizWifiDevice device) {
        Intent intent = new Intent(mActivity, DeviceContentActivity.class);
        DataManager.getInstance().targetDevice = device;
        intent.putExtra("DisplayDevicesActivityType", mActivity.type);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindDeviceByQrCode(List<String> did) {

    }

    /**
     * Any String posted on EventBus lands here on the main thread; it shows the list area in place
     * of the add prompt and starts a full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (mDefaultDevicesView.getVisibility() == View.VISIBLE) {
            mDefaultDevicesView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        isRefresh = true;
        mRefreshLayout.autoRefresh(true);
        DataManager.getInstance().getBondDevices();
    }

    @Override
    public void sdkReqTimeOut() {
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        refreshView();
    }

    @Override
    public void deviceReqTimeOut() {
        // Only closes the sending dialog; transfer and currentCtrDevice stay set, so a late sn 101
        // reply can still navigate.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {

    }
}
