// Stand-in for the SimpleRatingBar library (not served by the registry): a row of stars filled up
// to a rating, whose rating animates to a target through getAnimationBuilder().
package com.iarcuschin.simpleratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Draws numStars outlined stars and fills them from left to right up to the rating, clipping the
 * last star to its fraction. The rating changes only through the animator that AnimationBuilder
 * starts. Unlike the library's rating bar, which by default lets a touch set the rating, this stub
 * takes no touch input.
 */
public class SimpleRatingBar extends View {
    private final int numStars;
    private float rating;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private ValueAnimator animator;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        numStars = attrs == null ? 5
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numStars", 5);
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setFillColor(0xFFFFB300);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        outlinePaint.setColor(color);
        invalidate();
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        int width = numStars * size + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (numStars <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(width / numStars, height);
        float top = getPaddingTop() + (height - size) / 2;
        float inset = outlinePaint.getStrokeWidth();
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * size;
            makeStar(left + size / 2, top + size / 2, size / 2 - inset);
            float part = Math.max(0f, Math.min(1f, rating - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * part, top + size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(star, outlinePaint);
        }
    }

    // Five outer points, with inner points at 0.4 of the radius between them.
    private void makeStar(float cx, float cy, float radius) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI * k / 5 - Math.PI / 2;
            float r = k % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    public class AnimationBuilder {
        private int repeatCount;
        private long duration = 1000;
        private Interpolator interpolator;
        private float ratingTarget;

        public AnimationBuilder setRepeatCount(int count) {
            repeatCount = count;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator value) {
            interpolator = value;
            return this;
        }

        public AnimationBuilder setRatingTarget(float target) {
            ratingTarget = target;
            return this;
        }

        public void start() {
            if (animator != null) {
                animator.cancel();
            }
            float target = Math.max(0f, Math.min(numStars, ratingTarget));
            animator = ValueAnimator.ofFloat(rating, target);
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rating = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        public AnimationBuilder k(int count) {
            return setRepeatCount(count);
        }

        public AnimationBuilder h(long millis) {
            duration = millis;
            return this;
        }

        public AnimationBuilder i(Interpolator value) {
            return setInterpolator(value);
        }

        public AnimationBuilder j(float target) {
            return setRatingTarget(target);
        }

        public void l() {
            start();
        }
    }
}
