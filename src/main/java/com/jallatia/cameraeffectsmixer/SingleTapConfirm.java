/*
 * Gesture listener whose onSingleTapUp returns true, so GestureDetector.onTouchEvent reports
 * completed taps.
 */
package com.jallatia.cameraeffectsmixer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Detects a single tap action */
class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

}
