// Stand-in for the CircleDialog library: a Builder that sets up a rounded dialog (title, message
// text or a body view, a text field with a length counter, a list of items, and negative, neutral
// and positive buttons) and shows it as this DialogFragment. Views are built in code.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.OnInputClickListener;
import com.mylhyl.circledialog.callback.OnItemsClickListener;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;

public class CircleDialog extends DialogFragment {
    private static final int DIVIDER_COLOR = 0xFFE0E0E0;

    /** What show() was given; null when the system recreated this fragment (listeners lost). */
    private Builder builder;
    private EditText input;

    public CircleDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent(requireContext()));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);
        root.setClipToOutline(true);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF222222);
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(24), dp(20), dp(24), dp(8));
            root.addView(title);
        }

        // The middle part scrolls when the dialog would not fit the screen.
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        if (builder.text != null) {
            middle.addView(messageView(context));
        }
        if (builder.bodyView != null) {
            if (builder.bodyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.bodyView.getParent()).removeView(builder.bodyView);
            }
            middle.addView(builder.bodyView);
        }
        if (builder.hasInput) {
            middle.addView(inputView(context));
        }
        if (builder.items != null) {
            middle.addView(itemsView(context));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(middle);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (builder.negativeText != null || builder.neutralText != null || builder.positiveText != null) {
            root.addView(divider(context), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            root.addView(buttonsView(context), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        return root;
    }

    private TextView messageView(Context context) {
        TextParams params = builder.textParams;
        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize);
        text.setTextColor(0xFF444444);
        text.setGravity(Gravity.CENTER);
        if (params.padding != null && params.padding.length == 4) {
            text.setPadding(params.padding[0], params.padding[1], params.padding[2], params.padding[3]);
        } else {
            text.setPadding(dp(24), dp(16), dp(24), dp(16));
        }
        return text;
    }

    private View inputView(Context context) {
        InputParams params = builder.inputParams;
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(dp(16), dp(8), dp(16), dp(16));

        input = new EditText(context);
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize);
        input.setTextColor(0xFF222222);
        GradientDrawable box = new GradientDrawable();
        box.setStroke(Math.max(1, dp(1)), 0xFFBDBDBD);
        box.setCornerRadius(dp(4));
        input.setBackground(box);
        input.setPadding(dp(8), 0, dp(8), 0);
        frame.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(builder.inputHeight)));

        if (builder.inputCounter > 0) {
            // "used/limit", at the field's lower right corner; red past the limit, which the
            // positive-input listener enforces.
            final TextView counter = new TextView(context);
            counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            counter.setTextColor(0xFF999999);
            counter.setPadding(0, 0, dp(6), dp(2));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END);
            frame.addView(counter, lp);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    counter.setText(s.length() + "/" + builder.inputCounter);
                    counter.setTextColor(s.length() > builder.inputCounter ? 0xFFE53935 : 0xFF999999);
                }
            });
            counter.setText("0/" + builder.inputCounter);
        }
        if (params.text != null) {
            input.setText(params.text);
            input.setSelection(input.getText().length());
        }
        return frame;
    }

    private View itemsView(Context context) {
        ItemsParams params = builder.itemsParams;
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builder.items.length; i++) {
            if (params.dividerHeight > 0) {
                list.addView(divider(context), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, params.dividerHeight));
            }
            TextView item = new TextView(context);
            item.setText(builder.items[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(params.textColor);
            item.setGravity(Gravity.CENTER);
            item.setBackground(pressable());
            final int position = i;
            item.setOnClickListener(v -> {
                if (builder.itemsListener == null || builder.itemsListener.onItemClick(list, position)) {
                    dismissAllowingStateLoss();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        return list;
    }

    /** Negative, neutral and positive, left to right. */
    private View buttonsView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        ButtonParams plain = new ButtonParams();
        if (builder.negativeText != null) {
            addButton(bar, builder.negativeText, plain, v -> {
                dismissAllowingStateLoss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(v);
                }
            });
        }
        if (builder.neutralText != null) {
            addButton(bar, builder.neutralText, plain, v -> {
                dismissAllowingStateLoss();
                if (builder.neutralListener != null) {
                    builder.neutralListener.onClick(v);
                }
            });
        }
        if (builder.positiveText != null) {
            addButton(bar, builder.positiveText, builder.positiveParams, v -> {
                if (builder.inputListener != null) {
                    String text = input != null ? input.getText().toString() : "";
                    if (builder.inputListener.onClick(text, v)) {
                        dismissAllowingStateLoss();
                    }
                    return;
                }
                dismissAllowingStateLoss();
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(v);
                }
            });
        }
        return bar;
    }

    private void addButton(LinearLayout bar, String text, ButtonParams params, View.OnClickListener listener) {
        Context context = bar.getContext();
        if (bar.getChildCount() > 0) {
            bar.addView(divider(context),
                    new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(params.textColor);
        button.setGravity(Gravity.CENTER);
        button.setBackground(pressable());
        button.setOnClickListener(listener);
        bar.addView(button,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private static View divider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        return divider;
    }

    /** Light grey while pressed. */
    private static StateListDrawable pressable() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFEEEEEE));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private String title;
        private String text;
        private View bodyView;
        private final TextParams textParams = new TextParams();
        private final InputParams inputParams = new InputParams();
        private boolean hasInput;
        private int inputHeight = 44;
        private int inputCounter;
        private OnInputClickListener inputListener;
        private CharSequence[] items;
        private OnItemsClickListener itemsListener;
        private final ItemsParams itemsParams = new ItemsParams();
        private String positiveText;
        private View.OnClickListener positiveListener;
        private final ButtonParams positiveParams = new ButtonParams();
        private String negativeText;
        private View.OnClickListener negativeListener;
        private String neutralText;
        private View.OnClickListener neutralListener;
        private boolean cancelable;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The message text. */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** A view of the caller's shown under the title (and message). */
        public Builder setBodyView(View bodyView) {
            this.bodyView = bodyView;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        /** Shows a text field. */
        public Builder configInput(ConfigInput config) {
            config.onConfig(inputParams);
            hasInput = true;
            return this;
        }

        /** The text field's height in dp (default 44). */
        public Builder setInputHeight(int heightDp) {
            this.inputHeight = heightDp;
            hasInput = true;
            return this;
        }

        /** The most characters the text field takes; a counter shows how many are used. */
        public Builder setInputCounter(int maxLength) {
            this.inputCounter = maxLength;
            hasInput = true;
            return this;
        }

        /** A positive button that hands the field's text to the listener, which says whether to close. */
        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            this.positiveText = text;
            this.inputListener = listener;
            this.positiveListener = null;
            hasInput = true;
            return this;
        }

        /** A positive button; a tap closes the dialog, then calls the listener (if any). */
        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            this.inputListener = null;
            return this;
        }

        /** A negative button; a tap closes the dialog, then calls the listener (if any). */
        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** A neutral button; a tap closes the dialog, then calls the listener (if any). */
        public Builder setNeutral(String text, View.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positiveParams);
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(itemsParams);
            return this;
        }

        /** A list of items; a tap calls the listener, which says whether to close the dialog. */
        public Builder setItems(CharSequence[] items, OnItemsClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        /** Whether back and a touch outside close the dialog (default false). */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CircleDialog show(FragmentManager manager) {
            CircleDialog dialog = new CircleDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            dialog.show(manager, "CircleDialog");
            return dialog;
        }
    }
}
