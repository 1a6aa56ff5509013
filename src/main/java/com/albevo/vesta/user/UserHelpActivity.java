/*
 * Shows the help menu with five rows: about, tips, related products, videos and contact. Every row
 * gets the click listener, but onClick acts only on the contact row, which opens
 * ContactWebviewActivity, so taps on the other rows do nothing. initListener builds the status bar
 * layout listener before initEvent attaches it.
 */
package com.albevo.vesta.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJGosUserBaseActivity;

/**
 *
 * 新的帮助界面
 */
public class UserHelpActivity extends YJGosUserBaseActivity implements IBaseListener,View.OnClickListener {

    private View status;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private RelativeLayout mRlAbouts;//关于vessta
    private RelativeLayout mRlTips;//如何使用
    private RelativeLayout mRlRelevantProducts;//相关产品
    private RelativeLayout mRlVideos;//视频教程
    private RelativeLayout mRlContactsUs;//联系我们

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        status = bindView(R.id.status_bar);
        mRlAbouts = bindView(R.id.rl_help_abouts);
        mRlTips = bindView(R.id.rl_help_tips);
        mRlRelevantProducts = bindView(R.id.rl_help_relevant_products);
        mRlVideos = bindView(R.id.rl_help_video);
        mRlContactsUs = bindView(R.id.rl_help_contact);
    }

    @Override
    public void initEvent() {
        // The status bar listener removes itself after one layout pass, once the spacer has the
        // status bar height.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mRlTips.setOnClickListener(this);
        mRlVideos.setOnClickListener(this);
        mRlRelevantProducts.setOnClickListener(this);
        mRlAbouts.setOnClickListener(this);
        mRlContactsUs.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = status.getLayoutParams();

                layoutParams.height=getStatusBarHeight(UserHelpActivity.this);
                status.requestLayout();

                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only rl_help_contact is matched; the contact page is started on top of this one, so Back
        // there returns here once its WebView history is used up.
        if (id == R.id.rl_help_contact) {
            startActivity(new Intent(this, ContactWebviewActivity.class));
        }
    }
}
