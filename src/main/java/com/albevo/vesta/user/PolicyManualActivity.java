/*
 * Displays the privacy policy or the user agreement from bundled HTML assets. The boolean extra
 * user_agreement picks the document and the title, and the device language picks a Chinese or
 * English copy, giving four possible files.
 */
package com.albevo.vesta.user;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

import java.util.Locale;

/**
 *
 * 隐私政策、用户协议 WebView 界面
 */
public class PolicyManualActivity extends NavBaseActivity implements IBaseListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_manual);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        boolean isAgreement = false;
        if (getIntent() != null) {
            // A missing intent or extra leaves isAgreement false, so the privacy policy is the
            // default.
            isAgreement = getIntent().getBooleanExtra("user_agreement",false);
        }
        setTitle(getString(isAgreement ? R.string.user_agreement_title:R.string.privacy_policy_title));
        webView = bindView(R.id.webView);
        // Only the language code is compared, so every Chinese locale, whatever its region or
        // script, gets the cn files and all other languages get the en ones.
        if (isZh(this)) {
            if (isAgreement){
                webView.loadUrl("file:android_asset/user_cn.html");
            } else {
                webView.loadUrl("file:android_asset/policy_cn.html");
            }
        } else {
            if (isAgreement){
                webView.loadUrl("file:android_asset/user_en.html");
            } else {
                webView.loadUrl("file:android_asset/policy_en.html");
            }
        }
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("zh"))
            return true;
        else
            return false;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

    }

}
