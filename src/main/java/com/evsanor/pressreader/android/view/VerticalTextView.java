/*
 * Text view that lays out and draws its text turned a quarter turn. It measures and places itself
 * with width and height exchanged, then rotates the canvas before the normal draw. Bottom vertical
 * gravity at construction selects a clockwise turn and is rewritten to top. Any other gravity
 * gives a counter-clockwise turn.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.text.util.DeviceInfo;

/**
 * Text view with rotated text.
 */
public class VerticalTextView extends AppCompatTextView {

    public boolean isVertical;

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyGravity();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGravity();
    }

    public VerticalTextView(Context context) {
        super(context);
        applyGravity();
    }

    // Width and height are swapped to match the rotated content.
    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the specs exchanged lays the text out along what becomes the long
        // vertical side. The measured size is then swapped back so the parent sees the rotated
        // footprint.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void draw(Canvas canvas) {
        // A clockwise turn needs a shift right by the height to stay in view. The else branch
        // shifts down by the width for the counter-clockwise turn.
        if (isVertical) {
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }
        // The clip is applied after the rotation, so the rectangle is in the rotated coordinate
        // space.
        canvas.clipRect(0, 0, getWidth(), getHeight());

        super.draw(canvas);
    }

    /**
     * Runs from each constructor only, so later gravity changes do not update isVertical unless
     * this is called again. The width is also capped at 200 dp.
     */
    public final void applyGravity() {
        int gravity = getGravity();
        // For example, BOTTOM|CENTER_HORIZONTAL becomes TOP|CENTER_HORIZONTAL with isVertical
        // true. TOP or CENTER_VERTICAL leave the gravity alone and set isVertical false.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            isVertical = true;
        } else {
            isVertical = false;
        }

        setMaxWidth(DeviceInfo.dpToPx(200));
    }
}
