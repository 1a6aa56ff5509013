/*
 * Provides a base activity with shared setup and small helpers for the app's screens. onCreate
 * drops the window title, lays content out under the status bar, opens the private "set"
 * SharedPreferences into spf and builds a default progressDialog, so subclasses can use spf and
 * progressDialog once super.onCreate has run. The setActionBar overloads turn the layout's toolbar
 * view into the support action bar and put the title into its toolbar_title child. The remaining
 * helpers are independent: toasts, text reading, network and email checks, and dp conversion. Back
 * presses go to AppManager instead of the default handling.
 */
package com.albevo.vesta.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YJGosBaseActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that onCreate opens into spf; being constant, every instance
     * opens the same file.
     */
    public static final String SPF_NAME = "set";
    public static String PRODUCT_SECRET = "YOUR_PRODUCT_SECRET";

    public static boolean isclean;

    /**
     * Static, so one handler is shared by every instance of this class and its subclasses, and any
     * instance's setBaseHandler replaces it for all.
     */
    public static Handler baseHandler;

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ActionBar actionBar;
    public View statusBarView;

    public SharedPreferences spf;
    public ProgressDialog progressDialog;

    Toast mToast;

    public void setBaseHandler(Handler baseHandler) {
        // A null argument is ignored, which leaves any earlier handler in place.
        if (baseHandler != null) {
            this.baseHandler = baseHandler;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before content is set, and running it here puts it
        // ahead of a subclass's setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing false picks LAYOUT_STABLE with LAYOUT_FULLSCREEN and no light-status-bar flag,
        // so content is laid out under the status bar.
        setAndroidNativeLightStatusBar(this, false);
        Logger.i("jone", getClass().getSimpleName() + "create");
        spf = getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        //初始化
        setProgressDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to AppManager, which decides what to finish; returning true
        // keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * dark true combines LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR, and false combines LAYOUT_STABLE
     * with LAYOUT_FULLSCREEN; either call replaces all earlier system UI flags on the decor view
     * rather than adding to them.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Copies the array into a new list in the same order, keeping duplicates; a null array throws
     * NullPointerException in the loop.
     */
    public List<String> addProductKey(String[] strings) {
        List<String> list = new ArrayList<>();
        for (String str : strings) {
            list.add(str);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        Logger.i("jone", getClass().getSimpleName() + "ondestroy");
        super.onDestroy();

    }

    /**
     * 设置toolbar通用方法
     *
     * @param titleId         标题id
     */
    public void setActionBar(Boolean isShowActionBar, Boolean homeAsUpEnable, int titleId) {
        // Does nothing when the layout has no view with id toolbar; if that view is not a Toolbar,
        // the cast below throws.
        View mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            toolbar = (Toolbar) mToolBar;//强转
            // The back icon is set only when both flags are true; a null Boolean throws
            // NullPointerException when unboxed here.
            if (isShowActionBar && homeAsUpEnable) {//向左箭头
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_back);
                // The bounds are read only for the debug log.
                Rect bounds = drawable.getBounds();
                Logger.d("BaseActivity", "top:" + bounds.top + ",Buttom:" + bounds.bottom + ",left:" + bounds.left + ",right:" + bounds.right);
                toolbar.setNavigationIcon(drawable);
            }
            // getSupportActionBar below returns the bar built from this toolbar only once this
            // call has run.
            setSupportActionBar(toolbar);
            toolbarTitle = mToolBar.findViewById(R.id.toolbar_title);
            SpannableString title = new SpannableString(getString(titleId));
            // With a toolbar_title view the title goes there and the action bar's own title is
            // hidden so it is not shown twice; without one the string is loaded but never
            // displayed.
            if (toolbarTitle != null) {
                toolbarTitle.setText(title);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            actionBar = getSupportActionBar();
            // isShowActionBar enables the home button and homeAsUpEnable decides whether the home
            // icon is shown.
            actionBar.setHomeButtonEnabled(isShowActionBar);
            actionBar.setDisplayShowHomeEnabled(homeAsUpEnable);
        }
    }

    /**
     * 设置toolbar通用方法
     *
     * @param titleId         标题id
     */
    public void setActionBar(Boolean isShowActionBar, Boolean homeAsUpEnable, int titleId, int btnId) {
        // Works like the three-argument version, except the back icon comes from the drawable id
        // btnId and its bounds are not logged.
        View mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            toolbar = (Toolbar) mToolBar;//强转
            if (isShowActionBar && homeAsUpEnable) {//向左箭头
//                切换向左箭头样式
                Drawable drawable = ContextCompat.getDrawable(this, btnId);
                toolbar.setNavigationIcon(drawable);
            }
            setSupportActionBar(toolbar);
            toolbarTitle = mToolBar.findViewById(R.id.toolbar_title);
            SpannableString title = new SpannableString(getString(titleId));
            if (toolbarTitle != null) {
                toolbarTitle.setText(title);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(isShowActionBar);
            actionBar.setDisplayShowHomeEnabled(homeAsUpEnable);
        }
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name; when it does not exist the id is 0 and the method
        // returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public void setProgressDialog() {
        // Replaces progressDialog with a new one showing base_loadingtext; a tap outside does not
        // dismiss it, while the back key still can because cancelable is left at its default of
        // true.
        progressDialog = new ProgressDialog(this);
        String hintMessage = getString(R.string.base_loadingtext);
        progressDialog.setMessage(hintMessage);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    public void setProgressDialog(String message, boolean cancleAble, boolean cancleOutside) {
        // Builds a new progressDialog in place of the current one; cancleAble governs the back key
        // and cancleOutside governs taps outside.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancleAble);
        progressDialog.setCanceledOnTouchOutside(cancleOutside);

    }

    /**
     * 检查网络
     */
    public boolean checkNetwork(Context context) {
        //当前网络状态
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // No active network and an active but unconnected one both count as offline.
        if (info == null || !info.isConnected()) {
            return false;
        } else return true;

    }

    public <T extends View> T bindView(int viewId) {
        // A wrong T fails with ClassCastException where the caller assigns the result. A missing id
        // returns null.
        return findViewById(viewId);
    }

    /**
     * 验证输入邮箱
     */
    public boolean checkEmail(String strEmail) {
        String strPattern = "^[a-z0-9A-Z][-|_|\\.]?[a-z0-9A-Z]+([-|_|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

        boolean flage = false;
        // A null strEmail makes matcher throw, and the catch turns that into false.
        try {
            Pattern patt = Pattern.compile(strPattern);
            Matcher matcher = patt.matcher(strEmail);
            flage = matcher.matches();
        } catch (Exception ex) {
            flage = false;
        }
        return flage;
    }

    public void showToast(String text) {
        // Null or empty text shows nothing; every other call creates and shows a new short toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        // An unknown id throws Resources.NotFoundException, while an empty string resource shows
        // nothing.
        showToast(getResources().getString(resId));
    }


    /**
     * 获取文字组件中包含的文字
     *
     * @param textView 文字组件
     * @return 文字组件中包含的文字
     */
    public String getCommonText(TextView textView) {
        // Returns an empty string, never null, for a null view, so callers can chain string calls
        // on the result.
        String text = "";
        if (textView != null) {
            text = textView.getText().toString();
        }

        return text;
    }

    public boolean checkNull(String chars) {

        // True for both null and empty; whitespace-only text counts as non-empty.
        return TextUtils.isEmpty(chars);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for every item marks all menu items as handled, so none reach the default
        // handling; only home also finishes the activity.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    public int dp2px(int i) {

        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (i * scale + 0.5f);
    }
}
