/*
 * Base activity for screens with a custom Toolbar. onCreate hides the window title, sets the
 * status bar flags and builds the loading dialog. Subclasses call initView after setContentView to
 * bind the title text, size the optional status-bar placeholder and add a white back arrow. The
 * back arrow, the Up item and the hardware back key all close the screen through AppManager. The
 * class also has helpers for toasts, the right-hand menu and view lookup.
 */
package com.albevo.vesta.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;

public class NavBaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    private TextView titleTextView;
    public View statusBarView;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;


    /**
     * titleTextView is only set in initView, so calling setTitle before initView throws a
     * NullPointerException.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleTextView.setText(getText(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content view is set, which is why this
        // sits in onCreate ahead of any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With false, the layout extends under the status bar without light-status-bar icons. The
        // status-bar placeholder in initView makes up for that height.
        setAndroidNativeLightStatusBar(this,false);
        setProgressDialog();

    }

    /**
     * Requires initView to have run, since the toolbar is bound there. Item taps go to
     * onMenuItemClick.
     */
    public void setRightNavBtn(int res){
        toolbar.inflateMenu(res);
        toolbar.setOnMenuItemClickListener(this);
    }

    protected void initView() {
        titleTextView = bindView(R.id.toolbar_title_textView);
        // The placeholder is optional. When present, its layout height is set to the system status
        // bar height.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = getStatusBarHeight(this);
        }
        toolbar = bindView(R.id.toolbar);
        initToolbar();
    }

    private void initToolbar() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.arrow2);
        drawable.setTint(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNavBackButton();
            }
        });
    }

    public void onClickNavBackButton(){

        // Closes the screen through AppManager instead of calling finish directly, and
        // onOptionsItemSelected and onKeyDown do the same.
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                AppManager.getAppManager().finishActivity();
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back-key press means the default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 适用于某些不需要点击返回按钮的activity
     */
    public void hideBackNavBtn() {
        // Removes both the icon and its listener, so the toolbar has no back action left.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
    }

    public void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        String hintMessage = getString(R.string.base_loadingtext);
        progressDialog.setMessage(hintMessage);
        // Only outside touches are blocked, and the back key can still cancel the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // Only the dark case adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

    }

    public int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Consumes every menu item, and subclasses override this to act on them.
        return true;
    }

    /**
     * The generic return type lets callers assign to any View subtype without a cast. A wrong type
     * fails with ClassCastException at the assignment.
     */
    public <T extends View> T bindView(int id){
        return findViewById(id);
    }

    /**
     * Toast统一管理
     */
    public void showToast(String info){
        // Null or empty text shows nothing, and non-empty text shows as a long toast.
        if(!TextUtils.isEmpty(info)){
            Toast toast = Toast.makeText(this,info, Toast.LENGTH_LONG);
            toast.setText(info);
            toast.show();
        }
    }
    public void showToast(int resId){
        showToast(getResources().getString(resId));
    }

}
