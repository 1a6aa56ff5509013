/*
 * Base for fragments that supply a layout id and three setup hooks. onCreateView inflates the
 * layout once and keeps the root view. It detaches that view from any old parent, creates a fresh
 * ProgressDialog, and then runs initView, initListener and initEvent in that order. It also offers
 * toast and status-bar-height helpers to subclasses.
 */
package com.albevo.vesta.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private Toast mToast;
    protected ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept across onCreateView calls, so a recreated view reuses the same
        // widgets and the setup hooks run again on them.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            // A View can have only one parent, so returning one still attached to the old
            // container would make the new container throw IllegalStateException when adding it.
            parent.removeView(mRootView);
        }

        // Each onCreateView replaces the previous dialog object.
        progressDialog = new ProgressDialog(getContext());
        afterViewCreate();
//      返回View对象
        return mRootView;
    }

    public void setProgressMessage(String message){
        if(progressDialog==null){
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
    }
    /**
     * 设置要显示的布局(只需要返回当前的id即可)
     */
    protected abstract int getLayoutId();

    /**
     * 初始化当前页面的控件
     */
    protected abstract void initView(View v);

    /**
     * 监听
     */
    protected abstract void initListener();

    /**
     * 处理逻辑
     */
    protected abstract void initEvent();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void afterViewCreate() {
        Log.e("BaseFragment", "afterViewCreate: ");
//      初始化view
        initView(mRootView);
//      监听
        initListener();
//      处理逻辑
        initEvent();
    }

    /**
     * Toast统一管理
     */
    public void showShortToast(String info) {
        // Null or empty text, or a fragment with no context, shows nothing.
        if (!TextUtils.isEmpty(info) && getContext() != null) {
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }


    public int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no status_bar_height dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

}
