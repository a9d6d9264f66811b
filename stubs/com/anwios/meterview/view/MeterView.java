// Stand-in for the anwios MeterView library (not served by the registry): a round meter whose arc
// and needle show a value between a minimum and a maximum, moving to each new value.
package com.anwios.meterview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MeterView extends View {
    private static final float START_ANGLE = 150f;
    private static final float SWEEP = 240f;

    private float minValue = 0f;
    private float maxValue = 100f;
    private boolean positiveValue = true;
    private float shown;
    private ValueAnimator animator;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0x33888888);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(4 * density);
        needlePaint.setStrokeWidth(2 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF888888);
    }

    public void setMaxValue(float value) {
        maxValue = value;
        invalidate();
    }

    public void setMinValue(float value) {
        minValue = value;
        invalidate();
    }

    // A positive scale never shows a number below zero, a negative one never a number above zero.
    public void setPositiveValue(boolean positive) {
        positiveValue = positive;
        invalidate();
    }

    // Shows value: at once when now is true, else the needle moves to it.
    public void d(float value, boolean now) {
        if (animator != null) {
            animator.cancel();
        }
        if (now) {
            shown = value;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shown, value);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2 - trackPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float fraction = maxValue == minValue ? 0f : (shown - minValue) / (maxValue - minValue);
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Red at the bottom of the scale, through yellow, to green at the top.
        valuePaint.setColor(Color.HSVToColor(new float[] { 120f * fraction, 0.8f, 0.9f }));
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, trackPaint);
        canvas.drawArc(arc, START_ANGLE, SWEEP * fraction, false, valuePaint);

        double angle = Math.toRadians(START_ANGLE + SWEEP * fraction);
        float needle = radius * 0.75f;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)),
                needlePaint);
        canvas.drawCircle(cx, cy, needlePaint.getStrokeWidth() * 1.5f, needlePaint);

        int number = Math.round(positiveValue ? Math.max(0f, shown) : Math.min(0f, shown));
        textPaint.setTextSize(radius * 0.45f);
        canvas.drawText(String.valueOf(number), cx, cy + radius * 0.75f, textPaint);
    }
}
