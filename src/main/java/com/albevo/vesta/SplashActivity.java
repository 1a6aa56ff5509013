/*
 * Decides at launch whether the user must first accept the privacy policy, then moves on to the
 * login screen. Acceptance is the "policy" boolean in the "config" preferences. Without it, a
 * dialog asks for consent: confirming saves the flag and opens login, and cancelling exits the
 * app. With it, the activity registers as the MessageCenter delegate, so either the
 * hasGetInitSDKResult callback or the isHasInitSDK check in onStart and onResume leads to login. A
 * guard flag makes only the first of these calls navigate, and finish clears the delegate.
 */
package com.albevo.vesta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.vesta.dialog.PolicyDialog;
import com.albevo.vesta.user.PolicyManualActivity;
import com.albevo.vesta.user.YJUserLoginActivity;

public class SplashActivity extends AppCompatActivity implements MessageCenterDelegate {
    /**
     * True once the policy counts as accepted, either from preferences or because the Language
     * string is not "cn". The dialog's confirm handler saves the preference but leaves this field
     * false.
     */
    private boolean isPolicy;
    private SharedPreferences userSpf;
    /**
     * onStart, onResume, the SDK callback and the dialog confirm can all call gotoLoginActivity,
     * so this flag stops the login screen from starting more than once.
     */
    private boolean isGotoLoginActicity=false;
    /**
     * Set while the dialog is open, so a second call to checkNeedShowPolicy does not stack another
     * dialog.
     */
    private boolean isShowPolicy=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSpf = MyApplication.getContext().getSharedPreferences("config",
                MODE_PRIVATE);
        isPolicy = userSpf.getBoolean("policy", false);

        // The policy dialog is only shown for the Chinese build
        if(!getResources().getString(R.string.Language).equals("cn")) {
            isPolicy =true;
        }

        if(isPolicy) {
            MessageCenter.getInstance(this).delegate = this;
            // Writing true here also saves the flag for non-"cn" builds, so later launches read it
            // straight from preferences.
            userSpf.edit().putBoolean("policy", true).apply();
        }else{
            checkNeedShowPolicy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers the case where SDK initialisation has already finished, so login does not wait
        // for hasGetInitSDKResult.
        if(isPolicy && MessageCenter.getInstance(MyApplication.INSTANCE).isHasInitSDK()){
            gotoLoginActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the delegate after finishing stops later SDK results from reaching this screen.
        MessageCenter.getInstance(MyApplication.INSTANCE).delegate = null;
    }

    protected void checkNeedShowPolicy() {
        if (!isPolicy && !isShowPolicy) {
            isShowPolicy = true;
            PolicyDialog policyDialog = new PolicyDialog(SplashActivity.this,new PolicyDialog.OnClickBtnListener(){
                @Override
                public void onClickedConfirmBtn() {
                    // Confirming goes to login right away and does not check isHasInitSDK.
                    userSpf.edit().putBoolean("policy", true).apply();
                    isShowPolicy=false;
                    gotoLoginActivity();
                }

                @Override
                public void onClickedPolicyBtn() {
                    Intent intent = new Intent(SplashActivity.this, PolicyManualActivity.class);
                    // The two link buttons build the same intent and differ only in this extra:
                    // false here, true in onClickedAgreementBtn.
                    intent.putExtra("user_agreement",false);
                    startActivity(intent);
                }

                @Override
                public void onClickedAgreementBtn() {
                    Intent intent = new Intent(SplashActivity.this, PolicyManualActivity.class);
                    intent.putExtra("user_agreement",true);
                    startActivity(intent);
                }

                @Override
                public void onClickedCancelBtn() {
                    // isShowPolicy is reset after the exit request.
                    MyApplication.exitApp();
                    isShowPolicy=false;
                }
            });
            policyDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This branch only runs when isPolicy was set in onCreate. After consent through the
        // dialog, navigation comes from the confirm handler instead.
        if(isPolicy) {
            MessageCenter.getInstance(this).delegate = this;
            if(MessageCenter.getInstance(this).isHasInitSDK()){
                gotoLoginActivity();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void gotoLoginActivity(){
        if(isGotoLoginActicity) return;
        isGotoLoginActicity=true;
        Intent intent = new Intent(this, YJUserLoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack and, through the finish override,
        // clears the delegate.
        finish();
    }

    @Override
    public void hasGetInitSDKResult(GizEventType eventType, GizWifiErrorCode errorCode) {
        // Any result, success or error, leads to login. The errorCode is not checked.
        gotoLoginActivity();
    }
}
