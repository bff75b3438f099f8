/*
 * Turns raw touch events on a view into gesture hooks. onTouch first watches two-finger spans in
 * PointerState to detect a pinch, and forwards every other event to a GestureDetector whose
 * GestureListener maps double taps, horizontal flings and single tap-ups to the overridable hook
 * methods. PointerState is the only state shared between touch events. It is reset on ACTION_UP
 * and after each detected pinch. onTouch returns false on every path, so the view's own touch
 * handling still runs.
 */
package app.callbacks6;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger;

public class GestureTouchListener implements View.OnTouchListener {

    /**
     * Per-listener touch state. initialSpan is -1 when no span is being tracked.
     */
    public final class PointerState {
        public boolean tracking;
        public int pointerCount;
        public int initialSpan;

        /**
         * Returns the straight-line distance between pointers 0 and 1, truncated to int; for
         * example (0,0) and (30,40) gives 50. The event must hold at least two pointers, which
         * every caller checks through pointerCount > 1.
         */
        public static int spanOf(final MotionEvent event) {
            final float x0 = event.getX(0);
            final float x1 = event.getX(1);
            final float y0 = event.getY(0);
            final float y1 = event.getY(1);
            float xh = x0 - x1;
            float yh = y0 - y1;

            return (int) Math.sqrt(xh * xh + yh * yh);
        }
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            onDoubleTapGesture();
            return false;
        }

        /**
         * A fling counts as a swipe only when horizontal travel exceeds vertical travel,
         * horizontal travel is over 100 and horizontal velocity is over 100. For example, start x
         * 50, end x 300, y change 40 and velocityX 800 gives a right swipe. Any exception is
         * logged, and the fling is always reported as not consumed.
         */
        @Override
        public final boolean onFling(MotionEvent start, MotionEvent end,
                                     float velocityX, float velocityY) {
            try {
                float yDiff = end.getY() - start.getY();
                float xDiff = end.getX() - start.getX();
                if (!(Math.abs(xDiff) > Math.abs(yDiff))
                        || !(Math.abs(xDiff) > 100.0f)
                        || !(Math.abs(velocityX) > 100.0f)) {
                    return false;
                }

                if (xDiff > 0.0f) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
            } catch (Exception ex) {
                Logger.log(ex);
            }

            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            onSingleTap(event);

            // Calls the hook first; the superclass result is what the detector receives.
            return super.onSingleTapUp(event);
        }
    }

    public final GestureDetector gestureDetector;
    public final PointerState pointerState;

    public GestureTouchListener() {
        final GestureDetector detector = new GestureDetector(new GestureListener());

        gestureDetector = detector;
        pointerState = new PointerState();
    }

    public void onDoubleTapGesture() {
    }

    public void onPinchIn() {
        throw null;
    }

    public void onSingleTap(final MotionEvent event) {
        throw null;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final PointerState state = pointerState;

        // Pointer count is refreshed on every event, so the checks below see the current number of
        // fingers.
        state.pointerCount = event.getPointerCount();

        // When the action code is 261 and two or more fingers are down, tracking starts from the
        // current span.
        if (event.getAction() == 261) {
            if (state.pointerCount > 1) {
                state.tracking = true;
                state.initialSpan = PointerState.spanOf(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            state.tracking = false;
            state.initialSpan = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A span change of more than 100 in either direction counts, so spreading fingers
            // triggers onPinchIn just as pinching them does. For example, an initial span of 300
            // and a current span of 180 fires it. That event returns before the detector sees it.
            if (state.tracking && state.pointerCount > 1) {
                final int initialSpan = state.initialSpan;

                if (initialSpan != -1) {
                    if (Math.abs(initialSpan - PointerState.spanOf(event)) > 100) {
                        state.tracking = false;
                        state.initialSpan = -1;
                        onPinchIn();
                        return false;
                    }
                }
            }
        }

        // Every event not consumed by a pinch is passed on, so taps and flings are detected even
        // while a span is being tracked.
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
