/*
 * A consent dialog whose body text joins five string resources into one sentence and makes the
 * agreement and policy titles colored, tappable links. Link taps call the listener's agreement or
 * policy method, while the cancel and confirm buttons call their own method and then dismiss. The
 * listener comes in through the constructor, and the link spans call it directly, so it must not
 * be null when a link is tapped.
 */
package com.albevo.vesta.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;

// 提示对话框
public class PolicyDialog extends Dialog implements View.OnClickListener {
    private View view;
    private OnClickBtnListener onClickBtnListener;
    private Button cancelBtn,comfirmBtn,singleBtn;
    private TextView textView;

    /**
     * 提示对话框
     *
     * @param mContext
     * @param onClickBtnListener  按钮监听事件
     */
    public PolicyDialog(Activity mContext,OnClickBtnListener onClickBtnListener) {
        super(mContext, R.style.Dialog);
        getWindow().setBackgroundDrawableResource(R.color.alert_bg);
        this.onClickBtnListener = onClickBtnListener;
        // A back press closes the dialog without calling onClickedCancelBtn.
        setCancelable(true);
        onCreateView(mContext);
        setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Inflates with no parent and builds the text once; view is null for every new instance.
     */
    private void onCreateView(Context mContext) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.policy_alert, null);
            //1 去找到需要控制的控件, 并对其进行处理
            initView(view);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    private void initView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        comfirmBtn = view.findViewById(R.id.confirmBtn);
        comfirmBtn.setOnClickListener(this);
        textView = view.findViewById(R.id.textView);

        //1、创建对象
        Context context = MyApplication.getContext();
        String stringTitle = context.getString(R.string.please_read_it_carefully_and_fully_understand_the_content_of_the);
        String userAgreementTitle = context.getString(R.string.user_agreement_title);
        String stringAnd = context.getString(R.string.and);
        String privacyPolicyTitle = context.getString(R.string.privacy_policy_title);
        String stringTail = context.getString(R.string.if_you_agree_please_click_agree_to_start_accepting_our_service);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // Span offsets are lengths within this concatenation: if the four leading parts had
        // lengths 10, 6, 3 and 7, the agreement span would cover [10, 16) and the policy span [19,
        // 26).
        spanBuilder.append(stringTitle + userAgreementTitle + stringAnd + privacyPolicyTitle + stringTail);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClickBtnListener.onClickedAgreementBtn();
            }
        };
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6E25"));
        // Each link gets a color span and a clickable span over the same range;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spanBuilder.setSpan(foregroundColorSpan, stringTitle.length(), stringTitle.length() +userAgreementTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(clickableSpan, stringTitle.length(), stringTitle.length() +userAgreementTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicyClicableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClickBtnListener.onClickedPolicyBtn();
            }
        };
        spanBuilder.setSpan(privacyPolicyClicableSpan, stringTitle.length() + userAgreementTitle.length() + stringAnd.length(),
                stringTitle.length() + userAgreementTitle.length() + stringAnd.length() + privacyPolicyTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6E25")), stringTitle.length() + userAgreementTitle.length() + stringAnd.length(),
                stringTitle.length() + userAgreementTitle.length() + stringAnd.length() + privacyPolicyTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder);
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        // Replaces the constructor's listener; the spans read the field at tap time, so they use
        // the new one.
        this.onClickBtnListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Agreement and policy fire from the link spans; cancel and confirm fire from the buttons.
     */
    public interface OnClickBtnListener {
        public void onClickedAgreementBtn();

        public void onClickedPolicyBtn();

        public void onClickedCancelBtn();

        public void onClickedConfirmBtn();
    }

    @Override
    public void onClick(View v) {
        // Each button calls the listener before dismiss, so the listener acts while the dialog is
        // still showing.
        switch (v.getId()) {
            case R.id.cancelBtn:
                if (onClickBtnListener != null) {
                    onClickBtnListener.onClickedCancelBtn();
                }
                dismiss();
                break;
            case R.id.confirmBtn:
                Log.d("onClickBtnListener","onClickBtnListener");
                if (onClickBtnListener != null) {
                    onClickBtnListener.onClickedConfirmBtn();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
