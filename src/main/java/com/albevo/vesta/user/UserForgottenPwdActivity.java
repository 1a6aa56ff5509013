/*
 * Lets a user request a password reset by email. The email field's watcher strips spaces and line
 * breaks as they are typed; the send button validates the address and asks the SDK to reset the
 * password, and the answer arrives later through didChangeUserPassword, which closes the progress
 * dialog and shows either the error or a confirmation that finishes the screen. initListener must
 * run before initEvent, because initEvent attaches the layout listener that initListener creates.
 */
package com.albevo.vesta.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJUserBaseActivity;
import com.albevo.vesta.listener.AfterTextChangeListener;
import com.albevo.vesta.zxing.ErrorStrUnit;

/**
 * 忘记密码
 */
public class UserForgottenPwdActivity extends YJUserBaseActivity implements IBaseListener, View.OnClickListener {

    private View mStatusView;
    private EditText mEdtEmail;
    private Button mBtnSendCode;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private TextWatcher mEdtEmailWatcher;
    private Button btnBack;
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reset_pwd);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mStatusView = bindView(R.id.status_bar);
        mEdtEmail = bindView(R.id.edt_forgotten_pwd);
        mBtnSendCode = bindView(R.id.btn_reset_pwd);
        btnBack = bindView(R.id.btn_back);
        backIcon = bindView(R.id.icon_back);
    }

    @Override
    public void initEvent() {
        mBtnSendCode.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        mStatusView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = mStatusView.getLayoutParams();
                layoutParams.height=getStatusBarHeight(UserForgottenPwdActivity.this);
                mStatusView.requestLayout();
                mStatusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // setText below runs this watcher again with the cleaned text. That text has no
                // spaces, so the space branch does not repeat, and that run strips any line breaks.
                String content = editable.toString();
                //如果输入空格
                if (content.contains(" ")) {
                    Integer spaceIntex = content.replace("\n", "").indexOf(" ");
                    String contentOne = content.replace(" ", "");
                    mEdtEmail.setText(contentOne);
                    // The cursor goes where the first space was, for example "ab c" becomes "abc"
                    // with the cursor at 2. Every character before the first space but the line
                    // breaks is kept, so this index never exceeds the new length.
                    mEdtEmail.setSelection(spaceIntex);
                    showToast(getString(R.string.Cannot_input_spaces));
                }

                //如果输入回车
                else if (content.contains("\n")) {
                    String contentOne = content.replace("\n", "");
                    mEdtEmail.setText(contentOne);
                    mEdtEmail.endBatchEdit();
                    hideKeyBoard();
                }
            }
        };
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
    }

    private void hideKeyBoard() {
        InputMethodManager m = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than forcing it closed; it is
        // reached only after an Enter was typed into the field.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        // Both back controls finish the current activity through AppManager; every other id falls
        // to the reset, and only the send button besides them gets this listener.
        switch (view.getId()){
            case R.id.btn_back:
            case R.id.icon_back:
                AppManager.getAppManager().finishActivity();
                break;
            default:
                resetPassword();
                break;
        }
    }

    /*忘记密码的密码reset*/
    private void resetPassword() {
        // The text is checked for emptiness first, then for email format, and each failure shows
        // its own toast and stops before any dialog or SDK call.
        if (checkNull(getCommonText(mEdtEmail))) {
            showToast(R.string.toast_name_empet);
            return;
        }
        if (!checkEmail(getCommonText(mEdtEmail))) {
            showToast(R.string.user_register_type_wrong);
            return;
        }
        // progressDialog comes from the base class; it stays visible until didChangeUserPassword
        // dismisses it.
        progressDialog.show();
        // Only the email is passed, with null for the other two arguments and the email account
        // type; the outcome comes back later through didChangeUserPassword, not as a return value.
        GizWifiSDK.sharedInstance().resetPassword(getCommonText(mEdtEmail), null, null,
                GizUserAccountType.GizUserEmail);
    }

    @Override
    protected void didChangeUserPassword(GizWifiErrorCode result) {
        // The base handler runs first, and the dialog is dismissed only if it exists and is still
        // showing, so a repeated callback leaves it alone.
        super.didChangeUserPassword(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            String errorMsg = ErrorStrUnit.toastError(result, UserForgottenPwdActivity.this);
            // A null message from ErrorStrUnit means no dialog is shown for this error; the
            // progress dialog is already gone, so the screen simply stays as it is.
            if (errorMsg == null) {
                return;
            }
            new AlertDialog.Builder(UserForgottenPwdActivity.this)
                    .setMessage(errorMsg).setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton((String) getText(R.string.base_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        } else {
            new AlertDialog.Builder(UserForgottenPwdActivity.this)
                    .setMessage(getString(R.string.reset_dialog)).setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton((String) getText(R.string.base_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success, confirming the dialog finishes this screen through
                            // AppManager.
                            AppManager.getAppManager().finishActivity();
                        }
                    }).create().show();
        }
    }
}
