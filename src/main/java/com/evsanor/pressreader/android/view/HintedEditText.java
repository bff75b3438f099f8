/*
 * Gives an edit text's right-hand compound drawable a touch target at least 44dp wide and consumes
 * presses that land on it. The drawable is captured whenever compound drawables are set.
 * onTouchEvent tests each ACTION_DOWN against a strip along the right edge and swallows a hit only
 * while a listener is attached; any other event goes to the normal edit text handling.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;

public class HintedEditText extends AppCompatEditText {

    /**
     * Right compound drawable as last passed to setCompoundDrawables; while it is null, no hit
     * test is done.
     */
    private Drawable rightDrawable;
    private HintedEditTextListener listener;

    public HintedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHintedEditTextListener(HintedEditTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rightDrawable != null) {

                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                // The bounds are copied so that widening them below does not move the drawable
                // itself.
                Rect bounds = new Rect(rightDrawable.getBounds());

                int smallestClickableSide = DeviceUtils.dpToPixels(44);
                // The width grows evenly on both sides up to the minimum. For example, a 24px
                // drawable with a 44dp minimum of 88px gains 32px on each side.
                if (bounds.width() < smallestClickableSide) {
                    int diffWidth = smallestClickableSide - bounds.width();
                    bounds.left -= diffWidth / 2f;
                    bounds.right += diffWidth / 2f;
                }
                if (bounds.height() < smallestClickableSide) {
                    int diffHeight = smallestClickableSide - bounds.height();
                    bounds.top -= diffHeight / 2f;
                    bounds.bottom += diffHeight / 2f;
                }

                // The hit strip runs from the right edge minus the widened width to the right
                // padding edge, and vertically between the top and bottom padding. Returning true
                // keeps the press from super.onTouchEvent; the listener is only checked for
                // presence.
                if (currentX >= getWidth() - bounds.width() &&
                        currentX <= (getWidth() - getPaddingRight()) &&
                        currentY >= getPaddingTop() &&
                        currentY <= (getHeight() - getPaddingBottom()) &&
                        listener != null) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);

        rightDrawable = right;
    }

    public interface HintedEditTextListener {
    }
}
