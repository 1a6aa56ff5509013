/*
 * Covers the login, registration and forgotten-password screens end to end: tests type into the
 * fields, click buttons, let the looper run, then check the latest toast, alert dialog or started
 * intent. Accounts come from newEmail() and register(), so each test works on a fresh address.
 * Some checks go beyond the screens: the SDK's bound-device call checks the stored session,
 * reflection on GizWifiSDK's accounts map checks the push channel, and direct calls to the backend
 * check the saved user.
 */
package com.albevo.vesta.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;

import com.albevo.vesta.ApacheHttpTestRunner;
import com.albevo.vesta.AppTest;
import com.albevo.vesta.MainActivity;
import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.http.HttpController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Log in, register, forgotten password, and the push id bound at login. */
@RunWith(ApacheHttpTestRunner.class) // registering reaches com.http.HttpController (PostUserData)
public class UserAccountTest extends AppTest {

    /**
     * setText runs the field's text watchers, which the trimming test relies on.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens a new login screen each call, fills both fields, taps login and lets the looper run;
     * the caller then checks the toast or started intent.
     */
    private YJUserLoginActivity login(String email, String password) {
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        type(login, R.id.edt_login_email, email);
        type(login, R.id.edt_login_password, password);
        login.findViewById(R.id.btn_user_login).performClick();
        idle();
        return login;
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * This is the newest toast of the whole test, so after an action that shows none it still
     * returns an earlier one.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The assertNotNull turns a missing intent into a readable failure instead of a
     * NullPointerException on getComponent.
     */
    private static void assertOpens(Class<?> cls) {
        Intent next = nextStarted();
        assertNotNull("nothing opened, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginStoresTheSessionBindsPushAndOpensMain() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        login(email, "secret1");
        assertOpens(MainActivity.class);

        // The stored uid and token are a live session with the SDK.
        String uid = DataManager.getInstance().getUid();
        // A bound-device query with the stored uid and token must succeed, so the session kept by
        // login is accepted by the SDK.
        String token = DataManager.getInstance().getToken();
        GizWifiErrorCode[] discoverResult = new GizWifiErrorCode[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> list) {
                discoverResult[0] = result;
            }
        });
        GizWifiSDK.sharedInstance().getBoundDevices(uid, token);
        idle();
        assertEquals(GizWifiErrorCode.GIZ_SDK_SUCCESS, discoverResult[0]);

        // Push: this install got a registration id and the cloud account is bound to it.
        String registrationId = JPushInterface.getRegistrationID(app);
        // The registration id must be non-empty before it is compared with the account's channel.
        assertFalse(registrationId.isEmpty());
        // accounts is a private map of GizWifiSDK keyed by email; reflection reads the account's
        // channelID, which must equal this install's registration id.
        Field accounts = GizWifiSDK.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((Map<?, ?>) accounts.get(GizWifiSDK.sharedInstance())).get(email);
        Field channel = account.getClass().getDeclaredField("channelID");
        channel.setAccessible(true);
        assertEquals(registrationId, channel.get(account));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheCloudError() {
        String email = newEmail();
        register(email, "secret1");
        // Checks run in this order: empty email, empty password, an address with no @, then a
        // wrong password answered with the cloud's error text.
        login("", "secret1");
        assertEquals(text(R.string.toast_name_wrong), toast());
        login(email, "");
        assertEquals(text(R.string.toast_psw_wrong), toast());
        login("cook.example.com", "secret1");
        assertEquals(text(R.string.user_register_type_wrong), toast());
        login(email, "secret2");
        assertEquals(text(R.string.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR), toast());
        // None of the four attempts opened another screen.
        assertNull(nextStarted());
    }

    @Test
    public void loginWithNoAnswerStopsAtTheTimeout() {
        String email = newEmail();
        register(email, "secret1");
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        type(login, R.id.edt_login_email, email);
        type(login, R.id.edt_login_password, "secret1");
        login.findViewById(R.id.btn_user_login).performClick();
        // Cleared right after the click, so the login's reply never reaches the screen.
        GizWifiSDK.sharedInstance().setListener(null); // the cloud's answer never arrives
        // 10.5 s of idle time passes the login timeout, after which the progress dialog must be
        // closed and no screen opened.
        idleFor(10_500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void pastedLineBreakAndSpaceAreTakenOut() {
        UserForgottenPwdActivity reset = launch(UserForgottenPwdActivity.class);
        // The typed value ends with a line break and a space; all three screens must drop both.
        type(reset, R.id.edt_forgotten_pwd, "chef@example.com\n ");
        assertEquals("chef@example.com", field(reset, R.id.edt_forgotten_pwd));
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        type(login, R.id.edt_login_email, "chef@example.com\n ");
        type(login, R.id.edt_login_password, "secret1\n ");
        assertEquals("chef@example.com", field(login, R.id.edt_login_email));
        assertEquals("secret1", field(login, R.id.edt_login_password));
        UserSignInActivity signIn = launch(UserSignInActivity.class);
        type(signIn, R.id.edt_sign_in_email, "chef@example.com\n ");
        type(signIn, R.id.edt_sign_in_password, "secret1\n ");
        assertEquals("chef@example.com", field(signIn, R.id.edt_sign_in_email));
        assertEquals("secret1", field(signIn, R.id.edt_sign_in_password));
    }

    @Test
    public void rememberMeDecidesTheAutomaticLogin() {
        String email = newEmail();
        register(email, "secret1");
        SharedPreferences set = app.getSharedPreferences("set", Context.MODE_PRIVATE);

        YJUserLoginActivity first = launch(YJUserLoginActivity.class);
        // One tap on this button stores remember as false in the "set" preferences.
        first.findViewById(R.id.btn_remark).performClick();
        assertFalse(set.getBoolean("remember", true));
        type(first, R.id.edt_login_email, email);
        type(first, R.id.edt_login_password, "secret1");
        first.findViewById(R.id.btn_user_login).performClick();
        idle();
        assertOpens(MainActivity.class);
        // With remember off, the stored password is the empty string.
        assertEquals("", set.getString("PassWord", null));

        // Not remembered: the next login screen waits for the user.
        YJUserLoginActivity second = launch(YJUserLoginActivity.class);
        idle();
        // With remember off, a new login screen starts nothing by itself.
        assertNull(nextStarted());
        // This check box turns remember back on, so the next login stores "secret1".
        second.findViewById(R.id.icon_check_box).performClick();
        type(second, R.id.edt_login_email, email);
        type(second, R.id.edt_login_password, "secret1");
        second.findViewById(R.id.btn_user_login).performClick();
        idle();
        assertOpens(MainActivity.class);
        assertEquals("secret1", set.getString("PassWord", null));

        // Remembered: the next login screen fills the fields and logs in by itself.
        YJUserLoginActivity third = launch(YJUserLoginActivity.class);
        // The email is filled in before idle runs, and the automatic login then opens the main
        // screen.
        assertEquals(email, ((EditText) third.findViewById(R.id.edt_login_email)).getText().toString());
        idle();
        assertOpens(MainActivity.class);
    }

    @Test
    public void loginLinksAndDoubleBackExit() {
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        login.findViewById(R.id.btn_regest).performClick();
        assertOpens(UserSignInActivity.class);
        login.findViewById(R.id.btn_forgetPwd).performClick();
        assertOpens(UserForgottenPwdActivity.class);

        // The first back press shows the exit toast and leaves the process alive; the second kills
        // it and finishes the screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(text(R.string.Press_again_to_exit_the_program), toast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerCreatesTheAccountAndSavesTheUserOnTheBackend() throws Exception {
        String email = newEmail();
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        login.findViewById(R.id.btn_regest).performClick();
        // follow() gives the sign-up screen started by the register button.
        UserSignInActivity signIn = (UserSignInActivity) follow();
        type(signIn, R.id.edt_sign_in_email, email);
        type(signIn, R.id.edt_sign_in_password, "secret1");
        signIn.findViewById(R.id.btn_user_sign_in).performClick();
        idle();
        assertEquals(text(R.string.Registered_Successfully), toast());
        assertTrue(signIn.isFinishing());
        // The sign-in toast comes after the registration toast, so it is waited for rather than
        // read at once.
        waitUntil(() -> text(R.string.user_sign_in_successfully).equals(toast()));
        assertFalse("back on the login screen", login.isFinishing());

        // The backend knows the user (SaveGizUser) ...
        User[] saved = new User[1];
        // GetGizUser looked up by Name returns the user saved during registration.
        HttpClient.getInstance().post(backend.baseUrl() + "/api/GetGizUser", "Name", email,
                new HttpCallBack<BaseResult<User>>() {
                    @Override
                    public void onSuccess(BaseResult<User> data) {
                        saved[0] = data.getData();
                    }

                    @Override
                    public void onError(String msg, int errorType) {
                    }
                });
        waitUntil(() -> saved[0] != null);
        assertEquals(email, saved[0].getEmail());

        // ... and PostUserData's saveUser has run (AsyncTasks run one after another).
        FutureTask<Void> after = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
        // after the tasks queued before it, PostUserData's included; the wait is bounded at 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        String reply = HttpController.requestString(backend.baseUrl() + "/api/saveUser",
                "{\"Email\":\"" + email + "\"}", "POST");
        // A second saveUser for the same email answers "already saved", proving the first one went
        // through.
        assertTrue(reply, reply.contains("already saved"));

        // The new account logs in.
        login(email, "secret1");
        assertOpens(MainActivity.class);
    }

    @Test
    public void registerChecksItsFieldsAndTakenAddresses() {
        String email = newEmail();
        register(email, "secret1");
        UserSignInActivity signIn = launch(UserSignInActivity.class);
        // Each case pairs with the toast at the same index: empty email, empty password, "cook@",
        // and passwords of 5 and of 21 characters, both rejected for length.
        String[][] cases = {{"", "secret1"}, {email, ""}, {"cook@", "secret1"}, {email, "12345"},
                {email, "123456789012345678901"}};
        int[] toasts = {R.string.toast_name_empet, R.string.toast_psw_wrong, R.string.toast_register_type_wrong,
                R.string.toast_register_length_wrong, R.string.toast_register_length_wrong};
        for (int i = 0; i < cases.length; i++) {
            type(signIn, R.id.edt_sign_in_email, cases[i][0]);
            type(signIn, R.id.edt_sign_in_password, cases[i][1]);
            signIn.findViewById(R.id.btn_user_sign_in).performClick();
            idle();
            assertEquals(text(toasts[i]), toast());
        }
        // No dialog appeared, so none of these cases got past the field checks.
        assertNull(ShadowDialog.getLatestDialog());

        // The email field still holds the registered address from the last case, so this tries a
        // taken address; the cloud's error shows in an alert and the screen stays open.
        type(signIn, R.id.edt_sign_in_password, "secret2");
        signIn.findViewById(R.id.btn_user_sign_in).performClick();
        idle();
        assertEquals(text(R.string.GIZ_OPENAPI_EMAIL_UNAVALIABLE), shadowOf(latestAlert()).getMessage().toString());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheResetAndConfirms() {
        String email = newEmail();
        register(email, "secret1");
        UserForgottenPwdActivity reset = launch(UserForgottenPwdActivity.class);
        type(reset, R.id.edt_forgotten_pwd, email);
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        idle();
        AlertDialog dialog = latestAlert();
        assertEquals(text(R.string.reset_dialog), shadowOf(dialog).getMessage().toString());
        // Confirming the reset dialog closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void forgottenPasswordChecksTheAddress() {
        UserForgottenPwdActivity reset = launch(UserForgottenPwdActivity.class);
        // An empty field shows the empty-name toast, and an address with no @ the format toast,
        // neither opening a dialog.
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(text(R.string.toast_name_empet), toast());
        type(reset, R.id.edt_forgotten_pwd, "cook.example.com");
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(text(R.string.user_register_type_wrong), toast());
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh address was never registered: the alert shows the user-not-exist text, and
        // confirming it keeps the screen open.
        type(reset, R.id.edt_forgotten_pwd, newEmail());
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        idle();
        AlertDialog dialog = latestAlert();
        assertEquals(text(R.string.GIZ_OPENAPI_USER_NOT_EXIST), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(reset.isFinishing());
    }
}
