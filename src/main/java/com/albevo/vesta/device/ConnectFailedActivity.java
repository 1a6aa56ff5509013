/*
 * Shows why device configuration failed and offers a retry. The message comes from the "ErrorMsg"
 * intent extra, which both failure paths in ConnectProgressActivity set. The nav back button
 * returns to MainActivity, while the reconnect button returns to ConnectWifiActivity through
 * AppManager.
 */
package com.albevo.vesta.device;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.MainActivity;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

public class ConnectFailedActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener{
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private Button mBtnRestart;
    private TextView tipTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_fail);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }


    @Override
    public void initView() {
        super.initView();
        mBtnRestart = bindView(R.id.btn_reconnect_device);
        tipTextView = bindView(R.id.errorTitleTextView);
        String errorMsg = getIntent().getStringExtra("ErrorMsg");
        // The message is shown as the screen's heading text, while the page title stays the fixed
        // Configuration_failed string.
        tipTextView.setText(errorMsg);
        setTitle(getString(R.string.Configuration_failed));
    }

    @Override
    public void initEvent() {
        mBtnRestart.setOnClickListener(this);
    }

    @Override
    public void onClickNavBackButton() {
        AppManager.getAppManager().backToActivity(MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Any tap on the reconnect button sends the user back to ConnectWifiActivity.
        AppManager.getAppManager().backToActivity(ConnectWifiActivity.class);
    }

    @Override
    public void initListener() {

    }
}
