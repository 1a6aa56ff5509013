/*
 * Shows a guide that asks the user to reset the device's Wi-Fi, animating the device icon while
 * the screen is visible. A Runnable reposts itself every 300 ms from onStart until onStop removes
 * it, stepping count through fixed image phases. The Next button opens ConnectProgressActivity.
 * Both the back key and the home menu item finish the screen through AppManager.
 */
package com.albevo.vesta.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

public class ConnectReadyActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private Button mBtnNext;
    private ImageView deviceIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ready);

        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The animation runs only while the screen is started. count is never reset, so on return
        // the animation resumes where it stopped.
        handler.postDelayed(runnable, 300);
    }

    @Override
    protected void onStop() {
        super.onStop();

        handler.removeCallbacks(runnable);
    }
    private int count = 0;
    Handler handler = new Handler();
    /**
     * Frames by count: 0-3 show wifi3 (about 1.2 s) and 4-14 show wifi1. Counts 15-18 alternate
     * wifi1 on odd and wifi2 on even values. From 19 on, it alternates wifi3 (odd) and wifi4
     * (even) for as long as it runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling first keeps the 300 ms cycle going; only the removeCallbacks in onStop
            // stops it.
            handler.postDelayed(this, 300);
            if (count < 4) {
                deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi3);
            } else if (count < 15) {
                deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi1);
            } else if (count < 19) {
                if (count % 2 == 1) {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi1);
                } else {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi2);
                }
            } else {
                if (count % 2 == 1) {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi3);
                } else {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi4);
                }
            }
            count++;
        }
    };

    @Override
    public void initView() {
        super.initView();

        setTitle(R.string.Add_Device);

        mBtnNext = bindView(R.id.btn_connect_done);
        deviceIconView = bindView(R.id.guide_device_icon);
        // The status bar spacer is optional in the layout. When present, it is sized to the status
        // bar height.
        if(findViewById(R.id.status_bar_bg_view) != null){
            statusBarView= bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height=getStatusBarHeight(this);
        }
    }

    @Override
    public void initEvent(){
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(ConnectReadyActivity.this, ConnectProgressActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, and the screen is closed through AppManager instead of by the
            // default key handling.
            AppManager.getAppManager().finishActivity();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppManager.getAppManager().finishActivity();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initListener() {

    }
}
