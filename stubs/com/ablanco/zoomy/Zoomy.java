// Stand-in for the Zoomy library (not served by the registry): pinch-to-zoom on a view,
// which scales about the pinch centre and returns to normal size when the fingers lift.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    // Unregisters the view: removes its touch handling and resets its scale.
    public static void unregister(View view) {
        view.setOnTouchListener(null);
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private boolean animate;
        private TapListener tapListener;
        private ZoomListener zoomListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View view) {
            target = view;
            return this;
        }

        public Builder animateOnEnd(boolean value) {
            animate = value;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            tapListener = listener;
            return this;
        }

        public Builder zoomListener(ZoomListener listener) {
            zoomListener = listener;
            return this;
        }

        // Registers: puts the touch handling on the target.
        public void register() {
            // Unlike Zoomy, which zooms a copy of the view drawn over the activity's window and
            // hides the original, this stub scales the target view itself in place.
            final View view = target;
            final ScaleGestureDetector scaler = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    view.animate().cancel();
                    view.setPivotX(detector.getFocusX());
                    view.setPivotY(detector.getFocusY());
                    if (zoomListener != null) {
                        zoomListener.onViewStartedZooming(view);
                    }
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(5f, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    if (animate) {
                        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    } else {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                    if (zoomListener != null) {
                        zoomListener.onViewEndedZooming(view);
                    }
                }
            });
            final GestureDetector tapper = new GestureDetector(activity,
                    new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tapListener != null) {
                        tapListener.onTap(view);
                    }
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detectors measure in the unscaled frame, so the scale does not feed back
                    // into the pinch distance.
                    MotionEvent unscaled = MotionEvent.obtain(event);
                    unscaled.transform(v.getMatrix());
                    scaler.onTouchEvent(unscaled);
                    unscaled.recycle();
                    tapper.onTouchEvent(event);
                    if (!scaler.isInProgress() && event.getPointerCount() < 2) {
                        v.onTouchEvent(event);
                    }
                    return true;
                }
            });
        }
    }
}
