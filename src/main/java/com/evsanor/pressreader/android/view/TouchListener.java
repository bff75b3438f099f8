package com.evsanor.pressreader.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into taps, double taps and horizontal swipes (a swipe to the left is "next").
 */
public abstract class TouchListener implements View.OnTouchListener {

    private GestureDetector detector;

    public abstract void onTap();

    public abstract void onDoubleTap();

    public abstract void onNext();

    public abstract void onPrevious();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onTap();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    TouchListener.this.onDoubleTap();
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                        return false;
                    }
                    if (velocityX < 0) {
                        onNext();
                    } else {
                        onPrevious();
                    }
                    return true;
                }
            });
        }
        return detector.onTouchEvent(event);
    }
}
