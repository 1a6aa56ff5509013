/*
 * Collects the Wi-Fi password for the phone's current network before device setup moves on to
 * ConnectReadyActivity. On creation it checks that GPS is on and fine location permission is
 * granted, offering the system settings or a permission request, and cancelling either dialog
 * leaves the screen. Each resume warns if the phone is not on Wi-Fi, shows the current SSID and
 * fills in any password saved for it in the JSON map kept by DataManager. Pressing next checks the
 * password, adds it to that map under the current SSID and writes the whole map back before moving
 * on.
 */
package com.albevo.vesta.device;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.util.JsonUtil;
import com.albevo.vesta.util.Logger;
import com.albevo.vesta.util.NetUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ConnectWifiActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    public static final String TAG = "ConnectWifiActivity";
    private Button mBtnNext;                         // 下一步按钮
    /**
     * Opens the system Wi-Fi settings so the user can join a different network.
     */
    private Button otherWifiNtn;
    private EditText mEdtWifiPwd;                   // 输入框wifi密码框
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;

    private TextView mTxtWifiName;                   // 配置的 wifi 名称
    // 当前时刻WIFI用户名和密码的映射
    private HashMap<String, String> mDatas;
    /**
     * Set by checkLocation and used only there to test whether the GPS provider is enabled.
     */
    private LocationManager lm;

    /**
     * Request code passed with the location permission request in requestPermission.
     */
    private static final int LOCATION_CODE = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitty_connect_wifi);
        AppManager.getAppManager().addActivity(this);
        // initView binds the buttons that initEvent then attaches click listeners to, so these
        // calls must stay in this order.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.Connect_to_WiFi));
        mBtnNext = bindView(R.id.btn_connect_wifi);
        otherWifiNtn = bindView(R.id.other_wifi_btn);
        mEdtWifiPwd = bindView(R.id.edt_connect_wifi_password);
        mTxtWifiName = bindView(R.id.txt_connect_wifi_name);
        // This map starts empty each time the screen is created. setWifi fills it with the saved
        // passwords, and it gains an entry when the user proceeds.
        mDatas = new HashMap<String, String>();
        // The status bar spacer is optional in the layout; when it is present, its height is set
        // to the status bar height.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initEvent() {
        // Location is checked only here at creation, not on resume, so returning from the settings
        // screens does not run the check again.
        checkLocation();
        mBtnNext.setOnClickListener(this);
        otherWifiNtn.setOnClickListener(this);
    }

    public void checkLocation() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            CircleDialog.Builder builder = new CircleDialog.Builder();
            builder.setText(getString(R.string.The_system_detects_that_the_GPS_positioning_service_is_not_turned_on));
            builder.setCancelable(true);
            builder.configText(params -> params.padding = new int[]{48, 48, 48, 48});
            // Cancel leaves the screen through AppManager's finishActivity.
            builder.setNegative(getString(R.string.base_cancel), new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity();
                }
            });
            builder.configPositive(params -> params.textColor = getResources().getColor(R.color.blue_color));
            builder.setPositive(getString(R.string.base_confirm), new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    //跳转到系统的GPS设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315); // 设置完成后返回到原来的界面
                }
            });
            builder.show(getSupportFragmentManager());
        } else {
            // Reached only when GPS is on; if fine location is already granted, no dialog is shown
            // at all.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { //未开启定位权限
                //开启定位权限
                Logger.e("BRG", "没有权限");
                CircleDialog.Builder builder = new CircleDialog.Builder();
                builder.setText(getString(R.string.Location_access_info));
                builder.setCancelable(true);
                builder.configText(params -> params.padding = new int[]{48, 48, 48, 48});
                builder.setNegative(getString(R.string.base_cancel), new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        AppManager.getAppManager().finishActivity();
                    }
                });
                builder.configPositive(params -> params.textColor = getResources().getColor(R.color.blue_color));
                builder.setPositive(getString(R.string.Go_and_Apply), new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        ConnectWifiActivity.this.requestPermission();
                    }
                });
                builder.show(getSupportFragmentManager());
            }
        }
    }

    public void requestPermission(){
        // Asks for both coarse and fine location at once; the result comes back under
        // LOCATION_CODE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
    }

    @Override
    public void onClick(View view) {
        // An empty password stops with a toast. One containing a space, such as "my pass", goes
        // through a warning whose confirm button still proceeds. Any other password proceeds at
        // once.
        if (view.getId() == R.id.btn_connect_wifi) {
            if (TextUtils.isEmpty(getCommonText(mEdtWifiPwd))) {
                showToast(getString(R.string.devices_please_enter_wifi_pwd));
                return;
            } else if (getCommonText(mEdtWifiPwd).contains(" ")) {
                showPasswordWarning();
            } else {
                toReadyConnect();
            }
        } else if (view.getId() == R.id.other_wifi_btn) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Called from the space warning to put the user back in the password field, with the cursor
     * after the last character and the soft keyboard requested.
     */
    public void editPwdEditText() {
        mEdtWifiPwd.setFocusable(true);
        mEdtWifiPwd.setFocusableInTouchMode(true);
        mEdtWifiPwd.requestFocus();
        //将光标移至文字末尾
        mEdtWifiPwd.setSelection(mEdtWifiPwd.getText().length());
        //调出软键盘
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEdtWifiPwd, InputMethodManager.SHOW_IMPLICIT);
    }


    protected void showPasswordWarning() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.The_WiFi_password_you_entered_has_spaces);
        builder.setTitle(R.string.toast_warning);
        builder.setCancelable(true);
        // Reenter keeps the user on this screen, while the negative button, labelled confirm,
        // accepts the password with its spaces and proceeds.
        builder.setPositiveButton(R.string.Reenter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                editPwdEditText();
            }
        });

        builder.setNegativeButton(R.string.base_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        toReadyConnect();
                    }
                });
        builder.show();
    }

    /**
     * The password is stored under the current SSID, replacing any earlier one for that name, and
     * the whole map is serialised to JSON, including entries loaded in setWifi. For example,
     * {"A":"x"} with SSID "B" and password "y" becomes {"A":"x","B":"y"}.
     */
    private void toReadyConnect() {
        String wifiSSID = NetUtils.getCurentWifiSSID(this);
        String wifiPwd = getCommonText(mEdtWifiPwd);
        mDatas.put(wifiSSID, wifiPwd);
        DataManager.getInstance().setWifiMap(JsonUtil.getInstance().toJson(mDatas));
        Intent intent = new Intent(this, ConnectReadyActivity.class);
        startActivity(intent);
    }

    /**
     * Returns the empty string for a null view, so callers can test the result with
     * TextUtils.isEmpty.
     */
    public String getCommonText(TextView tv) {
        if (tv != null) {
            return tv.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including from the Wi-Fi and location settings opened here, so the
        // shown SSID and password follow the network the phone is on now. The Wi-Fi warning does
        // not block, so setWifi still runs after it.
        checkWifi();
        setWifi();
    }

    // 设置WIFI名称显示和已保存的密码
    private void setWifi() {
        String wifiSSID = NetUtils.getCurentWifiSSID(this);
        Logger.d(TAG, "WifiSSID====" + wifiSSID);
        mTxtWifiName.setText(wifiSSID);
        String wifiMap = DataManager.getInstance().getWifiMap();
        // With nothing saved, the field is left as it is. Otherwise the saved entries are merged
        // into mDatas, so they are written back with the next entry in toReadyConnect.
        if (!TextUtils.isEmpty(wifiMap)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> hashMap = JsonUtil.getInstance().fromJson(wifiMap, type);
            mDatas.putAll(hashMap);
            // The password is filled in only when the current SSID matches a saved key exactly.
            if (hashMap.containsKey(wifiSSID)) {
                String pwd = hashMap.get(wifiSSID);
                mEdtWifiPwd.setText(pwd);
            }
        }
    }

    // 判断手机是否连接到WIFI
    private void checkWifi() {
        // Cancel only closes the dialog and leaves the user on this screen without Wi-Fi.
        if (!NetUtils.isWifi(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.toast_config_connect_wifi);
            builder.setTitle(R.string.toast_warning);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.base_confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.base_cancel, null);
            builder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen through AppManager and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
