/*
 * Shows the device screen in one of three modes taken from the launching intent, then hosts a
 * DeviceFragment under a tab strip. onCreate registers the activity with AppManager and runs
 * initView, initListener and initEvent in that order, because initEvent attaches the listener
 * object that initListener creates. The fragment is built later, inside a one-shot layout callback
 * on the tab container. By then type has already been read from the intent, so the fragment
 * receives the right mode. Back presses go through a two-press exit guarded by a Timer.
 */
package com.albevo.vesta.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.guide.Transfer;
import com.albevo.vesta.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class DisplayDevicesActivity extends NavBaseActivity implements IBaseListener,View.OnClickListener {
    public static final String TAG = "MainActivity";
    private DeviceFragment mDeviceFragment;
    private LinearLayout mContentContainer,mTabsContainer;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private CoordinatorLayout mMainView;
    private FragmentManager mFragmentManager;
    private View statusBarView;
    /**
     * Mode of the screen; it picks the title and the toolbar and status bar colours, and decides
     * whether the add-button menu is set.
     */
    public enum DisplayDevicesActivityType {
        SETTING,CHOOSEDEVICE,COOKINGGUIDE
    }
    /**
     * Public field that stays SETTING when the intent carries no DisplayDevicesActivityType extra.
     */
    public DisplayDevicesActivityType type = DisplayDevicesActivityType.SETTING;
    /**
     * Default transfer that is replaced only in COOKINGGUIDE mode, by the intent's transfer extra.
     */
    public Transfer transfer = new Transfer(0, 0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_devices);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();

        // The extra must be a DisplayDevicesActivityType, because it is cast without a type check.
        if (getIntent().getSerializableExtra("DisplayDevicesActivityType") != null) {
            type = (DisplayDevicesActivityType) getIntent().getSerializableExtra("DisplayDevicesActivityType");
        }

        switch (type) {
            case SETTING:
                setTitle(getString(R.string.manage_devices));
                setRightNavBtn(R.menu.add_nav_btn);
                // SETTING puts the device-manager theme colour on both the status bar backing view
                // and the toolbar, and it is the only mode here that sets a right nav menu.
                statusBarView.setBackgroundResource(R.color.manager_device_theme);
                toolbar.setBackgroundResource(R.color.manager_device_theme);
                setTitle(getString(R.string.manage_devices));
                break;
            case CHOOSEDEVICE:
                setTitle(getString(R.string.Choose_a_Device));
                break;
            case COOKINGGUIDE:
                setTitle(getString(R.string.Choose_a_Device));
                transfer = (Transfer) getIntent().getSerializableExtra("transfer");
                toolbar.setBackgroundResource(R.color.guide_theme_color);
                statusBarView.setBackgroundResource(R.color.guide_theme_color);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer runs its own background thread, so it is cancelled when the activity is
        // destroyed.
        if (tExit != null) {
            tExit.cancel();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mContentContainer = bindView(R.id.ll_main_container);
        mMainView = bindView(R.id.coordintaorLayout);
        mTabsContainer = bindView(R.id.ll_tab_container);
        statusBarView = bindView(R.id.status_bar_bg_view);
        // Sizes the status bar backing view to the real status bar height, so the content below
        // starts under the status bar.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(DisplayDevicesActivity.this);
        }
    }

    @Override
    public void initEvent() {
        // Relies on initListener having already set mGlobalLayoutListener.
        mMainView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }
    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();

        if (mDeviceFragment == null) {
            mDeviceFragment = new DeviceFragment();
            mDeviceFragment.type = type;
        }
        // The fragment is added hidden and then shown in a second transaction. mDeviceFragment is
        // reused if it already exists, so its type is set only when it is first created.
        mFragmentManager.beginTransaction().add(R.id.ll_main_container, mDeviceFragment).hide(mDeviceFragment).commit();
        mFragmentManager.beginTransaction().show(mDeviceFragment).commit();

    }

    @Override
    public void initListener() {
        this.mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.d("mMainConTainerViewTree", "StatusBarhei====" + getStatusBarHeight(DisplayDevicesActivity.this));
                // Clears the main view's padding once, after its first layout pass, and then
                // unregisters itself.
                mMainView.setPadding(0, 0, 0, 0);
                mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        // Runs after the tab strip has been measured, so its height is known here.
        mTabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentContainer.getLayoutParams();
                // Pushes the content container down by the tab strip's height so the fragment sits
                // below the tabs; the cast needs the container's parent to be a RelativeLayout.
                lp.setMargins(0, mTabsContainer.getHeight(), 0, 0);
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mContentContainer.setPadding(0, 0, 0, 0);
                mContentContainer.requestLayout();
                // Removing the listener keeps later layout passes from adding the fragment again.
                mTabsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initFragment();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }


    /**
     * Volatile because the timer thread resets it while the UI thread reads it.
     */
    private volatile boolean isExit = false;
    Timer tExit = null;

    /**
     * A first press sets isExit, shows a hint and schedules a reset 2000 ms later. A second press
     * inside that window cancels the timer and finishes the activity through AppManager. For
     * example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the
     * hint twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast((String) getText(R.string.base_double_click));
            // One Timer is created and then reused for each later first press.
            if (tExit == null) {
                tExit = new Timer();
            }
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            if (tExit != null) {
                tExit.cancel();
            }
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG,"onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every menu item opens the Wi-Fi connect screen; this activity sets a menu only in SETTING
     * mode.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent connectIntent = new Intent(DisplayDevicesActivity.this, ConnectWifiActivity.class);
        startActivity(connectIntent);
        return true;
    }

}
