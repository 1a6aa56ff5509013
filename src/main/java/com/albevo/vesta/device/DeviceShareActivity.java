/*
 * Requests a device-sharing QR code from GizDeviceSharing and displays the returned bitmap.
 * onCreate reads the device id from the "device_id" extra and the token from preferences. It also
 * sizes the status bar view once, on first layout. Each onResume installs the sharing listener and
 * posts SHARE; its handler shows the progress dialog, starts an 8-second TIMEOUT and requests a QR
 * code. didSharingDevice cancels the timeout and either shows the image or reports the error.
 * onDestroy clears pending messages and the listener.
 */
package com.albevo.vesta.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.YJGosBaseActivity;
import com.albevo.vesta.zxing.ErrorStrUnit;

public class DeviceShareActivity extends YJGosBaseActivity implements
        IBaseListener {

    /**
     * Message codes for the handler: SHARE starts a request and TIMEOUT closes the dialog if no
     * answer has arrived.
     */
    public static final int SHARE = 1;
    public static final int TIMEOUT = 2;

    private View status;
    private ImageView mQrCode, mOutSide;
    private String token, did;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE:
                    progressDialog.show();
                    // Any pending TIMEOUT is removed before a new one is posted, so repeated
                    // resumes leave only one timeout pending.
                    handler.removeMessages(TIMEOUT);
                    handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
                    GizDeviceSharing.sharingDevice(token, did, GizDeviceSharingWay.GizDeviceSharingByQRCode, null, null);
                    break;
                case TIMEOUT:
                    // The timeout only closes the dialog and shows no message.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    GizDeviceSharingListener mListener = new GizDeviceSharingListener() {
        @Override
        public void didSharingDevice(GizWifiErrorCode result, String did, int sharingWay, Bitmap picture) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            handler.removeMessages(TIMEOUT);
            // On failure no image is shown and showError reports the error.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                mQrCode.setImageBitmap(picture);
                mOutSide.setVisibility(View.VISIBLE);
            } else {
                showError(result);
            }
        }
    };

    /**
     * If ErrorStrUnit returns no text, the screen stays open with no toast; otherwise the message
     * is toasted and the activity finishes.
     */
    public void showError(GizWifiErrorCode error) {
        String msg = ErrorStrUnit.toastError(error, this);
        if (msg == null)
            return;
        showToast(msg);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        AppManager.getAppManager().addActivity(this);
        setActionBar(true, true, R.string.device_share, R.drawable.icon_back_oringe);
        initView();
        initListener();
        initEvent();
    }


    @Override
    public void initView() {
        if (getIntent() != null) {
            did = getIntent().getStringExtra("device_id");
        }
        // The token is read from the base class preferences under the key "Token".
        token = spf.getString("Token", "");
        status = bindView(R.id.status_bar);
        mQrCode = bindView(R.id.img_device_share_qrcode);
        mOutSide = bindView(R.id.img_device_share_bound);
    }

    @Override
    public void initEvent() {
        // initListener must run before this, because it creates the listener registered here;
        // onCreate calls them in that order.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GizDeviceSharing.setListener(mListener);
        // Each resume starts a fresh sharing request.
        handler.sendEmptyMessage(SHARE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending SHARE and TIMEOUT messages and the sharing listener so they cannot run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        GizDeviceSharing.setListener(null);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeViewGlobalLayoutListener();
    }

    private class ViewTreeViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
            layoutParams.height = getStatusBarHeight(DeviceShareActivity.this);
            status.requestLayout();
            // The listener removes itself so the height is set only once.
            status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
