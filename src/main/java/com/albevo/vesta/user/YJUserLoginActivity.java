/*
 * Runs the sign-in screen. It checks the email and password fields as the user types and sends
 * login requests to GizWifiSDK through baseHandler messages keyed by handler_key ordinals. It then
 * reacts to the SDK's login, channel-binding and event callbacks. Saved credentials and the
 * "remember" flag live in spf: onResume fills the fields from them, and AUTO_LOGIN logs in with
 * them directly. Every login request also queues a TIMEOUT message ten seconds ahead, which
 * dismisses the progress dialog unless didUserLogin removes it first. A successful login stores
 * uid and token in DataManager, binds the JPush registration ID to the token and opens
 * MainActivity.
 */
package com.albevo.vesta.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.MainActivity;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJUserBaseActivity;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.listener.AfterTextChangeListener;
import com.albevo.vesta.user.mvp.IUserLoginView;
import com.albevo.vesta.user.mvp.presenter.UserLoginPresenter;
import com.albevo.vesta.util.Logger;
import com.albevo.vesta.view.VisibleEditText;
import com.albevo.vesta.zxing.ErrorStrUnit;

import java.util.Timer;
import java.util.TimerTask;

public class YJUserLoginActivity extends YJUserBaseActivity
        implements IBaseListener, View.OnClickListener, IUserLoginView {
    public static final String TAG = YJUserLoginActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. The first back press sets it, and a timer thread
     * resets it two seconds later.
     */
    private static Boolean isExit = false;

    private UserLoginPresenter mPresenter;

    private Button mBtnLogin;

    private EditText mEdtEmail;

    private VisibleEditText mEdtPassword;

    /**
     * True while the password is masked; only the right-button listener flips it.
     */
    private boolean isPwdHide = true;

    private TextWatcher mEdtPasswordWatcher;

    private TextWatcher mEdtEmailWatcher;

    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;
    /**
     * Starts true, is false from onResume until onStop, and makes the presenter callbacks return
     * early while the screen is stopped.
     */
    private boolean isDestroy = true;
    private boolean isShowPolicy = false;
    /**
     * Mirrors the remember checkbox; initEvent overwrites this initial value with the stored
     * "remember" flag.
     */
    private boolean isRemark = true;
    /**
     * Set just before either code path sends AUTO_LOGIN, so automatic login is requested at most
     * once per activity instance.
     */
    private boolean hasAutoLogin = false;
    private Button btn_regest;
    private Button btn_forgetPwd;
    private ImageView icon_check_box;
    private Button btn_remark;
    private TextView txt_info;

    @Override
    public void getUserInfo(String userName) {
        mPresenter.getUserInfo(userName);
    }

    @Override
    public void handleUserInfo(User user) {
        // Does not touch progressDialog; a null user only shows the failure toast, and a non-null
        // user starts JPush before the success toast.
        if (isDestroy)
            return;
        if (user == null) {
            showToast(R.string.toast_login_failed);
            return;
        }
        JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext()); 		//初始化 JPush
        showToast(R.string.toast_login_successful);

    }

    @Override
    public void handleError(String msg) {
        if (isDestroy)
            return;
        // The dialog is dismissed even when msg is empty; only the toast depends on there being
        // text.
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
    }

    @Override
    public void hideDialg() {
        if (isDestroy)
            return;
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void saveUser(String imageUrl) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Registers the activity with AppManager before any view work.
        AppManager.getAppManager().addActivity(this);
        // Order matters: initView creates the presenter and binds the views, and initListener
        // builds the watchers before initEvent attaches them; otherwise null watchers would be
        // added.
        initView();
        initListener();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isDestroy = false;

        // && binds tighter than ||, so the fields are filled when "remember" is true (or unset) or
        // when both stored strings are longer than one character. For example, remember=false,
        // UserName "ab" and PassWord "xy" still fills both fields. Each setText also fires the
        // watchers and checkEnterText.
        if (spf.getBoolean("remember", true) || spf.getString("UserName", "").length() > 1 && spf.getString("PassWord", "").length() > 1 ) {
            mEdtEmail.setText(spf.getString("UserName", ""));
            mEdtPassword.setText(spf.getString("PassWord", ""));
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        isDestroy = true;
    }

    @Override
    public void initView() {
        mPresenter = new UserLoginPresenter(this);
        mBtnLogin = bindView(R.id.btn_user_login);
        mEdtEmail = bindView(R.id.edt_login_email);
        txt_info = bindView(R.id.textView6);
        mEdtPassword = bindView(R.id.edt_login_password);
        btn_regest = bindView(R.id.btn_regest);
        btn_forgetPwd = bindView(R.id.btn_forgetPwd);
        icon_check_box = bindView(R.id.icon_check_box);
        btn_remark = bindView(R.id.btn_remark);
        // Wraps the reset-password label in <u> tags so Html renders it underlined.
        btn_forgetPwd.setText(Html.fromHtml("<u>" + getString(R.string.reset_click) + "</u>"));
        // Appends the app's version name, or an empty string when the package lookup fails.
        txt_info.setText( getString(R.string.tochnology_and_verson)+ getVersionName(YJUserLoginActivity.this));
    }

    /**
     * Looks up the running app's own package with flags 0 and returns its versionName;
     * NameNotFoundException is printed and turned into "".
     */
    public String getVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            String versionName = pi.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void initEvent() {
        mBtnLogin.setOnClickListener(this);
        btn_remark.setOnClickListener(this);
        icon_check_box.setOnClickListener(this);
        btn_forgetPwd.setOnClickListener(this);
        btn_regest.setOnClickListener(this);
        mEdtPassword.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
        // Text cursors are visible only while the soft keyboard is shown.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPassword.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPassword.setCursorVisible(false);
            }
        });
        mEdtPassword.setRightButtonClickListener(mRightButtonClickListener);
        // Restores the checkbox from the stored flag, which defaults to true, and that also
        // decides whether auto login is queued below.
        setRemark(spf.getBoolean("remember", true));
        // auto login
        if(isRemark && !hasAutoLogin){
            hasAutoLogin = true;
            // With zero delay the message still waits for a later pass of the main looper instead
            // of running inside onCreate. AUTO_LOGIN then does nothing unless both stored
            // credentials are non-empty.
            baseHandler.sendEmptyMessageDelayed(handler_key.AUTO_LOGIN.ordinal(), 0);
        }
    }

    @Override
    public void initListener() {
        mEdtPasswordWatcher = new AfterTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Spaces are removed and the cursor is put at the first space's index in the text
                // with newlines removed. For example, "ab c" becomes "abc" with the cursor at 2,
                // between b and c.
                String temp = s.toString();
                if (temp.contains(" ")) {
                    Integer selectionEnd = temp.replace("\n", "").indexOf(" ");
                    // setText fires this watcher again, so the nested call sees the text without
                    // spaces; a newline in the same text is handled on that pass.
                    mEdtPassword.setText(temp.replace(" ", ""));
                    mEdtPassword.setSelection(selectionEnd);
                    showToast(getString(R.string.Cannot_input_spaces));
                } else if (temp.contains("\n")) {
                    mEdtPassword.setText(temp.replace("\n", ""));
                    mEdtPassword.endBatchEdit();
                    hideKeyBoard();
                }
                // Runs after every change, nested ones included, so the login button state follows
                // the final text.
                checkEnterText();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);


            }
        };

        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                String temp = s.toString();
                if (temp.contains(" ")) {
                    Integer selectionEnd =  temp.replace("\n", "").indexOf(" ");
                    mEdtEmail.setText(temp.replace(" ", ""));
                    mEdtEmail.setSelection(selectionEnd);
                    showToast(getString(R.string.Cannot_input_spaces));
                } else if (temp.contains("\n")) {
                    mEdtEmail.setText(temp.replace("\n", ""));
                    mEdtPassword.requestFocus();
                    mEdtPassword.setSelection(mEdtPassword.getText().toString().length());

                }
                checkEnterText();
            }
        };

        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // While masked, the password is switched to plain text with the closed-eye icon;
                // otherwise it is masked again with the open-eye icon.
                if (isPwdHide) {
                    mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_closed));
                } else {
                    mEdtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPassword.postInvalidate();
                // Moves the cursor back to the end, because changing the transformation method can
                // move the selection.
                CharSequence text = mEdtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        };
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with HIDE_NOT_ALWAYS flips the keyboard state rather than only hiding
        // it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Any non-empty password resets the icon to the open eye.
     */
    private void checkEnterText() {
        if (mEdtPassword.getText().length() > 0) {
            mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
        }
        // The selected state is inverted: selected means the input is invalid. Valid input needs
        // checkEmail to pass and a password of 6 to 16 characters inclusive. A 5-character
        // password gives selected=true, 16 gives false and 17 gives true. This state does not
        // block login(), which runs its own checks.
        if (checkEmail(mEdtEmail.getText().toString()) && (mEdtPassword.getText().toString().length() >= 6) && (mEdtPassword.getText().toString().length() <= 16)) {
            mBtnLogin.setSelected(false);
        } else {
            mBtnLogin.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_login:
                login();
                break;
            // Both the label and the checkbox icon toggle the flag and persist it at once.
            case R.id.btn_remark:
                setRemark(!isRemark);
                spf.edit().putBoolean("remember", isRemark).apply();
                break;
            case R.id.icon_check_box:
                setRemark(!isRemark);
                spf.edit().putBoolean("remember", isRemark).apply();
                break;
            case R.id.btn_forgetPwd:
                startActivity(new Intent(this, UserForgottenPwdActivity.class));
                break;
            case R.id.btn_regest:
                startActivity(new Intent(this, UserSignInActivity.class));
                break;
        }
    }
    /**
     * Cancels any pending DELAY_LOGIN, then checks in order for an empty email, an empty password
     * and a bad email format. Each failure shows its own toast and stops before LOGIN is sent.
     */
    private void login() {

        baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
        if (TextUtils.isEmpty(mEdtEmail.getText().toString())) {
            showToast(R.string.toast_name_wrong);
            return;
        }
        if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
            showToast(R.string.toast_psw_wrong);
            return;
        }
        if (!checkEmail(getCommonText(mEdtEmail))) {
            showToast(R.string.user_register_type_wrong);
            return;
        }
        baseHandler.sendEmptyMessage(handler_key.LOGIN.ordinal());
    }

    public void setRemark(boolean remark){
        isRemark = remark;
        icon_check_box.setImageResource(remark ? R.drawable.check_box_selected : R.drawable.check_box_normal);
    }

    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {

        // The response arrived, so the pending ten-second TIMEOUT is cancelled first.
        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            progressDialog.dismiss();
            // A null message from ErrorStrUnit means no toast for this error code.
            String str = ErrorStrUnit.toastError(result,this);
            if (str == null) {
                return;
            }
            showToast(str);
        } else {
            // 登录成功
            // 保存当前用户UID和Token
            DataManager.getInstance().setUid(uid);
            DataManager.getInstance().setToken(token);

            // UserName is always stored on success. PassWord is saved or cleared only when both
            // fields are non-empty, depending on isRemark.
            spf.edit().putString("UserName", mEdtEmail.getText().toString()).apply();
            if(isRemark){
                spf.edit().putBoolean("remember", true).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString()) && !TextUtils.isEmpty(mEdtPassword.getText().toString()))
                    spf.edit().putString("PassWord", mEdtPassword.getText().toString()).apply();
            }else {
                spf.edit().putBoolean("remember", false).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString()) && !TextUtils.isEmpty(mEdtPassword.getText().toString()))
                    spf.edit().putString("PassWord", "").apply();
            }
            Logger.d(TAG, "email===" + mEdtEmail.getText().toString());
            initJupshWith(token, uid);
            // Navigation happens only while the dialog is still showing. A success that arrives
            // after TIMEOUT has dismissed the dialog stores the credentials but stays on this
            // screen.
            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
                if (!isRemark) {
                    // Without remember, the typed password is cleared so it is not there when the
                    // user returns.
                    mEdtPassword.setText("");
                }

                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }

    /**
     * Starts JPush, reads its registration ID and asks GizWifiSDK to bind that ID to the login
     * token with the GizPushJiGuang push type; the result arrives in didChannelIDBind.
     */
    public void initJupshWith(String token, String uid) {



        JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext()); 		//初始化 JPush

        String registrationID = JPushInterface.getRegistrationID(this);

        Log.e("Apptest", registrationID + "\nUID:" + uid);
        Log.d("Apptest", registrationID);
        GizWifiSDK.sharedInstance().channelIDBind(token, registrationID, "", GizPushType.GizPushJiGuang);

    }

    @Override
    protected void didChannelIDUnBind(GizWifiErrorCode result) {
        Log.i("Apptest", "UnBind:" + result.toString());
    }

    @Override
    protected void didChannelIDBind(GizWifiErrorCode result) {
        // A failed bind shows a toast unless ErrorStrUnit gives no message; the result is logged
        // only when a toast was shown or the bind succeeded.
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            String str = ErrorStrUnit.toastError(result,this);
            if (str == null) {
                return;
            }
            showToast(str);
        }
        Log.i("Apptest", "Bind:" + result.toString());
    }

    @Override
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        // Every SDK event cancels a pending DELAY_LOGIN.
        super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        Log.d(TAG, "didNotifyEvent: " + eventMessage);
        baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
        // initEvent already sets hasAutoLogin whenever the stored flag was true at startup. So
        // this branch sends AUTO_LOGIN only if the flag has been switched on since then, for
        // example by tapping the checkbox before the SDK reports start success.
        if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS && spf.getBoolean("remember", true)) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                if (!hasAutoLogin) {
                    hasAutoLogin = true;
                    baseHandler.sendEmptyMessage(handler_key.AUTO_LOGIN.ordinal());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to exitBy2Click; super is not called, and every key reports false.
            exitBy2Click();

        }
        return false;
    }

    /**
     * The first press arms isExit and shows the hint. A second press within 2000 ms exits through
     * MyApplication.exitApp; after that the Timer resets the flag on its own thread.
     */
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
    /**
     * Shows the policy dialog only while the "config" preference "Policy" is false; isShowPolicy
     * stops a second dialog from stacking while one is open.
     */
    protected void checkNeedShowPolicy() {
        SharedPreferences userSpf = MyApplication.getContext().getSharedPreferences("config", MODE_PRIVATE);
        if (!userSpf.getBoolean("Policy", false)) {
            if (!isShowPolicy) {
                isShowPolicy = true;
                View view = LayoutInflater.from(this).inflate(R.layout.layout_userpolicy_tip,null);
                TextView textView = view.findViewById(R.id.textView);
                String infoText = getString(R.string.please_read_it_carefully_and_fully_understand_the_content_of_the);
                String agreeTitleText = getString(R.string.user_agreement_title);
                String andText = getString(R.string.and);
                String policyTitleText = getString(R.string.privacy_policy_title);
                String tips = getString(R.string.if_you_agree_please_click_agree_to_start_accepting_our_service);

                SpannableStringBuilder style = new SpannableStringBuilder();
                // The spans below are placed by summing the segment lengths of this concatenation.
                // For example, with lengths 10, 4, 1 and 6, the agreement span covers 10 to 14 and
                // the policy span covers 15 to 21.
                style.append(infoText + agreeTitleText + andText + policyTitleText + tips);

                // Both clickable spans share this Intent, so each tap overwrites the
                // "user_agreement" extra before starting PolicyManualActivity.
                final Intent intent = new Intent(this, PolicyManualActivity.class);  //设置跳转的activity

                ClickableSpan spanAgree = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        intent.putExtra("user_agreement", true);
                        startActivity(intent);
                    }
                };
                ForegroundColorSpan spanColorAgree = new ForegroundColorSpan(Color.parseColor("#0000FF"));
                style.setSpan(spanColorAgree, infoText.length(), infoText.length() +agreeTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(spanAgree, infoText.length(), infoText.length() +agreeTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpanPolicy = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        intent.putExtra("user_agreement", false);
                        startActivity(intent);
                    }
                };
                ForegroundColorSpan spanColorPolicy = new ForegroundColorSpan(Color.parseColor("#0000FF"));
                style.setSpan(clickableSpanPolicy, infoText.length() + agreeTitleText.length() + andText.length(), infoText.length() + agreeTitleText.length() + andText.length()  + policyTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(spanColorPolicy, infoText.length() + agreeTitleText.length() + andText.length(), infoText.length() + agreeTitleText.length() + andText.length()  + policyTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(style);

                new CircleDialog.Builder()
                        .setBodyView(view)
                        .configText(params -> {
                            params.padding = new int[]{48,48,48,48};
                            params.textSize = 18;
                        })
                        .setNegative(getString(R.string.Disagree_and_exit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disagreeing exits the app; only Agree stores "Policy" as true,
                                // so the dialog comes back on the next check until the user
                                // agrees.
                                MyApplication.exitApp();
                                isShowPolicy = false;
                            }
                        })
                        .setNeutral(getString(R.string.Agree), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userSpf.edit().putBoolean("Policy", true).apply();
                                isShowPolicy = false;

                            }
                        }).show(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued LOGIN, AUTO_LOGIN, DELAY_LOGIN and delayed TIMEOUT messages so none runs
        // against a destroyed activity.
        baseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created with no looper argument while the activity is being built, so it runs on the main
     * thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what must be a handler_key ordinal; any other value makes this array lookup
            // throw.
            YJUserLoginActivity.handler_key key = YJUserLoginActivity.handler_key.values()[msg.what];
            switch (key) {
                case DELAY_LOGIN:
                    // Acts like a tap on the login button, so it goes through login()'s
                    // validation.
                    onClick(mBtnLogin);
                    break;
                case TIMEOUT:
                    progressDialog.dismiss();
                    break;
                case LOGIN:
                    // Re-checks that both fields are non-empty, restarts the ten-second timeout,
                    // and logs in with the email trimmed but the password exactly as typed.
                    if (!mEdtEmail.getText().toString().isEmpty() && !mEdtPassword.getText().toString().isEmpty()) {
                        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                        baseHandler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10000);
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.setMessage(getString(R.string.loghing_in));
                        }
                        progressDialog.show();
                        GizWifiSDK.sharedInstance().userLogin(mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString());
                    }
                    break;
                case AUTO_LOGIN:
                    // Uses the stored credentials rather than the fields and needs both to be
                    // non-empty; the same ten-second timeout applies.
                    if (!spf.getString("UserName", "").equals("") && !spf.getString("PassWord", "").equals("")) {
                        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                        sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10000);
                        progressDialog.setMessage(getString(R.string.loghing_in));
                        progressDialog.show();
                        GizWifiSDK.sharedInstance().userLogin(spf.getString("UserName", ""), spf.getString("PassWord", ""));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes are the constants' ordinals, so reordering them changes which case each code
     * reaches.
     */
    public enum handler_key {
        TIMEOUT,
        LOGIN,
        AUTO_LOGIN,
        DELAY_LOGIN,
        THIRD_LOGIN;
    }

}
