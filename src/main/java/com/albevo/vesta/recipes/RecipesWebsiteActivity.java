/*
 * Shows a recipes web page in a WebView, with a progress bar that is visible while a page loads.
 * Link clicks stay inside the WebView, and both the nav back button and the system back key step
 * back through its history before leaving the screen.
 */
package com.albevo.vesta.recipes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

public class RecipesWebsiteActivity extends NavBaseActivity implements IBaseListener{

    private WebView website;
    private ProgressBar pbar;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or its findViewById calls return null.
        setContentView(R.layout.activity_recipes_website);
        // Registered here so that AppManager's finishActivity can close it.
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.recipes);
        website = findViewById(R.id.recipe_webview);
        pbar = findViewById(R.id.pbar);
        website.getSettings().setJavaScriptEnabled(true);
        // Uses the inner WebViewClient below, which keeps navigation in this view and drives pbar.
        website.setWebViewClient(new WebViewClient());
        website.loadUrl("https://www.kitchen-brand.example/recipes-app.html");
    }

    @Override
    public void onClickNavBackButton() {
        if(website.canGoBack()){
            website.goBack();
        }else {
            // With no page history left, AppManager closes the screen.
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if(website.canGoBack()){
            website.goBack();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * This inner class shadows android.webkit.WebViewClient, so the superclass is fully qualified,
     * and the client that initView sets is this subclass.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden when loading ends; onPageStarted shows it again for the next page.
            pbar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pbar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {

    }
}
