/*
 * Keeps its own reference to the target device and replaces it whenever a DataManager callback
 * carries the same did, then redraws every row from DataManager's cached status for that did.
 * DataManager callbacks reach this screen only between onResume and onPause, while it is the
 * delegate. Chosen times reach it only between onStart and onStop, while it is registered on
 * EventBus. Temperature and on/off writes are built right after the tap, and time writes when the
 * menu posts its choice. Each write goes through writeMapToDevice, and its progress dialog closes
 * when didReceiveData brings the same sn back or deviceReqTimeOut fires.
 */
package com.albevo.vesta.device;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DataManagerDelegate;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.entity.RecipesTime;
import com.albevo.vesta.view.RecipesTimeMenu;
import com.albevo.vesta.zxing.ErrorStrUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Direct control of DataManager.targetDevice: shows its real and set temperature, set time, time
 * left and state, and writes a new temperature (MyMeterPicker dialog), time (RecipesTimeMenu,
 * whose RecipesTime arrives on EventBus) or on/off. Every write takes a fresh sn, and only the
 * reply carrying it closes the progress dialog.
 */
public class DeviceContentActivity extends NavBaseActivity implements IBaseListener,
        View.OnClickListener, DataManagerDelegate {

    /**
     * Picker range and step in tenths of a degree of the device's unit: 20.0 to 95.0 ℃ in half
     * degrees, 68 to 203 ℉ in whole degrees (Fahrenheit is written as whole degrees, as in
     * DeviceFragment).
     */
    private static final int MIN_TEMP_C = 200, MAX_TEMP_C = 950, STEP_C = 5;
    /**
     * Celsius gives (950 - 200) / 5 + 1 = 151 picker entries and Fahrenheit (2030 - 680) / 10 + 1
     * = 136; Fahrenheit index 63 is 680 + 630 = 1310 tenths, shown as 131.0℉.
     */
    private static final int MIN_TEMP_F = 680, MAX_TEMP_F = 2030, STEP_F = 10;

    /**
     * Starts as DataManager.targetDevice; callbacks for the same did swap in the instance they
     * carry, so later writes and refreshes use the newest object.
     */
    private GizWifiDevice device;
    /** sn of the last write; getNewSn yields 2 ... 100, then wraps to 1 (101 is DeviceFragment's). */
    private int sn = 1;
    /**
     * Overwritten only when the intent carries the extra; among its values only COOKINGGUIDE
     * changes the look.
     */
    private DisplayDevicesActivity.DisplayDevicesActivityType type =
            DisplayDevicesActivity.DisplayDevicesActivityType.SETTING;

    private TextView mTxtName;
    private TextView mTxtRealTemp;
    private TextView mTxtSetTemp;
    private TextView mTxtSetTime;
    private TextView mTxtTimeLeft;
    private TextView mTxtStatus;
    private View mTempContainer;
    private View mTimeContainer;
    private Button mBtnControl;
    private RecipesTimeMenu mTimeMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_content);
        device = DataManager.getInstance().targetDevice;
        // With no target device there is nothing to control, so the screen closes before it
        // registers with AppManager or binds any view.
        if (device == null) {
            finish();
            return;
        }
        AppManager.getAppManager().addActivity(this);
        if (getIntent().getSerializableExtra("DisplayDevicesActivityType") != null) {
            type = (DisplayDevicesActivity.DisplayDevicesActivityType) getIntent()
                    .getSerializableExtra("DisplayDevicesActivityType");
        }
        initView();
        initListener();
        initEvent();
        // Asks for a fresh status; it arrives through didReceiveData.
        DataManager.getInstance().refreshDeivceStatus(device);
        refreshView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.direct_control);
        // Same colours as the screen it came from: the guide's when reached from the guide.
        int themeColor = type == DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE
                ? R.color.guide_theme_color : R.color.ctrl_theme_color;
        toolbar.setBackgroundResource(themeColor);
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(themeColor);
        }
        mTxtName = bindView(R.id.device_name);
        mTxtRealTemp = bindView(R.id.txt_device_content_card_currentTemp);
        mTxtSetTemp = bindView(R.id.txt_device_content_cart_setTemp);
        mTxtSetTime = bindView(R.id.txt_device_content_setTime);
        mTxtTimeLeft = bindView(R.id.device_time);
        mTxtStatus = bindView(R.id.txt_product_work_status);
        mTempContainer = bindView(R.id.temp_container);
        mTimeContainer = bindView(R.id.time_container);
        mBtnControl = bindView(R.id.btn_device_content_control);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {
        mTempContainer.setOnClickListener(this);
        mTimeContainer.setOnClickListener(this);
        mBtnControl.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus will not register the same subscriber twice, so the check guards a repeated
        // onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the resumed screen receives DataManager callbacks.
        DataManager.getInstance().delegate = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies that arrive while another screen is in front are therefore not handled here.
        DataManager.getInstance().delegate = null;
    }

    @Override
    protected void onDestroy() {
        // The popup is attached to this screen's window, so it is closed before the screen goes
        // away.
        if (mTimeMenu != null && mTimeMenu.isShowing()) {
            mTimeMenu.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fills the rows from the cached status, with the same wording as DeviceFragment's list rows.
     */
    private void refreshView() {
        mTxtName.setText(DataManager.getInstance().getDeviceName(device));
        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
        // No cached status yet: every row shows a placeholder and the button offers start.
        if (status == null) {
            mTxtRealTemp.setText("--");
            mTxtSetTemp.setText("--");
            mTxtSetTime.setText(getString(R.string._h_m));
            mTxtTimeLeft.setText(getString(R.string._h_m));
            mTxtStatus.setText("--");
            mBtnControl.setText(R.string.device_start);
            return;
        }
        String unit = status.isCentigrade ? "℃" : "℉";
        // Integer part and tenths digit are joined by a point, e.g. 37 and 5 with isCentigrade
        // give 37.5℃.
        mTxtRealTemp.setText(status.realTempInteger + "." + status.realTempdecimal + unit);
        mTxtSetTemp.setText(status.setTempInteger + "." + status.setTempDecimal + unit);
        String h = getString(R.string.h), min = getString(R.string.m);
        mTxtSetTime.setText(status.set_time_hour + h + " " + status.set_time_min + min);
        // Time left is shown only while the device is on and its timer runs; otherwise the
        // empty-time text is shown.
        if (status.onoff && status.startTimer) {
            mTxtTimeLeft.setText(status.remaining_time_hour + h + " " + status.remaining_time_min + min);
        } else {
            mTxtTimeLeft.setText(getString(R.string._h_m));
        }
        String state;
        // Off gives Standby; on but not yet heated gives Heating; heated with the timer at 0 h 0 m
        // gives Cooking_Finished, heated with 1 h 20 m left gives Cooking_Time_Left followed by
        // "1h 20m)" with the localized units, and heated with no timer gives holding.
        if (status.onoff) {
            if (!status.heated) {
                state = getString(R.string.Heating);
            } else if (status.startTimer) {
                if (status.remaining_time_hour == 0 && status.remaining_time_min == 0) {
                    state = getString(R.string.Cooking_Finished);
                } else {
                    state = getString(R.string.Cooking_Time_Left) + status.remaining_time_hour + h
                            + " " + status.remaining_time_min + min + ")";
                }
            } else {
                state = getString(R.string.holding);
            }
        } else {
            state = getString(R.string.Standby);
        }
        mTxtStatus.setText(state);
        mBtnControl.setText(status.onoff ? R.string.device_stop : R.string.device_start);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.temp_container:
                showTempDialog();
                break;
            case R.id.time_container:
                showTimeMenu();
                break;
            case R.id.btn_device_content_control:
                switchOnOff();
                break;
        }
    }

    /**
     * Every write needs the cached status (its unit, its current values). Without it the device
     * is asked for its status and the user taps again.
     */
    private DeviceStatus getStatusOrQuery() {
        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
        if (status == null) {
            showToast(getString(R.string.Getting_device_status_please_wait));
            // The query is not waited for; the method still returns null and the caller stops.
            device.getDeviceStatus(null);
        }
        return status;
    }

    private void showTempDialog() {
        DeviceStatus status = getStatusOrQuery();
        if (status == null) {
            return;
        }
        final int minTemp = status.isCentigrade ? MIN_TEMP_C : MIN_TEMP_F;
        int maxTemp = status.isCentigrade ? MAX_TEMP_C : MAX_TEMP_F;
        final int step = status.isCentigrade ? STEP_C : STEP_F;
        String unit = status.isCentigrade ? "℃" : "℉";
        // Picker index i stands for minTemp + i * step tenths, e.g. 131 ℉ is 1310 tenths.
        int count = (maxTemp - minTemp) / step + 1;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // Celsius index 1 gives 205 tenths, shown as 20.5℃.
            int tenths = minTemp + i * step;
            labels[i] = tenths / 10 + "." + tenths % 10 + unit;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple_picker, null);
        final MyMeterPicker picker = view.findViewById(R.id.meterPicker);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        int current = status.setTempInteger * 10 + status.setTempDecimal;
        // A set temperature of 37.5℃ is 375 tenths, so the index is (375 - 200) / 5 = 35. A value
        // below the range, such as 10.0℃, gives -20, which the next line clamps to 0.
        int index = Math.round((current - minTemp) / (float) step);
        picker.setValue(Math.max(0, Math.min(count - 1, index)));

        new AlertDialog.Builder(this)
                .setTitle(R.string.temperature_settings)
                .setView(view)
                .setNegativeButton(R.string.base_cancel, null)
                .setPositiveButton(R.string.base_confirm, (dialog, which) -> {
                    // Whole degrees in set_temp_integer, the tenths digit in set_temp_decimal,
                    // in the device's own unit.
                    int tenths = minTemp + picker.getValue() * step;
                    // The value is split into whole degrees and the tenths digit, e.g. 205 gives
                    // 20 and 5. Fahrenheit values always end in 0 tenths because both its minimum
                    // and step are multiples of 10.
                    ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<>();
                    cmdMap.put("set_temp_integer", tenths / 10);
                    cmdMap.put("set_temp_decimal", tenths % 10);
                    writeMapToDevice(cmdMap, getString(R.string.Setting_temperature_please_wait));
                })
                .show();
    }

    private void showTimeMenu() {
        DeviceStatus status = getStatusOrQuery();
        if (status == null) {
            return;
        }
        // One menu is kept and reused. setData loads the device's current set time each time it
        // opens.
        if (mTimeMenu == null) {
            mTimeMenu = new RecipesTimeMenu(this);
        }
        mTimeMenu.setData(status.set_time_hour, status.set_time_min);
        mTimeMenu.showAtLocation(mBtnControl, Gravity.BOTTOM, 0, 0);
    }

    /**
     * RecipesTimeMenu posts the chosen time when its select button is pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecipesTime(RecipesTime time) {
        // The posted hour and minute are written as they arrive, with no cached-status check.
        ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<>();
        cmdMap.put("set_time_hour", time.getHour());
        cmdMap.put("set_time_min", time.getMinute());
        writeMapToDevice(cmdMap, getString(R.string.Setting_time_please_wait));
    }

    private void switchOnOff() {
        DeviceStatus status = getStatusOrQuery();
        if (status == null) {
            return;
        }
        ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<>();
        // The new state is the opposite of the cached one, and the wait message names the action
        // being taken.
        cmdMap.put("onoff", !status.onoff);
        writeMapToDevice(cmdMap, getString(status.onoff ? R.string.Stopping_please_wait
                : R.string.Starting_please_wait));
    }

    private void writeMapToDevice(ConcurrentHashMap<String, Object> cmdMap, String msg) {
        // If an earlier write is still pending, its message stays, but the new sn replaces
        // this.sn, so only the newest reply closes the dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        DataManager.getInstance().writeSetMapToDevice(cmdMap, device, getNewSn());
    }

    private int getNewSn() {
        // Counts 2, 3 … 100, then 101 becomes 1.
        sn++;
        if (sn > 100) {
            sn = 1;
        }
        return sn;
    }

    private boolean isThisDevice(GizWifiDevice other) {
        // Devices are matched by did, because callbacks may deliver a different object for the
        // same device.
        return other != null && other.getDid().equals(device.getDid());
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                               ConcurrentHashMap<String, Object> dataMap, int sn) {
        if (!isThisDevice(device)) {
            return;
        }
        this.device = device;
        refreshView();
        // Status reports refresh the rows; only the reply to the last write closes the dialog.
        if (sn != this.sn || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(getString(R.string.Success));
        } else {
            showToast(ErrorStrUnit.toastError(result, this));
        }
    }

    @Override
    public void deviceReqTimeOut() {
        // The timeout acts only while a write is pending, so a stray timeout shows no toast.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            showToast(getString(R.string.Time_out));
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        // The first entry with the same did is taken; if none matches, nothing changes.
        for (GizWifiDevice mDevice : deviceList) {
            if (isThisDevice(mDevice)) {
                device = mDevice;
                refreshView();
                break;
            }
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        if (isThisDevice(device)) {
            this.device = device;
            refreshView();
        }
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        if (isThisDevice(device)) {
            this.device = device;
            refreshView();
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (isThisDevice(device)) {
            this.device = device;
            refreshView();
        }
    }

    /**
     * These callbacks change nothing this single-device screen shows, so they are left empty.
     */
    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void sdkReqTimeOut() {
    }
}
