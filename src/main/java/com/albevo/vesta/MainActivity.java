package com.albevo.vesta;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJGosBaseActivity;
import com.albevo.vesta.device.DisplayDevicesActivity;
import com.albevo.vesta.recipes.RecipesFragment;
import com.albevo.vesta.recipes.RecipesWebsiteActivity;
import com.albevo.vesta.user.UserHelpActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen after login. RecipesFragment fills the middle; the header opens the devices
 * (DisplayDevicesActivity in CHOOSEDEVICE mode) and the bottom menu opens help, the recipes web
 * page and device management (SETTING mode). Back twice within two seconds exits the app.
 */
public class MainActivity extends YJGosBaseActivity implements IBaseListener, View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    /** Set by the first back press; the Timer thread clears it after two seconds. */
    private volatile boolean isExit = false;

    private TextView mTxtDevices;
    private RelativeLayout mRlHelp;
    private RelativeLayout mRlRecipes;
    private RelativeLayout mRlSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ll_main_container, new RecipesFragment()).commit();
        }
    }

    @Override
    public void initView() {
        mTxtDevices = bindView(R.id.device_name_main);
        mRlHelp = bindView(R.id.rl_menu_Help);
        mRlRecipes = bindView(R.id.rl_menu_recipes);
        mRlSettings = bindView(R.id.rl_menu_settings);
        // Content is drawn under the status bar (see YJGosBaseActivity), so the header makes room.
        mTxtDevices.setPadding(mTxtDevices.getPaddingLeft(),
                mTxtDevices.getPaddingTop() + getStatusBarHeight(this),
                mTxtDevices.getPaddingRight(), mTxtDevices.getPaddingBottom());
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {
        mTxtDevices.setOnClickListener(this);
        mRlHelp.setOnClickListener(this);
        mRlRecipes.setOnClickListener(this);
        mRlSettings.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_name_main:
                openDevices(DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
                break;
            case R.id.rl_menu_settings:
                openDevices(DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
                break;
            case R.id.rl_menu_Help:
                startActivity(new Intent(this, UserHelpActivity.class));
                break;
            case R.id.rl_menu_recipes:
                startActivity(new Intent(this, RecipesWebsiteActivity.class));
                break;
        }
    }

    private void openDevices(DisplayDevicesActivity.DisplayDevicesActivityType type) {
        Intent intent = new Intent(this, DisplayDevicesActivity.class);
        intent.putExtra("DisplayDevicesActivityType", type);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            showToast((String) getText(R.string.Press_again_to_exit_the_program));
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            MyApplication.exitApp();
        }
    }
}
