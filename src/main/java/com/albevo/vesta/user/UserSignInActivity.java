/*
 * Collects an email and password, checks them, and registers a new email account through the
 * Gizwits Wi-Fi SDK, which reports back to didRegisterUser. On success it builds a local User
 * whose ID and branch ID are both zero and passes it to the presenter, sends the email through
 * PostUserData, and closes the screen; on failure it shows the SDK's error in an alert. Text
 * watchers strip spaces and newlines as the user types: Enter in the email field moves focus to
 * the password, and Enter in the password hides the keyboard. isActivityShow stops error toasts
 * once the screen has been closed.
 */
package com.albevo.vesta.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJUserBaseActivity;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.listener.AfterTextChangeListener;
import com.albevo.vesta.user.mvp.IUserSignInView;
import com.albevo.vesta.user.mvp.presenter.UserSignInPresenter;
import com.albevo.vesta.util.PostUserData;
import com.albevo.vesta.view.VisibleEditText;
import com.albevo.vesta.zxing.ErrorStrUnit;

public class UserSignInActivity extends YJUserBaseActivity implements IBaseListener, View.OnClickListener,IUserSignInView {
    private Button mBtnSignIn;
    private EditText mEdtEmail;
    private VisibleEditText mEdtPwd;

    private UserSignInPresenter mPresenter;

    private TextWatcher mEdtPasswordWatcher;
    private TextWatcher mEdtEmailWatcher;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobaLayoutListener;
    private ImageView backIcon;

    private Button buttonBack;

