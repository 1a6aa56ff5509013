package com.albevo.vesta.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albevo.vesta.R;
import com.albevo.vesta.util.DisplayUtils;

/**
 * Pull-to-refresh container around one scrolling child (declared in the layout). Dragging down
 * while the child is at its top slides the child down and shows a header; letting go past the
 * threshold keeps the header with a spinner and calls OnPullListener.onPullDown until
 * stopPullBehavior. Pulling up at the child's bottom does the same with a footer and onPullUp
 * (off unless smart_ui_enable_pull_up is set).
 */
public class SmartPullableLayout extends FrameLayout {

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING_DOWN = 1;
    private static final int STATE_PULLING_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final boolean enablePullDown;
    private final boolean enablePullUp;
    private final int touchSlop;
    /** How far the child must be pulled before a release triggers the listener. */
    private final int threshold;
    /** The farthest the child follows the finger; also the header and footer height. */
    private final int maxOffset;

    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private OnPullListener onPullListener;
    private int state = STATE_IDLE;
    private float downY;
    private int offset;

    public SmartPullableLayout(Context context) {
        this(context, null);
    }

    public SmartPullableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartPullableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = DisplayUtils.dp2px(context, 60);
        maxOffset = threshold * 2;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartPullableLayout, defStyleAttr, 0);
        enablePullDown = a.getBoolean(R.styleable.SmartPullableLayout_smart_ui_enable_pull_down, true);
        enablePullUp = a.getBoolean(R.styleable.SmartPullableLayout_smart_ui_enable_pull_up, false);
        Drawable headerBackground = a.getDrawable(R.styleable.SmartPullableLayout_smart_ui_background);
        Drawable footerBackground = a.getDrawable(R.styleable.SmartPullableLayout_smart_ui_background);
        a.recycle();

        // The header hangs above the top edge and the footer below the bottom edge; pulling moves
        // them in by translation, so no layout pass is needed while the finger moves.
        header = makeIndicator(context, headerBackground, Gravity.BOTTOM);
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, maxOffset, Gravity.TOP));
        footer = makeIndicator(context, footerBackground, Gravity.TOP);
        footerProgress = (ProgressBar) footer.getChildAt(0);
        footerText = (TextView) footer.getChildAt(1);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, maxOffset, Gravity.BOTTOM));
        setOffset(0);
    }

    private static LinearLayout makeIndicator(Context context, Drawable background, int gravity) {
        LinearLayout indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(gravity | Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dp2px(context, 16);
        indicator.setPadding(padding, padding, padding, padding);
        if (background != null) {
            indicator.setBackground(background);
        }
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int margin = DisplayUtils.dp2px(context, 8);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(0, 0, margin, 0);
        indicator.addView(progressBar, progressParams);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(context, R.color.smart_ui_pullable_layout_text_color));
        indicator.addView(textView);
        return indicator;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.onPullListener = listener;
    }

    /**
     * Shows the header as if the user had pulled and released. With notifyListener true the
     * listener's onPullDown runs too. Does nothing while a refresh is already showing.
     */
    public void autoRefresh(boolean notifyListener) {
        if (state == STATE_REFRESHING) {
            return;
        }
        startRefresh(notifyListener);
    }

    /**
     * Ends a refresh or load: hides the header and footer and puts the child back.
     */
    public void stopPullBehavior() {
        state = STATE_IDLE;
        headerProgress.setVisibility(GONE);
        footerProgress.setVisibility(GONE);
        setOffset(0);
    }

    private void startRefresh(boolean notifyListener) {
        state = STATE_REFRESHING;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText(R.string.smart_ui_pull_down_release);
        setOffset(threshold);
        if (notifyListener && onPullListener != null) {
            onPullListener.onPullDown();
        }
    }

    private void startLoad() {
        state = STATE_LOADING;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(R.string.smart_ui_pull_up_release);
        setOffset(-threshold);
        if (onPullListener != null) {
            onPullListener.onPullUp();
        }
    }

    /**
     * Moves the child by offset pixels (down when positive) and brings in the header or footer
     * by the same amount.
     */
    private void setOffset(int offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset - maxOffset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footer.setTranslationY(maxOffset + offset);
        footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * The scrolling child: the first child that is not the header or the footer.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScroll(int direction) {
        View content = getContent();
        return content != null && content.canScrollVertically(direction);
    }

    /**
     * Starts a pull when the finger has moved past the touch slop in a direction the child
     * cannot scroll any further. Returns whether a pull started.
     */
    private boolean startPullIfAble(float dy) {
        if (dy > touchSlop && enablePullDown && !canContentScroll(-1)) {
            state = STATE_PULLING_DOWN;
            headerText.setText(R.string.smart_ui_pull_down_normal);
            return true;
        }
        if (dy < -touchSlop && enablePullUp && !canContentScroll(1)) {
            state = STATE_PULLING_UP;
            footerText.setText(R.string.smart_ui_pull_up_normal);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = STATE_IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return state != STATE_IDLE || startPullIfAble(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == STATE_REFRESHING || state == STATE_LOADING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. on an empty area.
                downY = ev.getY();
                state = STATE_IDLE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (state == STATE_IDLE && !startPullIfAble(dy)) {
                    return true;
                }
                // Half the finger's travel, so the pull feels resisted.
                int pulled = (int) Math.min(Math.abs(dy) / 2, maxOffset);
                if (state == STATE_PULLING_DOWN) {
                    setOffset(dy > 0 ? pulled : 0);
                    headerText.setText(offset >= threshold
                            ? R.string.smart_ui_pull_down_release_able : R.string.smart_ui_pull_down_normal);
                } else if (state == STATE_PULLING_UP) {
                    setOffset(dy < 0 ? -pulled : 0);
                    footerText.setText(-offset >= threshold
                            ? R.string.smart_ui_pull_up_release_able : R.string.smart_ui_pull_up_normal);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (state == STATE_PULLING_DOWN && offset >= threshold) {
                    startRefresh(true);
                } else if (state == STATE_PULLING_UP && -offset >= threshold) {
                    startLoad();
                } else {
                    stopPullBehavior();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopPullBehavior();
                return true;
            default:
                return true;
        }
    }
}
