/*
 * Passes each touch on a view to a GestureDetector and turns a mostly sideways fling into a call
 * to onSwipeRight or onSwipeLeft, chosen by the sign of its horizontal travel. Both callbacks do
 * nothing unless a subclass overrides them.
 */
package com.zalribex.callfromspongebobman;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on a view into onSwipeRight or onSwipeLeft, which the screens override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    // A swipe moves at least this many pixels, at least this many pixels per second.
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view keeps
                // sending the gesture's move and up events; without that the detector never sees
                // the gesture end, and onFling cannot fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // A fling is rejected unless its sideways travel beats its vertical travel and
                // reaches 100 px at 100 px/s or faster. For example, 150 px right and 100 down
                // swipes right, while 200 right and 300 down does nothing.
                if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())
                        || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The result tells the view whether the detector used the event, which after onDown is
        // true for the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
