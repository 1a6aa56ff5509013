/*
 * A non-cancelable notice that shows a product name and a message and closes when its one button
 * is clicked; show with three strings fills the name and message views from its first two
 * arguments, then shows.
 */
package com.albevo.vesta.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albevo.vesta.R;

/**
 * 完成通知
 */
public class WorkFinishDialog extends Dialog implements View.OnClickListener  {

    public static final String TAG = "WorkFinishDialog";
    private View             view;
    private TextView         mTxtProductName;
    private TextView         txtMessage;
    private Button           mBtnConfirmOk;
    private Context          context;


    public WorkFinishDialog(Context context) {
        this(context, R.style.customDialog);
    }

    public WorkFinishDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        //点击外部不可dismiss
        setCancelable(false);
        this.context = context;
        setContentView(view);
    }


    /**
     * 初始化布局
     *
     * @param context 上下文对象
     */
    private void initView(Context context) {
        // A new instance always has view null, so the widgets are found here before the listener
        // is attached.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_finish_cooking, null);
            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            txtMessage = view.findViewById(R.id.txt_message);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
        }
        mBtnConfirmOk.setOnClickListener(this);
    }

    public void show(String productName,String messageContent,String detailMessage) {
        // Plain show() would display the text last set, or the layout's own text before any call
        // here.
        mTxtProductName.setText(productName);
        txtMessage.setText(messageContent);
        show();
    }

    /**
     * Only the confirm button uses this listener, so any click dismisses.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
