/*
 * A non-cancelable warning that shows a product name and a sentence built around it, and closes
 * when its button is clicked; show(String) sets both texts and then shows.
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
 * 疑似堵塞
 */
public class TempDialog extends Dialog implements View.OnClickListener  {

    public static final String TAG = "TempDialog";
    private View             view;
    private TextView         mTxtProductName;
    private TextView         mTxtWorkTime;
    private Button           mBtnConfirmOk;
    private Context          context;


    public TempDialog(Context context) {
        this(context, R.style.customDialog);
    }

    public TempDialog(Context context, int themeResId) {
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
        // A new instance always has view null, so the widgets are found before the listener is
        // attached.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_temp_dialog, null);
            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            mTxtWorkTime = view.findViewById(R.id.txt_left_6_hour_work_time);
        }
        mBtnConfirmOk.setOnClickListener(this);
    }

    public void show(String productName) {
        mTxtProductName.setText(productName);
        // For a name X the second view reads "X is not working properly, please check for
        // blockages"; this English text is fixed in code, not taken from a resource.
        mTxtWorkTime.setText(productName + " is not working properly, please check for blockages");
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
