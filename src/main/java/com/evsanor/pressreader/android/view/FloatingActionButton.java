/*
 * Draws a circular floating action button in code. init reads colors, size and an optional tinted
 * icon from XML attributes, resolves the dimensions, then calls buildBackground. buildBackground
 * stacks a shadow resource, a circle for the pressed and normal states, a bitmap with a faint
 * outline and gradient shading, and the icon into one LayerDrawable set as the background. The
 * view always measures to the circle diameter plus shadowRadius on each side. Changing the icon
 * through setIconDrawable rebuilds the whole background.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evsanor.pressreader.android.R;

public class FloatingActionButton extends ImageButton {
    /**
     * 0 selects the normal size and its drawables; any other value selects the mini size.
     */
    private int size;
    private Drawable iconDrawable;
    int normalColor;
    int pressedColor;

    private float diameter;
    /**
     * Side of the square bitmaps and of the measured size: the diameter plus twice shadowRadius,
     * truncated to int.
     */
    private int diameterPx;
    private float shadowRadius;
    private float shadowOffset;

    /**
     * Half-transparent black and white, used as the middle stops of the shading gradients.
     */
    private static final int SHADOW_COLOR = Color.argb(0x80, 0, 0, 0);
    private static final int HIGHLIGHT_COLOR = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Defaults are set before the attributes are read, so a view built without attributes
        // still gets white and grey_8.
        normalColor = resolveColor(R.color.white);
        pressedColor = resolveColor(R.color.grey_8);
        size = 0;

        if(attributeSet != null ) {
            TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.FloatingActionButton, 0, 0);
            if (attr != null) {
                // The finally block recycles the TypedArray even if reading an attribute or
                // tinting throws.
                try {
                    normalColor = attr.getColor(R.styleable.FloatingActionButton_fab_colorNormal, resolveColor(R.color.white));
                    pressedColor = attr.getColor(R.styleable.FloatingActionButton_fab_colorPressed, resolveColor(R.color.grey_8));
                    size = attr.getInt(R.styleable.FloatingActionButton_fab_size, 0);

                    iconDrawable = attr.getDrawable(R.styleable.FloatingActionButton_fab_icon);
                    // The tint is applied only when the attribute is present and an icon drawable
                    // was given.
                    if(attr.hasValue(R.styleable.FloatingActionButton_fab_icon_color)) {
                        int iconColor = attr.getColor(R.styleable.FloatingActionButton_fab_icon_color, Color.TRANSPARENT);
                        if (iconDrawable != null) {
                            iconDrawable = FormFieldHelper.tintDrawable(iconDrawable, iconColor);
                        }
                    }
                }finally {
                    attr.recycle();
                }
            }
        }

        diameter = resolveDimen(size == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini );
        shadowRadius = resolveDimen(R.dimen.fab_shadow_radius);
        shadowOffset = resolveDimen(R.dimen.fab_shadow_offset);

        // For example, a 56 px diameter with a 4 px shadowRadius gives a 64 px square.
        diameterPx = (int)(diameter + 2 * shadowRadius);

        buildBackground();
    }

    private int resolveColor(int id) {
        return getResources().getColor(id);
    }

    private float resolveDimen(int id) {
        return getResources().getDimension(id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size set by super.onMeasure is overridden with the fixed square, so layout width and
        // height do not change it.
        setMeasuredDimension(diameterPx, diameterPx);
    }

    private void buildBackground() {
        // The circle is inset by shadowRadius on the left and right and shifted up by
        // shadowOffset. For example, with radius 4 and offset 2 the circle's top is at 2, leaving
        // 6 px below it for the shadow.
        final float left = shadowRadius;
        final float top = shadowRadius - shadowOffset;
        final float right = left + diameter;
        final float bottom = top + diameter;
        RectF rr = new RectF(left, top, right, bottom);

        Drawable[] layers = new Drawable[4];
        // Layers are drawn from bottom to top: shadow resource, state circle, shading bitmap,
        // icon.
        layers[0] = getResources().getDrawable(size == 0 ? R.drawable.fab_bg_normal: R.drawable.fab_bg_mini);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, createCircle(rr, pressedColor));

        // The empty state set matches every state. It is added after the pressed entry because
        // StateListDrawable uses the first entry that matches.
        stateListDrawable.addState(new int[]{}, createCircle(rr, normalColor));

        layers[1] = stateListDrawable;

        Bitmap bBitmap = Bitmap.createBitmap(diameterPx, diameterPx, Bitmap.Config.ARGB_8888);

        Canvas bCanvas = new Canvas(bBitmap);

        final float strokeWidth = resolveDimen(R.dimen.fab_stroke_width);

        // The outline oval is grown by half the stroke width and the shading oval is shrunk by
        // half, so the two strokes sit just outside and just inside the circle's edge.
        RectF circleRect = new RectF(rr.left - strokeWidth / 2, rr.top - strokeWidth / 2, rr.right + strokeWidth / 2, rr.bottom + strokeWidth / 2);

        RectF bitmapRect = new RectF(rr.left + strokeWidth / 2, rr.top + strokeWidth / 2, rr.right - strokeWidth / 2, rr.bottom - strokeWidth / 2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // setAlpha comes after setColor, so the black outline is drawn at alpha 5 out of 255.
        paint.setAlpha(5);
        bCanvas.drawOval(circleRect, paint);

        // A dark gradient runs from transparent at the top to black at the bottom, drawn at alpha
        // 10.
        paint.setShader(new LinearGradient(bitmapRect.centerX(), bitmapRect.top, bitmapRect.centerX(), bitmapRect.bottom,
                new int[]{Color.TRANSPARENT, SHADOW_COLOR, Color.BLACK},
                new float[] { 0, 0.8f, 1f },
                Shader.TileMode.CLAMP));

        paint.setAlpha(10);
        bCanvas.drawOval(bitmapRect, paint);

        // Once a shader is set, it supplies the color and setAlpha scales it. Here a
        // white-to-transparent gradient lightens the top of the circle at alpha 0xCC.
        paint.setShader(new LinearGradient(bitmapRect.centerX(), bitmapRect.top, bitmapRect.centerX(), bitmapRect.bottom,
                new int[]{Color.WHITE, HIGHLIGHT_COLOR, Color.TRANSPARENT },
                new float[]{0, 0.2f, 1f},
                Shader.TileMode.CLAMP));

        paint.setAlpha(0xCC);
        bCanvas.drawOval(bitmapRect, paint);

        final Resources resources = getResources();

        layers[2] = new BitmapDrawable(resources, bBitmap);

        layers[3] = getIconDrawable();

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        float iconSize = resolveDimen(R.dimen.fab_icon_size);
        // The icon is centered in the circle. For example, a 56 px diameter and a 24 px icon give
        // an offset of 16. The bottom inset adds shadowRadius and shadowOffset because that is the
        // space left below the shifted circle, since diameterPx minus (top plus diameter) equals
        // shadowRadius plus shadowOffset.
        float offset = (diameter - iconSize) / 2.0f;
        layerDrawable.setLayerInset(3, (int)(shadowRadius + offset), (int)(top + offset), (int)(shadowRadius + offset),(int)(shadowRadius + shadowOffset + offset));

        setBackgroundCompat(layerDrawable);
    }

    private Drawable getIconDrawable() {
        if(iconDrawable == null) {
            // A transparent placeholder is stored so the icon layer always has a drawable when no
            // icon was given.
            iconDrawable = new ColorDrawable(Color.TRANSPARENT);
        }

        return iconDrawable;
    }

    public void setIconDrawable(int drawable) {
        iconDrawable = getResources().getDrawable(drawable);
        buildBackground();
    }

    public void setIconDrawable(Drawable drawable) {
        iconDrawable = drawable;
        buildBackground();
    }

    /**
     * Each call paints one filled circle of the given color into a new diameterPx square bitmap.
     */
    private Drawable createCircle(RectF rr, int color) {
        Bitmap bBitmap = Bitmap.createBitmap(diameterPx, diameterPx, Bitmap.Config.ARGB_8888);
        Canvas bCanvas = new Canvas(bBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        bCanvas.drawOval(rr, paint);

        return new BitmapDrawable(getResources(), bBitmap);
    }

    @SuppressLint("NewApi")
    private void setBackgroundCompat(Drawable d) {
        // setBackground exists from API 16 (JELLY_BEAN); older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(d);
        } else {
            setBackgroundDrawable(d);
        }
    }
}
