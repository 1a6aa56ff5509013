/*
 * Shows the success screen after onboarding and lets the user rename the new device. onCreate
 * takes the GizWifiDevice from the "device" intent extra, stores it as DataManager's targetDevice
 * and fills the name field from DataManager. The activity is DataManager's delegate only from
 * onResume to onPause, so rename results reach it only while it is in front. Tapping Done sends
 * the typed name through writeCustomToDevice. didSetCustomInfo then either shows the error or
 * posts "bind success" on EventBus and returns to MainActivity.
 */
package com.albevo.vesta.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.MainActivity;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DataManagerDelegate;
import com.albevo.vesta.zxing.ErrorStrUnit;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class ConnectDoneActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener, DataManagerDelegate {

    private Button mBtnDone;
    private EditText deviceNameEdt;

    /**
     * Set only once a rename has been sent, so didSetCustomInfo ignores custom-info results that
     * arrive before the user taps Done.
     */
    private boolean isModify = false;

    private GizWifiDevice targetDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_done);
        AppManager.getAppManager().addActivity(this);

        targetDevice = getIntent().getParcelableExtra("device");
        // The device is published on the DataManager singleton as well as kept in the local field
        // used by the rename write.
        DataManager.getInstance().targetDevice = targetDevice;

        initView();
        initListener();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataManager.getInstance().delegate = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().delegate = null;
    }

    @Override
    public void initView() {
        super.initView();

        setTitle(getString(R.string.Success));

        mBtnDone = bindView(R.id.btn_connect_done);
        hideBackNavBtn();

        //显示设备备注
        deviceNameEdt = bindView(R.id.edt_device_name);
        deviceNameEdt.setText(DataManager.getInstance().getDeviceName(targetDevice));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back does not return to the progress screen: it goes straight to MainActivity and the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().backToActivity(MainActivity.class);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {
        mBtnDone.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        // An empty name does nothing: there is no write, no dialog, and the screen stays open.
        // Names over 28 characters are refused with a toast, so for example a 29-character name
        // never reaches the device.
        String remark = deviceNameEdt.getText().toString();
        if (!TextUtils.isEmpty(remark)){
            if (remark.length() > 28){
                showToast(R.string.rename_failed);
                return;
            }
            // The dialog is shown only if it is not already up, so a second tap while waiting
            // still sends another write but keeps a single dialog.
            if (!progressDialog.isShowing()){
                progressDialog.setMessage(getString(R.string.device_rename_now));
                progressDialog.show();
            }
            isModify = true;
            // Passes the device's current remark together with the typed name. The outcome comes
            // back through didSetCustomInfo or deviceReqTimeOut.
            DataManager.getInstance().writeCustomToDevice(targetDevice.getRemark(), remark, targetDevice);
        }
    }

    @Override
    public void sdkReqTimeOut() {

    }

    @Override
    public void deviceReqTimeOut() {
        // A device timeout only closes the dialog and shows a toast. isModify stays true, so a
        // late result can still finish the flow.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        showToast(getString(R.string.Time_out));
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (isModify){
            // Failure leaves the user here to try another name. Success announces the binding and
            // unwinds to MainActivity.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS){
                showToast(ErrorStrUnit.toastError(result, this));
            }else{
                EventBus.getDefault().post("bind success");
                AppManager.getAppManager().backToActivity(MainActivity.class);
            }
        }
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {

    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {

    }
}
