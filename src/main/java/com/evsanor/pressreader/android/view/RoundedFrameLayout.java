/*
 * Draws a FrameLayout whose content, children included, is clipped to a rounded-rectangle outline
 * computed from a RoundedCornerAttributes instance. Each constructor creates that instance,
 * enables rounding and calls setup, which installs the outline provider and turns on clipping; the
 * constructors taking an AttributeSet then load corner settings from XML. The outline provider
 * reads the radius, radius type and corner type from the shared attributes object each time an
 * outline is requested. setCornerRadius and setRoundEnabled change those values and then call
 * invalidateOutline so the outline is rebuilt.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Shared with the outline provider, which reads it on every outline request; setCornerRadius
     * changes its fields in place.
     */
    public final RoundedCornerAttributes roundedDrawer;
    /**
     * When false, the outline becomes the plain full-size rectangle; each constructor sets it to
     * true before calling setup.
     */
    public boolean roundEnabled;

    /**
     * Static accessor the anonymous outline provider uses to reach the private getter.
     */
    public static RoundedCornerAttributes drawerOf(RoundedFrameLayout layout) {
        return layout.getRoundedDrawer();
    }

    /**
     * Construction from code reads no XML attributes, so the drawer keeps its own default values.
     */
    public RoundedFrameLayout(Context context) {
        super(context);
        this.roundedDrawer = new RoundedCornerAttributes();
        this.roundEnabled = true;
        this.setup();
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.roundedDrawer = new RoundedCornerAttributes();
        this.roundEnabled = true;
        this.setup();
        // Reads corner settings from XML once the drawer and the outline provider both exist.
        this.roundedDrawer.readAttributes(context, attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.roundedDrawer = new RoundedCornerAttributes();
        this.roundEnabled = true;
        this.setup();
        this.roundedDrawer.readAttributes(context, attrs);
    }

    private final RoundedCornerAttributes getRoundedDrawer() {
        return this.roundedDrawer;
    }

    public final void setup() {
        if (this.getRoundedDrawer() != null) {
            this.getPaddingLeft();
            this.getPaddingTop();
            this.getPaddingRight();
            this.getPaddingBottom();
        }

        // The drawing cache is disabled and a hardware layer is used; dispatchDraw also drops any
        // cache left on software canvases.
        this.setWillNotCacheDrawing(true);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Clips to a rounded rect inside the padding; for top-only rounding the
        // rect is extended below the view so the bottom corners stay square.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                int viewWidth = RoundedFrameLayout.this.getWidth();
                int viewHeight = RoundedFrameLayout.this.getHeight();
                if (RoundedFrameLayout.this.roundEnabled) {
                    RoundedCornerAttributes drawer = RoundedFrameLayout.drawerOf(RoundedFrameLayout.this);
                    float radius = drawer.cornerRadius;
                    if (drawer.radiusType == RoundedCornerAttributes.DimensionType.RELATIVE) {
                        // RELATIVE treats the radius as a fraction of the view width, capped at 1:
                        // 0.1 on a 400px-wide view gives 40px, while 1.5 gives the full 400px.
                        radius = Math.min(1.0F, radius) * viewWidth;
                    }

                    Rect rect = new Rect(RoundedFrameLayout.this.getPaddingLeft(), RoundedFrameLayout.this.getPaddingTop(), viewWidth - RoundedFrameLayout.this.getPaddingRight(), viewHeight - RoundedFrameLayout.this.getPaddingBottom());
                    if (drawer.cornerType == RoundedCornerAttributes.CornerType.RoundTopCorners) {
                        // Example: with height 300, no padding and a 40px radius, bottom becomes
                        // 340, so the rounded bottom corners fall outside the view.
                        rect.bottom = (int) (rect.bottom + radius);
                    }

                    outline.setRoundRect(rect, radius);
                } else {
                    // With rounding off, the outline covers the whole view and ignores padding.
                    outline.setRect(0, 0, viewWidth, viewHeight);
                }

            }
        };
        this.setOutlineProvider(outlineProvider);
        // Without clipping to the outline, the rounded shape would not be applied to the drawn
        // content.
        this.setClipToOutline(true);

    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // On software canvases the drawing cache is destroyed after every draw, so no cached
        // bitmap is kept between draws.
        if (!canvas.isHardwareAccelerated()) {
            this.destroyDrawingCache();
        }

    }

    public void setRoundEnabled(boolean enabled) {
        if (this.roundEnabled != enabled) {
            this.roundEnabled = enabled;
            // Rebuilds the outline and redraws only when the flag actually changes.
            this.invalidateOutline();
            this.invalidate();
        }

    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (this.getRoundedDrawer() != null) {
            this.getPaddingLeft();
            this.getPaddingTop();
            this.getPaddingRight();
            this.getPaddingBottom();
        }

    }

    public void setBorder(int size, int color) {
        // The border values are not stored; only a redraw is requested.
        this.invalidate();
    }

    /**
     * With RELATIVE the radius is a fraction of the width; any other type uses the value directly
     * as pixels. invalidateOutline makes the provider recompute the outline with the new values.
     */
    public void setCornerRadius(float radius, RoundedCornerAttributes.DimensionType radiusType) {
        RoundedCornerAttributes drawer = this.getRoundedDrawer();
        drawer.cornerRadius = radius;
        drawer.radiusType = radiusType;
        this.invalidateOutline();
        this.invalidate();
    }

}
