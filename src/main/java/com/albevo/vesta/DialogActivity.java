package com.albevo.vesta;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.albevo.vesta.base.YJGosBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.dialog.AlertDialog;
import com.albevo.vesta.dialog.LossPowerDialog;
import com.albevo.vesta.dialog.TempDialog;
import com.albevo.vesta.dialog.WorkFinishDialog;
import com.albevo.vesta.dialog.WorkMinWaterDialog;

/**
 * See-through screen that shows one device alert. DataManager starts it with the extra
 * "DeviceStatus" plus either the device ("GizWifiDevice", from checkDeviceStatusAlert) or its
 * name ("DeivceName", from showDialogActivity). Closing the alert removes it from DataManager's
 * alert list when the device is known, then finishes this screen.
 */
public class DialogActivity extends YJGosBaseActivity implements DialogInterface.OnDismissListener {

    private DeviceStatus deviceStatus;
    private GizWifiDevice device;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        deviceStatus = (DeviceStatus) getIntent().getSerializableExtra("DeviceStatus");
        device = getIntent().getParcelableExtra("GizWifiDevice");
        if (deviceStatus == null || deviceStatus.deviceStatusAlertType == null) {
            finish();
            return;
        }
        String name = device != null ? DataManager.getInstance().getDeviceName(device)
                : getIntent().getStringExtra("DeivceName");
        if (TextUtils.isEmpty(name)) {
            name = DataManager.getInstance().getDeviceName(null);
        }
        showAlert(name);
    }

    /**
     * The AlertType texts lack a subject and an ending, so the device name and a full stop are
     * added around them.
     */
    private void showAlert(String name) {
        switch (deviceStatus.deviceStatusAlertType) {
            case DeviceStatusWorkStatusLoss_power:
                LossPowerDialog lossPowerDialog = new LossPowerDialog(this);
                dialog = lossPowerDialog;
                lossPowerDialog.setOnDismissListener(this);
                lossPowerDialog.show(name, name + " " + AlertType.LOSS_POWER + ".");
                break;
            case DeviceStatusWorkStatusCooking_finish:
                WorkFinishDialog workFinishDialog = new WorkFinishDialog(this);
                dialog = workFinishDialog;
                workFinishDialog.setOnDismissListener(this);
                workFinishDialog.show(name, AlertType.WORK_FINISH + " " + name + ".", "");
                break;
            case DeviceStatusWorkStatusLow_water_level:
            case DeviceStatusWorkStatusNo_water:
                WorkMinWaterDialog waterDialog = new WorkMinWaterDialog(this);
                dialog = waterDialog;
                waterDialog.setOnDismissListener(this);
                String waterText = deviceStatus.deviceStatusAlertType
                        == DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water
                        ? AlertType.NO_WATER : AlertType.LOW_LEVEL_WATER;
                waterDialog.show(name, name + " " + waterText + ".");
                break;
            case DeviceStatusWorkStatusNot_working_properly:
                TempDialog tempDialog = new TempDialog(this);
                dialog = tempDialog;
                tempDialog.setOnDismissListener(this);
                tempDialog.show(name);
                break;
            case DeviceStatusWorkStatusWater_hated:
                showAlertDialog(getString(R.string.Water_heated), name + " " + AlertType.WATER_HATED + ".");
                break;
            case DeviceStatusWorkStatusWork_alert:
                showAlertDialog(name, AlertType.WORK_ALERT + ".");
                break;
            case DeviceStatusWorkStatusWord_hour100:
                showAlertDialog(getString(R.string.Warning), name + " " + AlertType.WORK_100 + ".");
                break;
            default:
                // DeviceStatusWorkStatusNone: nothing to show.
                onDismiss(null);
                break;
        }
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog(this, title, message, getString(R.string.Confirm));
        dialog = alertDialog;
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (device != null) {
            DataManager.getInstance().removeAlertInfo(device, deviceStatus);
        }
        // Not registered with AppManager (a passing overlay), so it closes itself directly.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still open here belongs to a screen being recreated, not one the user closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
