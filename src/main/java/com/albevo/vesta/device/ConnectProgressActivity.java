/*
 * Drives Wi-Fi onboarding of a new device and shows its progress. initView looks up the password
 * saved for the phone's current SSID. onResume starts GizWifiSDK onboarding in AirLink mode with
 * the HF agent type and a 60 second SDK timeout, and registers gizWifiSDKListener for the result.
 * A Timer posts PROGRESS ticks to progressHandler, which makes every screen change on the main
 * thread: the progress bar, the time-out failure, the bind dialog and the failure screen. The SDK
 * result flows through didSetDeviceOnboarding into didBindedDevice, which opens
 * ConnectDoneActivity with the device or posts FAILED. connectedTime is shared by the timer thread
 * and the handler.
 */
package com.albevo.vesta.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TextParams;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.MainActivity;
import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.util.JsonUtil;
import com.albevo.vesta.util.Logger;
import com.albevo.vesta.util.NetUtils;
import com.albevo.vesta.view.RoundProgressBar;
import com.albevo.vesta.zxing.ErrorStrUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectProgressActivity extends NavBaseActivity implements IBaseListener {

    public static final String TAG = ConnectProgressActivity.class.getSimpleName();

    private RoundProgressBar mProgressBar;

    private List<GizWifiGAgentType> modeList;

    private Timer mTimer;
    /**
     * Countdown in 100 ms ticks: 600 ticks make the 60 seconds the bar represents. It is
     * decremented on the Timer thread and read on the main thread.
     */
    private int connectedTime = 600;
    private String wifiSSID, wifiPwd;
    private String mac;
    /**
     * Messages carry a constant's ordinal as what, and the handler maps it back with values().
     * Only these ordinals may therefore be sent to progressHandler, since any other what would
     * index past the array.
     */
    enum Type {
        PROGRESS,
        DONE,
        FAILED,
        START,
        TIMEOUT,
    }

    /**
     * Created without a Looper argument, it runs on the thread that builds the activity, the main
     * thread, which lets timer ticks update views here.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Type type = Type.values()[msg.what];
            switch (type) {
                case START:
                    startTimer();
                    break;
                case PROGRESS:
                    if ( connectedTime > 0) {
                        // Maps the countdown to 0..99 percent as elapsed ticks divided by 6. For
                        // example, connectedTime 300 gives 300/6 = 50, and 6 gives 594/6 = 99.
                        mProgressBar.setProgress((int)((600-connectedTime)*((double)1/6)));
                    } else {
                        // At zero the timer is stopped and all queued ticks are dropped before the
                        // failure screen opens, so ticks already queued cannot open it again.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        progressHandler.removeCallbacksAndMessages(null);
                        startActivity(new Intent(ConnectProgressActivity.this, ConnectFailedActivity.class)
                                .putExtra("ErrorMsg", getString(R.string.Time_out)));
                    }
                    break;
                case DONE:
                    Logger.d("progress done");
                    // Restarts the 8 second TIMEOUT, which only closes the bind dialog if no
                    // result has removed the message first.
                    progressHandler.removeMessages(Type.TIMEOUT.ordinal());
                    progressHandler.sendEmptyMessageDelayed(Type.TIMEOUT.ordinal(), 8000);
                    String productSecet = MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSceret();
                    String productKey = MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductKeyList().get(0);
                    String uid = DataManager.getInstance().getUid();
                    String token = DataManager.getInstance().getToken();
                    Logger.d("device", "productKey=="+productKey+",mac=="+mac);
                    // Binds by the mac saved in didBindedDevice, using the first configured
                    // product key, the product secret and the user's uid and token.
                    GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, mac, productKey, productSecet, true);
                    progressDialog.setMessage(getString(R.string.device_add_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    break;
                case FAILED:
                    // A missing or empty message falls back to the time-out text.
                    String msgStr = (String)msg.obj;
                    if (msgStr == null || msgStr.isEmpty()){
                        msgStr = getString(R.string.Time_out);
                    }
                    Intent intent = new Intent(ConnectProgressActivity.this, ConnectFailedActivity.class);
                    intent.putExtra("ErrorMsg", msgStr);
                    startActivity(intent);
                    break;
                case TIMEOUT:
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_progress);
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
        // The timer is started through the handler, like every other screen transition.
        progressHandler.sendEmptyMessage(Type.START.ordinal());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        super.initView();

        setTitle(getString(R.string.Configuring));
        mProgressBar = bindView(R.id.progress_circle);
        mProgressBar.setTextSize(64);

        SharedPreferences spf = DataManager.getInstance().getSpf();
        // wifiMap holds a JSON object mapping SSID to password, read back into a HashMap through a
        // Gson TypeToken.
        String json = spf.getString("wifiMap", "");
        HashMap<String, String> map = JsonUtil.getInstance().fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
        Set<Map.Entry<String, String>> set = map.entrySet();
        // The loop keeps the entry of the network the phone is on, the one ConnectWifiActivity
        // saved the password for.
        for (Map.Entry<String, String> entry : set) {
            Logger.d(TAG, "wifissId="+entry.getKey());
            if (!entry.getKey().equals(NetUtils.getCurentWifiSSID(this)))
                continue;
            // If no saved SSID matches the current network, wifiSSID and wifiPwd stay null when
            // onboarding starts.
            wifiSSID = entry.getKey();
            wifiPwd = entry.getValue();
        }

        modeList = new ArrayList<GizWifiGAgentType>();
        // Only the HF module type is offered to onboarding.
        modeList.add(GizWifiGAgentType.GizGAgentHF);
    }

    @Override
    public void onClickNavBackButton() {
        showBackDialog();
    }

    @Override
    public void initEvent(){

    }

    @Override
    public void initListener(){

    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.d("wifi==wifiSSID="+wifiSSID);
        //使用一键配置，配置wifi帐号密码
        GizWifiSDK.sharedInstance().setDeviceOnboardingByBind(wifiSSID, wifiPwd, GizWifiConfigureMode.GizWifiAirLink, null, 60, modeList);
        // Onboarding is started again on every resume, and the listener is set after the call.
        // Results reach didSetDeviceOnboarding below.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
        this.showToast(getString(R.string.devices_connect_start));
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped and pending messages are dropped so that no tick or timeout opens
        // a screen after destroy.
        if (mTimer != null)
            mTimer.cancel();
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each call creates a new Timer and resets the count to 600. The first tick comes after 1 s
     * and then one every 100 ms, so the bar fills and the time-out fires about 61 s after the
     * start.
     */
    private void startTimer() {
        mTimer = new Timer();
        connectedTime = 600;
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                connectedTime--;
                progressHandler.sendEmptyMessage(Type.PROGRESS.ordinal());
            }
        }, 1000L, 100L);
    }

    /**接收GizWifiSDKListener的绑定回调*/
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            //didSetDeviceOnboarding接口实现后请在didSetDeviceOnboarding回调中处理绑定结果
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            super.didSetDeviceOnboarding(result, device);
            // Every onboarding result is forwarded here, so didBindedDevice must tell running,
            // failed and finished results apart.
            ConnectProgressActivity.this.didBindedDevice(result, device);
        }

    };

    /**绑定设备 */
    protected void didBindedDevice(GizWifiErrorCode result, GizWifiDevice device) {

        //请移除绑定回调超时消息
        progressHandler.removeMessages(Type.TIMEOUT.ordinal());
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // A still-running configuration is not final: the timer keeps counting and the screen
        // waits for the next callback.
        if (GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING == result) {
            return;
        }

        // An error ends the configuration: the timer stops and the failure screen shows the error.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (mTimer != null)
                mTimer.cancel();
            // connectMac is cleared so that a failed attempt leaves no device mac stored.
            DataManager.getInstance().getSpf().edit().putString("connectMac", "").apply();
            progressHandler.sendMessage(progressHandler.obtainMessage(Type.FAILED.ordinal(), ErrorStrUnit.toastError(result, this)));
            return;
        }
        // A null device on success returns with the timer still running. The flow then ends in the
        // time-out failure unless another result arrives.
        if (device == null){
            return;
        }

        System.out.println("productKey==="+device.getProductKey());
        System.out.println("mac==="+device.getMacAddress());
        // mac is stored before the product-key check, so it holds the last reported device even if
        // that device is filtered out.
        mac=device.getMacAddress();

        //过滤掉非自己的设备
        if (!device.getProductKey().equalsIgnoreCase(MessageCenter.getInstance(this).getProductKeyList().get(0))){
            return ;
        }

        // On success the timer stops only once a device has passed every check above.
        if (mTimer != null)
            mTimer.cancel();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

            // On success, DataManager is told of the bind, the bound list is refreshed, and the
            // new did and the mac are recorded. ConnectDoneActivity then receives the device under
            // the "device" extra it reads.
            DataManager.getInstance().didBindDevice(result, device.getDid());
            DataManager.getInstance().getBondDevices();
            DataManager.getInstance().addNewDeviceDid = device.getDid();
            DataManager.getInstance().getSpf().edit().putString("connectMac", mac).apply();
            Intent intent = new Intent(ConnectProgressActivity.this, ConnectDoneActivity.class);
            intent.putExtra("device", device);
            ConnectProgressActivity.this.startActivity(intent);
        } else {
            Message msg = new Message();
            msg.what = Type.FAILED.ordinal();
            msg.obj = ErrorStrUnit.toastError(result, ConnectProgressActivity.this);
            DataManager.getInstance().getSpf().edit().putString("connectMac", "").apply();
            progressHandler.sendMessage(msg);
        }
        Log.i("Apptest",result.toString());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is always consumed and asks for confirmation instead of leaving in the middle of
        // configuration.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * YES drops all pending handler messages and stops the timer before returning to MainActivity,
     * so no tick or timeout opens a screen afterwards. NO only closes the dialog.
     */
    public void showBackDialog(){
        new CircleDialog.Builder()
                .setText(getString(R.string.Do_you_want_to_cancel_the_connection))
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.padding = new int[]{48, 48, 48, 48};
                    }
                })
                .setTitle(getString(R.string.Warning))
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.delete_color);
                    }
                })
                .setPositive(getString(R.string.YES), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressHandler.removeCallbacksAndMessages(null);
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        AppManager.getAppManager().backToActivity(MainActivity.class);
                    }
                }).setNegative(getString(R.string.NO), null)
                .show(getSupportFragmentManager());
    }

}
