/*
 * Draws a circular image button: a filled disc under its image, with a translucent ring that
 * animates outward while pressed. onSizeChanged derives the centre and radii, and setColor derives
 * the fill, pressed and ring colours. setPressed drives an ObjectAnimator that calls
 * setAnimationProgress, whose invalidate makes onDraw repaint the ring at the new radius.
 * initialize must create the paints before it calls setColor.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evsanor.pressreader.android.R;

public class OvalButton extends ImageView {

    private Paint fillPaint;
    private Paint ringPaint;
    private Paint borderPaint;
    private int pressedRingWidth;
    private int pressedColor;
    private int color = Color.BLACK;
    /**
     * Set only in onSizeChanged; innerRadius sits one and a half ring widths inside outerRadius.
     */
    private int centerX, centerY, innerRadius, outerRadius;

    /**
     * Animates the property named animationProgress, reaching the getter and setter below by name,
     * so renaming them breaks the animation.
     */
    private ObjectAnimator progressAnimator;
    private float animationProgress;

    public OvalButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public OvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public OvalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (fillPaint != null) {
            // Pressing swaps the fill to the slightly lighter pressed colour.
            fillPaint.setColor(pressed ? pressedColor : color);
        }
        if (pressed) {
            // Pressing continues from the current progress; releasing always runs from the full
            // ring width down to 0.
            progressAnimator.setFloatValues(animationProgress, pressedRingWidth);
            progressAnimator.start();
        } else {
            progressAnimator.setFloatValues(pressedRingWidth, 0);
            progressAnimator.start();
        }
    }

    /**
     * For a 100x80 view with an 8px ring, the outer radius is 40, the inner 28 and the fill 32. At
     * progress 0 the 8px stroke spans 24 to 32 and is hidden under the fill drawn next; at
     * progress 8 it spans 32 to 40 and shows as a halo.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the ring
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, ringPaint);

        // Draw the filled circle
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, fillPaint);

        // Draw the border along the fill's edge, when one is set
        if (borderPaint != null) {
            // Inset by half the stroke so the border lies inside the fill edge; for example, the
            // radius is 31 for a 2px stroke on a 32px fill.
            canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth - borderPaint.getStrokeWidth() / 2, borderPaint);
        }

        // Draw the label image
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // The smaller side sets the radius, keeping the circle inside non-square views.
        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - pressedRingWidth - pressedRingWidth / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // Each colour channel is raised by 10 and capped at 255, while alpha is kept.
        pressedColor = Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + 10),
                Math.min(255, Color.green(color) + 10), Math.min(255, Color.blue(color) + 10));
        fillPaint.setColor(this.color);
        ringPaint.setColor(this.color);
        // The ring reuses the colour at alpha 75 of 255.
        ringPaint.setAlpha(75);
        invalidate();
    }

    /**
     * A 1dp line of the given colour around the filled circle; a fully transparent colour draws
     * none.
     */
    public void setBorderColor(int borderColor) {
        if (Color.alpha(borderColor) == 0) {
            borderPaint = null;
        } else {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            borderPaint.setColor(borderColor);
        }
        invalidate();
    }

    private void initialize(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);

        // sensible defaults
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // An XML ring width overrides the 4dp default.
        if (attrs != null) {
            // load XML attributes
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OvalButton);
            pressedRingWidth = (int) a.getDimension(R.styleable.OvalButton_btn_pressedRingWidth, pressedRingWidth);
            a.recycle();
        }

        setColor(Color.BLACK);
        // The ring stroke must match pressedRingWidth for the radii in onDraw to line up.
        ringPaint.setStrokeWidth(pressedRingWidth);

        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // setPressed replaces both float values before each start; the duration is the platform's
        // short animation time.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0.0f, 0.0f});
        progressAnimator.setDuration(duration);
    }
}
