package com.albevo.vesta.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a tappable drawable on its right, e.g. the eye that shows or hides a
 * password. A tap that ends on the drawable goes to the IRightButtonClickListener.
 */
public class VisibleEditText extends AppCompatEditText {

    public interface IRightButtonClickListener {
        void onRightButtonClick();
    }

    private IRightButtonClickListener rightButtonClickListener;

    public VisibleEditText(Context context) {
        super(context);
    }

    public VisibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightButtonClickListener(IRightButtonClickListener listener) {
        this.rightButtonClickListener = listener;
    }

    /**
     * Puts drawable on the right at its own size, keeping the other compound drawables.
     */
    public void setRightDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rightButtonClickListener != null
                && isOnRightDrawable(event)) {
            rightButtonClickListener.onRightButtonClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnRightDrawable(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            return false;
        }
        // The right padding area holds the drawable, its padding and the view's own padding.
        return event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth();
    }
}
