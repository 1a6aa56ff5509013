/*
 * Shows a settings list for the device held in DataManager's targetDevice and rebuilds that list
 * whenever the device object or its status changes. refrashData fills cellTypeList with section
 * headers and row types based on the device's network status. GroupListAdapter renders each type
 * as a header, an info row or a centered action button. Row taps start rename, temperature unit,
 * control, reset or unbind flows, which send requests through the DataManager singleton and show
 * progressDialog while waiting. The activity is DataManager's delegate between onResume and
 * onPause, and its callbacks dismiss the dialog, toast the result and refresh the rows.
 */
package com.albevo.vesta.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DataManagerDelegate;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.zxing.ErrorStrUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceSettingActivity extends NavBaseActivity implements
        View.OnClickListener, DataManagerDelegate {

    /**
     * Current copy of the device; callbacks whose did matches replace it with the object they
     * carry before the rows are rebuilt.
     */
    private GizWifiDevice device;
    private ListView listView;
    private GroupListAdapter listViewAdapter;
    /**
     * Same list instance the adapter is built on, so refrashData can clear and refill it and then
     * call notifyDataSetChanged without creating a new adapter.
     */
    private List<DeviceSettingType> cellTypeList;
    /**
     * Sequence number of the most recent write sent with writeSetMapToDevice; didReceiveData
     * dismisses the dialog and toasts only for a reply carrying this value.
     */
    private int sn = 1;

    public DisplayDevicesActivity.DisplayDevicesActivityType type = DisplayDevicesActivity.DisplayDevicesActivityType.SETTING;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        AppManager.getAppManager().addActivity(this);
        sn = 1;
        // The device comes from DataManager.targetDevice, not from intent extras, so targetDevice
        // must be set before this activity starts; a status refresh is requested at once.
        if (getIntent() != null) {
            this.device = DataManager.getInstance().targetDevice;
            DataManager.getInstance().refreshDeivceStatus(this.device);
        }
        // Must exist before initView, because the adapter created there wraps this exact list.
        this.cellTypeList = new ArrayList<>();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the rows are current again after returning from
        // DeviceContentActivity.
        refrashData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes a dialog left open by a request that has not yet answered when the activity
        // leaves the screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so this activity is the delegate only while it is
        // resumed.
        DataManager.getInstance().delegate = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.Settings));

        listView = bindView(R.id.device_setting_lv);
        // The adapter gets the initial device here; refrashData later passes it the newest device
        // object through setDevice.
        listViewAdapter = new GroupListAdapter(this, device, cellTypeList);
        listView.setAdapter(listViewAdapter);
    }

    @Override
    public void onClick(View view) {

        // Only the navigation bar's left button is handled; it closes the screen through
        // AppManager.
        switch (view.getId()) {
            case R.id.rl_left_button:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * Row order is fixed: the first section has rename, MAC and status; the unit, control and
     * reset rows are added only for GizDeviceControlled; the delete section comes last. A
     * controlled device gets 11 entries, while an online but uncontrolled device gets 6 (GROUP1,
     * RENAME, MAC, STATUS, GROUP4, DELETE).
     */
    public void refrashData() {
        cellTypeList.clear();
        cellTypeList.add(DeviceSettingType.GROUP1);
        // 设备重命名
        cellTypeList.add(DeviceSettingType.RENAME);
        cellTypeList.add(DeviceSettingType.MAC);
        cellTypeList.add(DeviceSettingType.STATUS);
        switch (device.getNetStatus()) {
            case GizDeviceControlled:
                cellTypeList.add(DeviceSettingType.GROUP2);
                cellTypeList.add(DeviceSettingType.UNIT);
                cellTypeList.add(DeviceSettingType.CONTROL);
                cellTypeList.add(DeviceSettingType.GROUP3);
                cellTypeList.add(DeviceSettingType.RESET);
                break;
            case GizDeviceUnavailable:
            case GizDeviceOnline:
            case GizDeviceOffline:
                break;
        }
        cellTypeList.add(DeviceSettingType.GROUP4);
        cellTypeList.add(DeviceSettingType.DELETE);

        listViewAdapter.setDevice(device);
        listViewAdapter.notifyDataSetChanged();
        // The listener is set again on each refresh and reads cellTypeList when tapped, so a
        // position maps to the row list that is current at that moment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header types and the MAC and STATUS rows have no case below, so tapping them
                // does nothing.
                DeviceSettingType type = cellTypeList.get(position);
                switch (type) {
                    case RENAME:
                        showRenameDialog();
                        break;
                    case UNIT:
                        boolean isCentigradeB;// true为摄氏度,false为华氏度
                        // The current unit comes from the cached DeviceStatus; when no status is
                        // cached yet, Celsius is assumed.
                        DeviceStatus tempStatus = DataManager.getInstance()
                                .getDeviceStatusWithDid(device.getDid());
                        if (null != tempStatus) {
                            isCentigradeB = tempStatus.isCentigrade;
                        } else {
                            isCentigradeB = true;
                        }
                        showUnitDialog(true, isCentigradeB);
                        break;
                    case CONTROL:
                        Intent intent = new Intent(DeviceSettingActivity.this,
                                DeviceContentActivity.class);
                        // DeviceContentActivity reads DataManager.targetDevice, so it is set to
                        // this device before that activity starts.
                        DataManager.getInstance().targetDevice = device;
                        startActivity(intent);
                        break;
                    case RESET:
                        resetDevice();
                        break;
                    case DELETE:
                        // 解除绑定设备
                        ubBindDevice();
                        break;

                }
            }

        });
    }

    /**
     * Advances sn and wraps past 100 back to 1, so the values run 2, 3, …, 100, 1, 2. For example,
     * 100 becomes 101, which is reset to 1 and returned.
     */
    private int getNewSn() {
        sn++;
        if (sn > 100) {
            sn = 1;
        }
        return sn;
    }

    /**
     * 显示重命名对话框
     */
    private void showRenameDialog() {
        // The input starts with the name from DataManager, and 28 characters is the limit shown by
        // the counter and checked again below.
        new CircleDialog.Builder()
                .setTitle(getString(R.string.device_rename_device))
                .configInput(params -> {
                    params.textSize = 18;
                    params.text = DataManager.getInstance().getDeviceName(device);
                })
                .setInputHeight(44)
                .setInputCounter(28)
                .setPositiveInput(getString(R.string.done), (text, v) -> {
                    // An empty entry sends nothing.
                    if (TextUtils.isEmpty(text)) {
                        return false;
                    }
                    // A name longer than 28 characters shows a failure toast and sends nothing.
                    if (text.length() > 28) {
                        showToast(R.string.rename_failed);
                        return false;
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.device_rename_now));
                        progressDialog.show();
                    }
                    // 10S未能成功修改备注名，结束请求
                    DataManager.getInstance().handler
                            .removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                    // The pending DEVICETIMEOUT is removed before a new one is posted 10000 ms
                    // ahead, so each rename has only one timeout outstanding.
                    DataManager.getInstance().handler
                            .sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(),
                                    10000);
                    progressDialog.setMessage(getString(R.string.Rename));
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // The device's existing remark is passed through unchanged along with the new
                    // name. didSetCustomInfo handles the result for this device.
                    DataManager.getInstance().writeCustomToDevice(device.getRemark(), text,
                            device);
                    return true;
                })
                .setNegative(getString(R.string.base_cancel), null)
                .show(getSupportFragmentManager());
    }

    /**
     * The item index decides the unit: index 0 is Celsius and index 1 is Fahrenheit, so the items
     * array order must stay the same as in doRetTemperature.
     */
    private void showUnitDialog(boolean cancelOnTouchOutside, boolean isCentigrade) {
        String[] items = {getResources().getString(R.string.user_celsius),
                getResources().getString(R.string.user_fehrenheit)};
        CircleDialog.Builder builder = new CircleDialog.Builder()
                .setCancelable(cancelOnTouchOutside)
                .setTitle(getString(R.string.toast_reset_units));
        builder.configItems(params -> params.dividerHeight = 1);
        builder.setItems(items, (parent, position) -> {
            doRetTemperature(items[position], position);
            return true;
        });
        builder.setNegative(getString(R.string.base_cancel), null);
        builder.configItems(params -> params.textColor = getResources().getColor(R.color.ctrl_theme_color));
        builder.show(getSupportFragmentManager());
    }

    /**
     * Index 0 sets DataManager's Celsius flag and writes temp_unit 0; index 1 clears the flag and
     * writes temp_unit 1. The reply is matched in didReceiveData by the sn that writeMapToDevice
     * attaches.
     */
    private void doRetTemperature(String title, int position) {
        ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
        if (position == 0) {
            DataManager.getInstance().setCel(true);
            cmdMap.put("temp_unit", 0);
        } else if (position == 1) {
            DataManager.getInstance().setCel(false);
            cmdMap.put("temp_unit", 1);
        }
        writeMapToDevice(cmdMap, getString(R.string.Sending));
    }

    /**
     * If the dialog is already showing, its message is kept. Each write gets a fresh sn from
     * getNewSn, which didReceiveData compares against when the reply arrives.
     */
    private void writeMapToDevice(ConcurrentHashMap<String, Object> cmdMap, String msg) {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        DataManager.getInstance().writeSetMapToDevice(cmdMap, device, getNewSn());
    }

    /**
     * Asks for confirmation first. Confirming sends dev_reset = true as a numbered write and then
     * starts a 10-second DEVICETIMEOUT, replacing any pending one.
     */
    private void resetDevice() {
        new CircleDialog.Builder()
                .setText(getString(R.string.Do_you_want_to_reset_to_factory_defaults))
                .setCancelable(true)
                .configText(params -> params.padding = new int[]{48, 48, 48, 48})
                .setNegative(getString(R.string.base_cancel), null)
                .configPositive(params -> params.textColor = getResources().getColor(R.color.orange_color))
                .setPositive(getString(R.string.base_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                        cmdMap.put("dev_reset", true);
                        writeMapToDevice(cmdMap, getString(R.string.Reset_To_Factory_Defaults));
                        // 10S未能成功Reset，结束请求
                        DataManager.getInstance().handler
                                .removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                        DataManager.getInstance().handler
                                .sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(), 10000);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 解绑设备，向用户确认是否删除
     */
    private void ubBindDevice() {
        // After confirmation the dialog is shown before the request so that didUnbindDevice can
        // tell a request started here by checking whether the dialog is still showing.
        new CircleDialog.Builder()
                .setText(getString(R.string.device_unbind_device))
                .setCancelable(true)
                .configText(params -> params.padding = new int[]{48, 48, 48, 48})
                .setNegative(getString(R.string.base_cancel), null)
                .configPositive(params -> params.textColor = getResources().getColor(R.color.delete_color))
                .setPositive(getString(R.string.base_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSettingActivity.this.progressDialog.setMessage(getString(R.string.Remove_the_bound_device));
                        DeviceSettingActivity.this.progressDialog.show();
                        DataManager.getInstance().ubBindDevice(device);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void deviceReqTimeOut() {
        // Toasts only if the dialog is still open, so a timeout that fires after the reply has
        // already closed the dialog stays silent.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            showToast(getString(R.string.Time_out));
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        // Each device in the list whose did matches replaces the current one and triggers a full
        // refresh.
        for (GizWifiDevice mDevice : deviceList) {
            boolean isEqual = mDevice.getDid().equals(device.getDid());
            if (!isEqual) {
                continue;
            }
            device = mDevice;
            refrashData();
        }
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
        // Results for other devices are ignored.
        if (!did.equals(device.getDid())) {
            return;
        }
        // With the dialog open, a failure toasts its message (or nothing if ErrorStrUnit returns
        // null) and keeps the screen open, while success toasts and closes it. With no dialog
        // showing, the screen closes whatever the result.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                String msg = ErrorStrUnit.toastError(result, this);
                if (msg == null) {
                    return;
                }
                showToast(msg);
                return;
            }
            showToast(getString(R.string.Success));
        }
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                               ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Any data from this device refreshes the rows, but only a reply whose sn equals the last
        // write's sn closes the dialog and toasts. For example, after a write numbered 5, a report
        // carrying any other sn only refreshes the rows.
        if (!device.getDid().equals(this.device.getDid())) {
            return;
        }
        this.device = device;
        refrashData();
        if (sn != this.sn) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(ErrorStrUnit.toastError(result, this));
        } else {
            showToast(getString(R.string.Success));
        }

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        // A network status change can add or remove the controllable-only rows, so the list is
        // rebuilt.
        if (!device.getDid().equals(this.device.getDid())) {
            return;
        }
        this.device = device;
        refrashData();
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        // The device object in the subscription result replaces the current one and the rows are
        // rebuilt.
        if (!device.getDid().equals(this.device.getDid())) {
            return;
        }
        this.device = device;
        refrashData();
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (!device.getDid().equals(this.device.getDid())) {
            return;
        }
        // Works like didUnbindDevice for the dialog and toasts. However, a failure returns before
        // the device is replaced, so the rows keep the old name. With no dialog showing, the
        // device is updated without a toast.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                String msg = ErrorStrUnit.toastError(result, this);
                if (msg == null) {
                    return;
                }
                showToast(msg);
                return;
            }
            showToast(getString(R.string.Success));
        }
        this.device = device;
        refrashData();
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    @Override
    public void sdkReqTimeOut() {
    }

    /**
     * Backed by the activity's cellTypeList. GROUP types become disabled header views, RESET and
     * DELETE become centered button layouts, and every other type uses item_normal with a title,
     * subtitle and arrow. Each call inflates a new view, and convertView is never reused.
     */
    private static class GroupListAdapter extends ArrayAdapter<DeviceSettingType> {

        private List<DeviceSettingType> groupList = null;
        public GizWifiDevice device = null;

        public GroupListAdapter(Context context, GizWifiDevice device,
                                List<DeviceSettingType> cellTypeList) {
            super(context, 0, cellTypeList);
            // The four header types, used by isEnabled and getView to pick out section rows.
            groupList = new ArrayList<>();
            groupList.add(DeviceSettingType.GROUP1);
            groupList.add(DeviceSettingType.GROUP2);
            groupList.add(DeviceSettingType.GROUP3);
            groupList.add(DeviceSettingType.GROUP4);
            this.device = device;
        }

        public void setDevice(GizWifiDevice device) {
            this.device = device;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows report themselves as disabled so they cannot be selected; other rows
            // defer to ArrayAdapter.
            DeviceSettingType cellType = getItem(position);
            if (groupList.contains(cellType)) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceSettingType cellType = getItem(position);
            if (groupList.contains(cellType)) {
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.group_list_normal_header, null);
                return view;
            }
            // Types that set neither value, such as those reaching default, show empty text.
            String title = "";
            String subTitle = "";
            boolean isHidden;// 是否隐藏箭头
            switch (cellType) {
                case RENAME:
                    isHidden = false;
                    title = getContext().getString(R.string.Device_Name);
                    // Shows the name DataManager reports for the device, the same value the rename
                    // dialog starts with.
                    subTitle = DataManager.getInstance().getDeviceName(device);
                    break;
                case DELETE:
                    View view = LayoutInflater.from(getContext()).inflate(
                            R.layout.item_center_text, null);
                    TextView contentTextView = view.findViewById(R.id.item_center_text_tv);
                    contentTextView.setText(R.string.Delete);
                    contentTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                    View contentView = view.findViewById(R.id.content_view);
                    contentView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_delete_cell));
                    return view;
                case STATUS:
                    isHidden = true;
                    title = getContext().getString(R.string.Device_Status);
                    // Maps each of the four network states to its label; the subtitle is empty for
                    // any other value.
                    switch (device.getNetStatus()) {
                        case GizDeviceOffline:
                            subTitle = getContext().getString(R.string.Offline);
                            break;
                        case GizDeviceOnline:
                            subTitle = getContext().getString(R.string.Online);
                            break;
                        case GizDeviceControlled:
                            subTitle = getContext().getString(R.string.Controllable);
                            break;
                        case GizDeviceUnavailable:
                            subTitle = getContext().getString(R.string.Unavailable);
                            break;
                    }
                    break;
                case MAC:
                    isHidden = true;
                    // Shows the raw MAC address under a fixed, untranslated title.
                    subTitle = device.getMacAddress();
                    title = "MAC";
                    break;
                case RESET:
                    View view1 = LayoutInflater.from(getContext()).inflate(
                            R.layout.item_center_text, null);
                    TextView contentTextView1 = view1.findViewById(R.id.item_center_text_tv);
                    contentTextView1.setText(getContext().getText(R.string.Reset_To_Factory_Defaults));
                    contentTextView1.setTextColor(getContext().getResources().getColor(R.color.white));
                    View contentView1 = view1.findViewById(R.id.content_view);
                    contentView1.setBackground(getContext().getResources().getDrawable(R.drawable.shape_delete_cell));
                    return view1;
                case CONTROL:
                    isHidden = false;
                    title = getContext().getString(R.string.direct_control);
                    DeviceStatus ds = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                    // Shows the measured and set temperatures as integer and decimal parts joined
                    // with a dot, in the cached unit. For example, measured 21 and 5 with set 23
                    // and 0 in Celsius gives "21.5℃ -> 23.0℃". Without a cached status the
                    // subtitle stays empty.
                    if (ds != null) {
                        String unit = ds.isCentigrade ? "℃" : "℉";
                        subTitle = (ds.realTempInteger + "." + ds.realTempdecimal + unit)
                                + " -> " + (ds.setTempInteger + "." + ds.setTempDecimal + unit);
                    }
                    break;
                case UNIT:
                    isHidden = false;
                    title = getContext().getString(R.string.Device_Temperature_Display);
                    DeviceStatus tempStatus = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                    // Shows "--" until a status for this device is cached.
                    if (tempStatus != null) {
                        subTitle = tempStatus.isCentigrade ? getContext().getString(R.string.Centigrade_c) : getContext().getString(R.string.Fahrenheit_f);
                    } else {
                        subTitle = "--";
                    }
                    break;
                default:
                    isHidden = false;
                    break;
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);
            View contentView = view.findViewById(R.id.contentView);
            // Only the control row gets this background; all other normal rows keep the layout
            // default.
            if (cellType == DeviceSettingType.CONTROL){
                contentView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_recet_cell));
            }
            TextView titleTextView = view.findViewById(R.id.textView);
            TextView subTitleTextView = view.findViewById(R.id.detailTextView);
            titleTextView.setText(title);
            ImageView arrowImg = view.findViewById(R.id.arrowView);
            arrowImg.setVisibility(isHidden ? View.GONE : View.VISIBLE);
            subTitleTextView.setText(subTitle);
            return view;
        }
    }

    /**
     * 设备设置列表项类型
     */
    public enum DeviceSettingType {
        /**
         * The four GROUP values mark section headers; getView draws them with the header layout
         * and isEnabled makes them unselectable.
         */
        GROUP1,
        GROUP2,
        GROUP3,
        GROUP4,
        //设备别名
        RENAME,
        MAC,
        STATUS,
        UNIT,
        CONTROL,
        RESET,
        DELETE,
    }
}
