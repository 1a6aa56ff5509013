/*
 * A modal prompt dialog whose buttons depend on the constructor used: one button, two buttons with
 * custom labels, a delete-warning style, or a countdown that keeps the left confirm button
 * disabled for a number of seconds. Every constructor stores its arguments first and then calls
 * onCreateView, which inflates the layout once and lets initView apply those fields to the
 * widgets. Left and right clicks go to an optional OnClickBtnListener, then dismiss. The countdown
 * is a Runnable re-posted each second, and dismiss removes it and hides the soft keyboard.
 */
package com.albevo.vesta.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albevo.vesta.R;

// 提示对话框
public class AlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated once; the null check in onCreateView keeps a second call from replacing it.
     */
    private View view;
    private OnClickBtnListener onClickBtnListener;
    private Button leftBtn, rightBtn, singleBtn;
    private String title, message, leftBtnText, rightBtnText, singBtnText;
    private int titleTextColor, leftBtnTextColor, rightBtnTextColor, messageTextColor;
    private TextView titleTextView, messageTextView;
    private View btnContentView;
    private View singleBtnContentView;
    private boolean isNeedListentKeyBoard;
    /**
     * True for the three-argument and single-label constructors, where initView shows the
     * single-button row and hides the two-button row.
     */
    private Boolean isSingle = false;
    /**
     * Also the live counter: the runnable lowers it by one per tick, so it ends at -1 once the
     * button is enabled.
     */
    private int delay = 0;//设置延迟多少秒后确认按钮才能使用
    /**
     * Set only by the countdown constructor; dismiss uses it to cancel pending ticks.
     */
    private boolean isDelay = false;//是否开启了确认按钮功能
    private boolean isWarn = false;//是否为删除警告样式
    /**
     * 提示对话框
     *
     * @param mContext
     * @param title    标题(null为不显示)
     * @param message  提示内容
     */
    public AlertDialog(Activity mContext, String title, String message) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.title = title;
        this.isSingle = true;
        this.message = message;
        // Back press can close this variant; the single button keeps its layout text because
        // singBtnText stays null.
        setCancelable(true);
        // Must follow the field assignments, because initView reads the title, message and flags
        // only once, here.
        onCreateView(mContext);
        setContentView(view);
    }

    /**
     * 提示对话框
     *
     * @param mContext
     * @param title    标题(null为不显示)
     * @param message  提示内容
     */
    public AlertDialog(Activity mContext, String title, String message,int delay) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.title = title;
        this.message = message;
        // Assigned before onCreateView so initView sees delay > 0 and starts the countdown; with
        // delay 0 the left button stays enabled and no tick is posted.
        this.delay = delay;
        setCancelable(true);
        this.isDelay = true;
        onCreateView(mContext);
        setContentView(view);
    }

    /**
     * 提示对话框
     *
     * @param mContext
     * @param title    标题(null为不显示)
     * @param message  提示内容
     * @param singBtnText 确认按钮显示
     */
    public AlertDialog(Activity mContext, String title, String message, String singBtnText) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.title = title;
        this.isSingle = true;
        this.message = message;
        this.singBtnText = singBtnText;
        // Not cancelable, so the single button, which only dismisses and fires no listener
        // callback, is the user's way out.
        setCancelable(false);
        onCreateView(mContext);
        setContentView(view);
    }

    /**
     * 提示对话框
     *
     * @param mContext
     * @param title    标题(null为不显示)
     * @param message  提示内容
     * @param leftBtnText  左边按钮显示
     * @param rightBtnText  右边按钮显示
     */
    public AlertDialog(Activity mContext, String title, String message, String leftBtnText, String rightBtnText) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.title = title;
        this.message = message;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        setCancelable(false);
        onCreateView(mContext);
        setContentView(view);
    }

    /**
     * 提示对话框
     *
     * @param mContext
     * @param title    标题(null为不显示)
     * @param message  提示内容
     * @param isWarn  删除警告
     */
    public AlertDialog(Activity mContext, String title, String message, boolean isWarn) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.title = title;
        this.message = message;
        // When isWarn is true, initView relabels the left button as confirm in the delete color
        // and the right one as cancel.
        this.isWarn = isWarn;
        setCancelable(false);
        onCreateView(mContext);
        setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Focuses the field first, then asks the input method to show the keyboard for it; the result
     * of showSoftInput is ignored.
     */
    public void showInput(EditText text) {
        text.requestFocus();//调用对象的requestFocus()方法
        InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus must be requested first, because the soft input targets the focused view.
        inputManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onCreateView(Context mContext) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
            //1 去找到需要控制的控件, 并对其进行处理
            initView(view);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Runs from the constructor after the fields are set; handler and runnable are instance field
     * initializers, so they already exist when the countdown block posts.
     */
    private void initView(View view) {
        leftBtn = view.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = view.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        btnContentView = view.findViewById(R.id.btnContentView);
        singleBtnContentView = view.findViewById(R.id.singBtnContentView);
        singleBtn = view.findViewById(R.id.singBtn);
        singleBtn.setOnClickListener(this);
        titleTextView = view.findViewById(R.id.titleTextView);
        messageTextView = view.findViewById(R.id.messageTextView);
        // Countdown mode: the left button is disabled and greyed, the right becomes cancel, and
        // the first tick is queued at once.
        if (delay > 0 ){
            leftBtn.setEnabled(false);
            rightBtn.setText(R.string.base_cancel);
            setLeftBtnTextColor(R.color.second_text_color);
            handler.post(runnable);
        }
        if (isWarn){
            leftBtn.setText(R.string.Confirm);
            setLeftBtnTextColor(R.color.delete_color);
            rightBtn.setText(R.string.base_cancel);
        }
        // Only null hides the title or message; an empty string keeps the view visible with no
        // text.
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }
        if (message == null) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
        }
        if (leftBtnText != null) {
            leftBtn.setText(leftBtnText);
        }

        if (rightBtnText != null) {
            rightBtn.setText(rightBtnText);
        }

        if (singBtnText != null) {
            singleBtn.setText(singBtnText);
        }
        if (isSingle) {
            singleBtnContentView.setVisibility(View.VISIBLE);
            btnContentView.setVisibility(View.GONE);
        }
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.onClickBtnListener = listener;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the window is still attached, and removes the runnable so no
        // tick touches the buttons after dismissal.
        closeBoard();
        if (isDelay){
            handler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    public void closeBoard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only, and only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Only the left and right buttons report here; the single button just dismisses.
     */
    public interface OnClickBtnListener {
        public void onClickedLeftBtn();

        public void onClickedRightBtn();
    }

    /**
     * Takes a color resource id, resolved through the dialog's resources; the buttons exist once
     * the constructor returns.
     */
    public void setRightBtnTextColor(int rightBtnTextColor) {
        this.rightBtnTextColor = rightBtnTextColor;
        rightBtn.setTextColor(getContext().getResources().getColor(rightBtnTextColor));
    }

    /**
     * In countdown or warn mode initView calls this itself, and the final tick sets the delete
     * color again, overriding a caller's earlier choice.
     */
    public void setLeftBtnTextColor(int leftBtnTextColor) {
        this.leftBtnTextColor = leftBtnTextColor;
        leftBtn.setTextColor(getContext().getResources().getColor(leftBtnTextColor));
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
        messageTextView.setTextColor(getContext().getResources().getColor(messageTextColor));
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        titleTextView.setTextColor(getContext().getResources().getColor(titleTextColor));
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it acts while the dialog is still showing.
        switch (v.getId()) {
            case R.id.leftBtn:
                Log.d("onClickBtnListener","onClickBtnListener");
                if (onClickBtnListener != null) {
                    onClickBtnListener.onClickedLeftBtn();
                }
                dismiss();
                break;
            case R.id.rightBtn:
                if (onClickBtnListener != null) {
                    onClickBtnListener.onClickedRightBtn();
                }
                dismiss();
                break;
            case R.id.singBtn:
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * The no-argument constructor binds it to the looper of the thread that builds the dialog.
     */
    Handler handler = new Handler();
    Runnable  runnable = new Runnable() {
        @Override
        public void run() {
            // Example with delay 3: ticks show confirm (3), (2), (1) one second apart, lowering
            // delay to 0; the fourth tick enables the button, leaves delay at -1 and posts nothing
            // more.
            if (delay >= 1){
                leftBtn.setText(getContext().getString(R.string.Confirm) + " (" + delay + ")");
                handler.postDelayed(this, 1000);
            }else {
                leftBtn.setText(R.string.Confirm);
                setLeftBtnTextColor(R.color.delete_color);
                leftBtn.setEnabled(true);
            }
            delay = delay - 1;
        }
    };
}
