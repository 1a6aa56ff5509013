/*
 * Paints a progress ring from attributes read once in the constructor. setProgress clamps the
 * value into 0..max and requests a redraw. onDraw then paints, in order, the background circle,
 * the progress arc or sector over it and the percentage text on top. All three parts share one
 * paint whose style, width and colour are reset before each part.
 */
package com.albevo.vesta.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.albevo.vesta.R;

/**
 * A ring that fills clockwise from the top with the progress, with the percentage in the middle.
 * The look comes from the RoundProgressBar attributes; style 0 draws the progress as an arc
 * (stroke), 1 as a filled sector.
 */
public class RoundProgressBar extends View {

    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private boolean textIsDisplayable;
    private int style;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyleAttr, 0);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
        // At least 1, so the divisions for the sweep and the percentage never divide by zero.
        max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centreX = getPaddingLeft() + width / 2f;
        float centreY = getPaddingTop() + height / 2f;
        // Half the stroke is taken off so the ring stays inside the padded area, e.g. 200 px wide
        // with a 10 px stroke gives radius 95, stroke from 90 to 100.
        float radius = Math.min(width, height) / 2f - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }

        // The ring
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centreX, centreY, radius, paint);

        // The progress, clockwise from 12 o'clock
        oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        // E.g. progress 25 of max 100 sweeps 90°, from -90° (12 o'clock) to 0° (3 o'clock),
        // clockwise as positive sweeps go.
        float sweep = 360f * progress / max;
        paint.setColor(roundProgressColor);
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL);
            if (progress != 0) {
                // useCenter true closes the arc through the centre into a pie slice.
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            // Still the ring's stroke width, so the arc lies exactly over the ring.
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        // The percentage, centred
        if (textIsDisplayable) {
            // Truncated, e.g. 2 of 3 shows 66%.
            int percent = (int) (100f * progress / max);
            String text = percent + "%";
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so shifting the baseline by minus half
            // their sum puts the text's vertical middle on centreY.
            canvas.drawText(text, centreX, centreY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    /**
     * Sets the progress, kept within 0..max, and redraws.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    /**
     * Sets the size of the percentage text, in pixels.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // invalidate must run on the UI thread.
        invalidate();
    }
}
