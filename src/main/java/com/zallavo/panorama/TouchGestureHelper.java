/*
 * Turns raw touch events into zoom and drag callbacks. Every event goes to a ScaleGestureDetector
 * that reports the pinch scale factor. Single-finger moves are reported as drags from the anchor
 * point in lastX and lastY to the current point.
 */
package com.zallavo.panorama;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Two fingers pinch to zoom, one finger drags the view.
 */
public class TouchGestureHelper {

    public interface TouchGestureListener {
        void onZoom(float scale);

        void onDrag(float beginX, float beginY, float endX, float endY);
    }

    private final TouchGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchGestureHelper(Context context, final TouchGestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onZoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // No drag is reported while several fingers are down. When one finger lifts, the anchor
        // moves to the other finger so the drag does not jump; lifting finger 0 makes finger 1 the
        // anchor.
        if (event.getPointerCount() > 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Small moves add up until they pass the 10 px a drag needs.
                if (Math.abs(event.getX() - lastX) > 10 || Math.abs(event.getY() - lastY) > 10) {
                    listener.onDrag(lastX, lastY, event.getX(), event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // Every event counts as handled, ACTION_UP and ACTION_CANCEL included, and those two end
        // the gesture without a callback.
        return true;
    }
}
