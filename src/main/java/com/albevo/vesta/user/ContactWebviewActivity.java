/*
 * Shows the contact page in a WebView with JavaScript enabled. onCreate binds the views, then
 * initListener builds a one-shot layout listener that initEvent attaches to the status bar spacer,
 * so initEvent must run after initListener or it attaches an unset field. Links open inside the
 * same WebView, and Back walks its history before leaving the screen.
 */
package com.albevo.vesta.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJGosUserBaseActivity;

/**
 * 联系我们的网页界面
 *
 */
public class ContactWebviewActivity extends YJGosUserBaseActivity implements IBaseListener {

    private View status;
    private WebView website;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_webview);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        status = bindView(R.id.status_bar);

        website = findViewById(R.id.contact_website);
        website.getSettings().setJavaScriptEnabled(true);

        // This is the nested WebViewClient declared below, not the platform class, because the
        // simple name resolves to the member class first.
        website.setWebViewClient(new WebViewClient());
        website.loadUrl("https://www.appliance-maker.example/contact-us.html");
    }

    @Override
    public void initEvent() {
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sets the spacer's height to the status bar height once the first layout pass has
                // run, then unregisters so the resize happens only once.
                ViewGroup.LayoutParams layoutParams = status.getLayoutParams();

                layoutParams.height=getStatusBarHeight(ContactWebviewActivity.this);
                status.requestLayout();

                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link in this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    @Override
    public void onBackPressed() {
        if (website.canGoBack()) {
            website.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