    private boolean isShowPolicy = false;
    /**
     * True while the password is masked; the right-hand eye button flips it.
     */
    private boolean isPwdHide = true;
    /**
     * Cleared whenever this screen finishes itself, so handleError drops presenter errors that
     * arrive afterwards.
     */
    private boolean isActivityShow = true;

    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signin);
        AppManager.getAppManager().addActivity(this);
        initView();
        // The watchers and the eye-button listener must exist before initEvent attaches them.
        initListener();
        initEvent();
        isActivityShow = true;
    }

    @Override
    public void initView() {
        mBtnSignIn = bindView(R.id.btn_user_sign_in);
        mEdtEmail = bindView(R.id.edt_sign_in_email);
        mEdtPwd = bindView(R.id.edt_sign_in_password);
        buttonBack = bindView(R.id.btn_back);
        backIcon = bindView(R.id.icon_back);

        mPresenter = new UserSignInPresenter(this);
    }

    @Override
    public void initEvent() {
        mBtnSignIn.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        mEdtPwd.setRightButtonClickListener(mRightButtonClickListener);

        mEdtPwd.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);

        // Shows the text cursors only while the soft keyboard is open.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPwd.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPwd.setCursorVisible(false);
            }
        });
    }

    @Override
    public void initListener() {
        mEdtPasswordWatcher = new AfterTextChangeListener(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (mEdtPwd.getText().length() > 0 ){
                    // The eye icon appears once any text is present; the eye-button listener swaps
                    // it later.
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                if (text.contains(" ")) {
                    // For example, "ab c" gives index 2 and becomes "abc" with the cursor at 2,
                    // where the space was. The setText call fires this watcher again, but the new
                    // text has no spaces, so the recursion stops there.
                    Integer index = text.replace("\n", "").indexOf(" ");
                    mEdtPwd.setText(text.replace(" ", ""));
                    mEdtPwd.setSelection(index);

                    showToast(getString(R.string.Cannot_input_spaces));
                }

                else if(text.indexOf("\n")>=0){
                    // A newline comes from the Enter key; it is removed and the keyboard is closed
                    // rather than inserting a line break.
                    mEdtPwd.setText(text.replace("\n", ""));
                    mEdtPwd.endBatchEdit();
                    hideKeyBoard();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

            }
        };

        mEdtEmailWatcher = new AfterTextChangeListener(){
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains(" ")) {
                    // Same space handling as in the password watcher: the cursor lands where the
                    // first space was.
                    Integer index = text.replace("\n", "").indexOf(" ");
                    mEdtEmail.setText(text.replace(" ", ""));
                    mEdtEmail.setSelection(index);

                    showToast(getString(R.string.Cannot_input_spaces));
                }

                else if (text.contains("\n")) {
                    mEdtEmail.setText(text.replace("\n", ""));
                    // Enter in the email field acts as "next": focus moves to the password, with
                    // the cursor placed after any existing text.
                    mEdtPwd.requestFocus();
                    mEdtPwd.setSelection(mEdtPwd.getText().toString().length());

                }
            }
        };

        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                if(isPwdHide){
                    // A masked password becomes visible, and the icon changes to the closed eye,
                    // which hides it again on the next click.
                    mEdtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示密码
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_closed));
                }else{
                    mEdtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPwd.postInvalidate();
                CharSequence text = mEdtPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // Putting the cursor back at the end of the text keeps typing at the end after
                    // the display mode changes.
                    Selection.setSelection(spanText, text.length());
                }
            }
        };
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS lets the keyboard close unless it was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        // Both the text button and the back icon close this screen.
        if(v.getId() == R.id.btn_back || v.getId() == R.id.icon_back){
            AppManager.getAppManager().finishActivity();
            isActivityShow = false;
        } else{
            String email = mEdtEmail.getText().toString();
            String password = mEdtPwd.getText().toString();

            // Checks run in a fixed order and stop at the first failure: empty email, empty
            // password, email format, then password length.
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.toast_name_empet);
                return;
            }

            if (TextUtils.isEmpty(password)) {
                showToast(R.string.toast_psw_wrong);
                return;
            }

            if (!checkEmail(email)) {
                showToast(R.string.toast_register_type_wrong);
                return;
            }

            // Length 6 to 20 inclusive is accepted; for example, 5 characters are rejected and 20
            // pass.
            if (password.length() < 6 || password.length() > 20) {
                showToast(R.string.toast_register_length_wrong);
                return;
            }

            if (progressDialog != null && !progressDialog.isShowing()){
                progressDialog.show();
            }

            // Registration is asynchronous; the result arrives in didRegisterUser, where the
            // progress dialog is dismissed on failure.
            GizWifiSDK.sharedInstance().registerUser(mEdtEmail.getText().toString(), mEdtPwd.getText().toString(), null, GizUserAccountType.GizUserEmail);
        }

    }

    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        super.didRegisterUser(result, uid, token);
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS){

            // A null message means the error code has no text to show, so only the dialog is
            // dismissed and no alert appears.
            String msg = ErrorStrUnit.toastError(result, this);
            if (msg == null) {
                progressDialog.dismiss();
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            AlertDialog.Builder buidler = new AlertDialog.Builder(this);
            // The confirm button only closes the alert; the user stays on this screen to correct
            // the input.
            buidler.setMessage(msg).setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton((String) this.getText(R.string.base_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        } else {
            showToast(getString(R.string.Registered_Successfully));
            /** save user and update current User */
            uploadUser();
        }
    }

    @Override
    public void uploadUser() {
        // Name and email are both set to the entered email.
        User user = new User();
        user.setName(getCommonText(mEdtEmail));
        user.setEmail(getCommonText(mEdtEmail));
        user.setBranchId(0); // add default branch id
        user.setID(0); // add default user id = 0
        // The presenter's result comes back through handleUser or handleError.
        mPresenter.updateUser(user);
        new PostUserData(this).execute("saveUser",mEdtEmail.getText().toString());
        // The screen closes right away without waiting for the presenter, and isActivityShow is
        // cleared, so a later handleError is not shown.
        AppManager.getAppManager().finishActivity();
        isActivityShow = false;
    }

    @Override
    public void handleUser(User user) {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        showToast(R.string.user_sign_in_successfully);
        // The remember flag is turned off and the saved user, user name and password are blanked.
        spf.edit().putBoolean("remember", false).apply();
        spf.edit().putString("user","").apply();
        spf.edit().putString("UserName","").apply();
        spf.edit().putString("PassWord","").apply();
        // Calls finish directly rather than through AppManager.
        finish(); //finish current activity
        isActivityShow = false;
    }

    @Override
    public void handleError(String msg) {
        // Errors that arrive after this screen has closed are dropped, including the dialog
        // handling.
        if (isActivityShow) {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            showToast(msg);
        }
    }
}
