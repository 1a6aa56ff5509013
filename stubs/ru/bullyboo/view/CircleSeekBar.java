// Stand-in for the circular seek bar library's CircleSeekBar: a ring with a thumb; the angle of
// a touch, clockwise from the top, picks a value in [min, max] (android:min and android:max in a
// layout, default 0 and 100). A drag does not wrap across the top: it stops at min or max.
package ru.bullyboo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {

    public interface OnValueChangedListener {
        /** The user moved the thumb to a new value. */
        void onValueChanged(int value);
    }

    public interface Callback {
        void onStartScrolling(int value);

        void onEndScrolling(int value);
    }

    private int min = 0;
    private int max = 100;
    private int value;
    private OnValueChangedListener onValueChangedListener;
    private Callback callback;
    private boolean scrolling;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float density;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.max, android.R.attr.min});
            max = a.getInt(0, max);
            min = a.getInt(1, min);
            a.recycle();
        }
        if (max <= min) {
            max = min + 1;
        }
        value = min;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        thumbPaint.setColor(Color.WHITE);
        thumbRimPaint.setStyle(Paint.Style.STROKE);
        thumbRimPaint.setStrokeWidth(3 * density);
        thumbRimPaint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
    }

    /** Moves the thumb to value (kept within [min, max]); the listener is not called. */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private float thumbRadius() {
        return 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (200 * density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec),
                resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float inset = thumbRadius() + thumbRimPaint.getStrokeWidth();
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
        ring.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = 360f * (value - min) / (max - min);
        canvas.drawOval(ring, trackPaint);
        canvas.drawArc(ring, -90, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90);
        float x = (float) (ring.centerX() + ring.width() / 2 * Math.cos(angle));
        float y = (float) (ring.centerY() + ring.height() / 2 * Math.sin(angle));
        canvas.drawCircle(x, y, thumbRadius(), thumbPaint);
        canvas.drawCircle(x, y, thumbRadius(), thumbRimPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on or near the ring start a drag.
                float dx = event.getX() - ring.centerX();
                float dy = event.getY() - ring.centerY();
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (Math.abs(distance - ring.width() / 2) > 3 * thumbRadius()) {
                    return false;
                }
                scrolling = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null) {
                    callback.onStartScrolling(value);
                }
                moveTo(event.getX(), event.getY(), false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrolling) {
                    moveTo(event.getX(), event.getY(), true);
                }
                return scrolling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrolling) {
                    return false;
                }
                scrolling = false;
                if (callback != null) {
                    callback.onEndScrolling(value);
                }
                return true;
            default:
                return scrolling;
        }
    }

    /** Sets the value for the touch's angle; while dragging, a jump across the top stops at the end. */
    private void moveTo(float x, float y, boolean dragging) {
        double degrees = Math.toDegrees(Math.atan2(x - ring.centerX(), ring.centerY() - y));
        if (degrees < 0) {
            degrees += 360;
        }
        int next = min + (int) Math.round(degrees / 360 * (max - min));
        if (dragging && Math.abs(next - value) > (max - min) / 2) {
            next = value > (min + max) / 2 ? max : min;
        }
        next = Math.max(min, Math.min(max, next));
        if (next != value) {
            value = next;
            invalidate();
            if (onValueChangedListener != null) {
                onValueChangedListener.onValueChanged(value);
            }
        }
    }
}
