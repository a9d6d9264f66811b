// Stand-in for the jaygoo RangeSeekBar library's VerticalRangeSeekBar (not served by the registry):
// a vertical bar filled from the bottom of its range up to the progress, labelled with the progress.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Draws a rounded track with a bar filled from the bottom up to the progress, which is clamped to
 * the range, and prints the value just above the fill level. Unlike the library's seek bar, it has
 * no thumbs and handles no touch, so the value changes only through setProgress.
 */
public class VerticalRangeSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private float progress;
    private DecimalFormat format = new DecimalFormat("0.0");
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x33888888);
        fillPaint.setColor(0xFF2E9BDB);
        textPaint.setColor(0xFF2E9BDB);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern);
        invalidate();
    }

    // Sets the range the bar spans, bottom to top.
    public void setRange(float minValue, float maxValue) {
        min = minValue;
        max = maxValue;
        invalidate();
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(48 * density) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(200 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = textPaint.getTextSize() * 1.5f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom();
        if (bottom <= top || right <= left) {
            return;
        }
        float cx = (left + right) / 2;
        float half = Math.min(right - left, 12 * getResources().getDisplayMetrics().density) / 2;
        bar.set(cx - half, top, cx + half, bottom);
        canvas.drawRoundRect(bar, half, half, trackPaint);

        float fraction = max == min ? 0f : (progress - min) / (max - min);
        float level = bottom - (bottom - top) * fraction;
        bar.set(cx - half, level, cx + half, bottom);
        canvas.drawRoundRect(bar, half, half, fillPaint);
        canvas.drawText(format.format(progress), cx, level - textPaint.getTextSize() * 0.5f, textPaint);
    }
}
