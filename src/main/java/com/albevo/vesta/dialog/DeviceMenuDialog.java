/*
 * A full-screen menu of device actions that reports the picked action as one of its string
 * constants after the dialog closes. A click on any of the seven action views stores its constant
 * in method and dismisses; the dialog is its own dismiss listener, so onDismiss passes method to
 * an optional OnDeviceMenuDismissListener and resets it to NOMAL. A tap on the container, a back
 * press or a touch outside all report NOMAL. show(int) sizes a status-bar spacer and stretches the
 * root view to the screen on the next layout pass.
 */
package com.albevo.vesta.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.albevo.vesta.R;
import com.albevo.vesta.util.DisplayUtils;

/**
 * 右键menu
 */
public class DeviceMenuDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * The strings handed to handleChooseMethod; NOMAL means no action was chosen.
     */
    public final static String DELETE = "delete";
    public final static String WASH = "wash";
    public final static String SHARE = "share";
    public final static String RESET = "reset";
    public final static String RENAME = "rename";
    public final static String UNIT = "unit";
    public final static String NOMAL = "nomal";
    public final static String MAC = "mac";

    private Context context;
    private View view;
    private TextView mBtnDelete;
    private TextView mBtnWash;
    private TextView mBtnShare;
    private TextView mBtnReset;
    private TextView mBtnReName;
    private TextView mBtnUnit;
    private TextView mBtnAccept;
    private TextView mBtnMac;
    private int statusBarheight;
    private View status;
    /**
     * Set in onClick and reset to NOMAL once reported, so a cancel by back press or outside tap
     * reports NOMAL.
     */
    private String method = NOMAL;

    private OnDeviceMenuDismissListener menuDismissListener;

    public void setMenuDismissListener(OnDeviceMenuDismissListener listener) {
        this.menuDismissListener = listener;
    }

    public DeviceMenuDialog(Context context) {
        this(context, R.style.customDialog);
    }

    public DeviceMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // A new instance always has view null here, so the layout is inflated on every
        // construction.
        if (view == null) {
            //获取布局
            initView(context);
        }
        //点击只能取消
        setCancelable(true);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Listeners are attached after initView because the widgets are only found there; the
        // container's listener is set inside initView.
        mBtnDelete.setOnClickListener(this);
        mBtnWash.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
        mBtnReName.setOnClickListener(this);
        mBtnUnit.setOnClickListener(this);
        mBtnMac.setOnClickListener(this);
    }

    /**
     * Each call adds a fresh layout listener that removes itself after its first run, so the
     * sizing happens once per call, on the layout pass after show.
     */
    public void show(final int statusBarHeight) {
        status.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The spacer takes the caller's status-bar height, and the root view takes the
                // full screen width and height from DisplayUtils.
                status.getLayoutParams().height = statusBarHeight;
                status.requestLayout();
                ViewGroup.LayoutParams lps = view.getLayoutParams();
                lps.height = DisplayUtils.getScreenHeight(context);
                lps.width = DisplayUtils.getScreenWidth(context);
                view.setLayoutParams(lps);
                // 记得将ViewTreeObserver还原
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        show();
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_device_menu, null);
        mBtnDelete = view.findViewById(R.id.device_menu_delete);
        mBtnWash = view.findViewById(R.id.device_menu_wash);
        mBtnShare = view.findViewById(R.id.device_menu_share);
        mBtnReset = view.findViewById(R.id.device_menu_reset);
        mBtnReName = view.findViewById(R.id.device_menu_rename);
        mBtnUnit = view.findViewById(R.id.device_menu_unit);
        mBtnMac = view.findViewById(R.id.device_menu_mac);
        view.findViewById(R.id.device_menu_container).setOnClickListener(this);
        status = view.findViewById(R.id.status_bar);
        // Registering itself makes every dismissal path, clicks or cancels, reach onDismiss; a
        // later setOnDismissListener call would replace this and stop the report.
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_menu_delete:
                method = DELETE;
                dismiss();
                break;
            case R.id.device_menu_wash:
                method = WASH;
                dismiss();
                break;
            case R.id.device_menu_share:
                method = SHARE;
                dismiss();
                break;
            case R.id.device_menu_reset:
                method = RESET;
                dismiss();
                break;
            case R.id.device_menu_rename:
                method = RENAME;
                dismiss();
                break;
            case R.id.device_menu_unit:
                method = UNIT;
                dismiss();
                break;
            case R.id.device_menu_mac:
                method = MAC;
                dismiss();
                break;
            case R.id.device_menu_container:
                method = NOMAL;
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The value is reported before the reset, so the next opening starts from NOMAL.
        if (menuDismissListener != null) {
            menuDismissListener.handleChooseMethod(method);
        }
        method = NOMAL;
    }

    /**
     * While set, receives one of the constants above each time the dialog is dismissed.
     */
    public interface OnDeviceMenuDismissListener {
        void handleChooseMethod(String method);
    }
}
