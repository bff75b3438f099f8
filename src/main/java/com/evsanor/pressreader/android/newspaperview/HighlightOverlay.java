/*
 * Draws one rectangular highlight over a newspaper page, with its bounds kept in unzoomed page
 * coordinates. draw maps the bounds to screen space and hands off to drawHighlight, whose style is
 * chosen by kind. A sync highlight is an underline. A search highlight is a nine-patch shadow, an
 * article highlight is painted by its PageMedia owner, and any other kind gets a gradient fill.
 * Search and fill highlights also get an animated outline. The paints and drawables are static and
 * shared by every instance, and each call resets the alpha or stroke width it needs before
 * drawing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import math.MathHelper;
import app.article.PageMedia;
import app.di5.AppContainer;
import app.text.util.DeviceInfo;

import com.evsanor.pressreader.android.R;

public final class HighlightOverlay implements Overlay {

    /**
     * Shared by all instances; sync highlights set its stroke width on every draw.
     */
    public static final Paint underlinePaint = new Paint();
    /**
     * Outline paint for the selection animation; its alpha is overwritten on each draw.
     */
    public static final Paint strokePaint = new Paint();
    public static final Rect highlightPadding = new Rect();
    public static final Rect shadowPadding = new Rect();
    public static final GradientDrawable highlightDrawable;
    public static final NinePatchDrawable shadowDrawable;
    public static final Paint borderPaint;

    public static final int TYPE_SYNC = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_ARTICLE = 3;

    /**
     * Page-space rectangle before zoom; stays null after the no-argument constructor until
     * assigned.
     */
    public RectF bounds;
    /**
     * Selects the drawing style in drawHighlight; values other than TYPE_SYNC, TYPE_SEARCH and
     * TYPE_ARTICLE fall through to the gradient fill.
     */
    public final int kind;
    /**
     * For TYPE_ARTICLE this must be a PageMedia, because drawHighlight casts it.
     */
    public Object owner;

    public HighlightOverlay() {
        kind = TYPE_SEARCH;
    }

    static {
        // Resources are loaded once per class, through the application context held by
        // AppContainer.
        int highlightColor = AppContainer.getInstance().appContext.getResources().getColor(R.color.pressreader_main_green);
        underlinePaint.setColor(AppContainer.getInstance().appContext.getResources().getColor(R.color.highlight_link));
        strokePaint.setColor(highlightColor);
        strokePaint.setStrokeWidth(DeviceInfo.dpToPx(2));
        highlightDrawable = (GradientDrawable) AppContainer.getInstance().appContext.getResources().getDrawable(R.drawable.highlight_drawable);
        // The mask keeps the RGB bits of the green and cuts the alpha byte down, so the fill is a
        // faint tint of the outline color.
        highlightDrawable.setColor(highlightColor & 0x17ffffff);
        highlightDrawable.getPadding(highlightPadding);
        shadowDrawable = (NinePatchDrawable) AppContainer.getInstance().appContext.getResources().getDrawable(R.drawable.shadow_search);
        shadowDrawable.getPadding(shadowPadding);
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public HighlightOverlay(RectF bounds, int kind, Object owner) {
        this.bounds = bounds;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public RectF draw(Canvas c, float pageX, float pageY, float zoom, float zoomExceedFraction, boolean drawBorder, float selectAnimFraction) {
        // Scales the page-space bounds by zoom and offsets them by the page origin; for example,
        // pageX 100, bounds.left 20 and zoom 2 give dest.left 140.
        RectF dest = new RectF(
                pageX + bounds.left * zoom,
                pageY + bounds.top * zoom,
                pageX + bounds.right * zoom,
                pageY + bounds.bottom * zoom
        );
        // drawHighlight pads and clamps dest in place, so the border and the returned rectangle
        // cover the adjusted area, not the raw scaled bounds.
        drawHighlight(c, dest, zoom, selectAnimFraction);
        if (drawBorder) {
            c.drawRect(dest, borderPaint);
        }
        return dest;
    }

    @Override
    public boolean intersects(RectF rect, float zoom) {
        // Scales without the page offset, so rect must be in the same zoomed, page-relative space;
        // intersect only changes the local copy.
        RectF dest = new RectF(
                bounds.left * zoom,
                bounds.top * zoom,
                bounds.right * zoom,
                bounds.bottom * zoom
        );
        return dest.intersect(rect);
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    public void drawHighlight(Canvas c, RectF dest, float zoom, float selectAnimFraction) {
        final float borderWidth = 3;
        if (kind == TYPE_SYNC) {
            // Clamps to the canvas plus a margin of three units times zoom; at zoom 2, a left edge
            // at -50 becomes -6.
            if (dest.left < -borderWidth * zoom) {
                dest.left = -borderWidth * zoom;
            }
            if (dest.top < -borderWidth * zoom) {
                dest.top = -borderWidth * zoom;
            }
            if (dest.right > c.getWidth() + borderWidth * zoom) {
                dest.right = c.getWidth() + borderWidth * zoom;
            }
            if (dest.bottom > c.getHeight() + borderWidth * zoom) {
                dest.bottom = c.getHeight() + borderWidth * zoom;
            }
            if (dest.width() <= 0 || dest.height() <= 0) {
                return;
            }
            // Underline thickness follows zoom, and the line runs along the clamped bottom edge.
            underlinePaint.setStrokeWidth(1 * zoom);
            c.drawLine(dest.left, dest.bottom, dest.right, dest.bottom, underlinePaint);
        } else {
            Drawable drawable;
            Rect padding;
            if (kind == TYPE_SEARCH) {
                drawable = shadowDrawable;
                padding = shadowPadding;
            } else if (kind == TYPE_ARTICLE) {
                PageMedia elem = (PageMedia) owner;
                padding = shadowPadding;
                // Grows the rectangle by the shadow padding before PageMedia draws it; no canvas
                // clamping is applied on this path.
                dest.left -= padding.left;
                dest.right += padding.right;
                dest.top -= padding.top;
                dest.bottom += padding.bottom;
                if (dest.width() <= 0 || dest.height() <= 0) {
                    return;
                }
                elem.draw(c, zoom, dest);
                return;
            } else {
                drawable = highlightDrawable;
                padding = highlightPadding;
            }
            // Expands by the drawable's padding, then clamps so the padding may hang off the
            // canvas but the content may not go past its edge.
            dest.left -= padding.left;
            dest.right += padding.right;
            dest.top -= padding.top;
            dest.bottom += padding.bottom;
            if (dest.left < -padding.left) {
                dest.left = -padding.left;
            }
            if (dest.top < -padding.top) {
                dest.top = -padding.top;
            }
            if (dest.right > c.getWidth() + padding.right) {
                dest.right = c.getWidth() + padding.right;
            }
            if (dest.bottom > c.getHeight() + padding.bottom) {
                dest.bottom = c.getHeight() + padding.bottom;
            }
            if (dest.width() <= 0 || dest.height() <= 0) {
                return;
            }
            // The fill fades in with the animation fraction: 0.5 gives alpha 127.
            drawable.setAlpha((int) (selectAnimFraction * 255));
            drawable.setBounds((int) dest.left, (int) dest.top, (int) dest.right, (int) dest.bottom);
            drawable.draw(c);

            // the outline grows during the first half of the animation and fades out during the second
            float delta = Math.min(selectAnimFraction, .5f) * 2;
            int alpha;
            if (selectAnimFraction > .5) {
                // Past the halfway point the outline fades: at a fraction of 0.75, delta is 1 and
                // alpha is 255 − 0.5 × 255, or 127.
                alpha = (int) (255 - (selectAnimFraction * 2 - 1) * 255);
            } else {
                alpha = 255;
            }
            // Once the fraction reaches 1 the outline is no longer drawn, and only the fill
            // remains.
            if (selectAnimFraction < 1) {
                strokePaint.setAlpha(alpha);
                // The left and bottom edges grow from the bottom corners by delta; the right and
                // top edges take their moving ends from MathHelper.blend with the same delta.
                c.drawLine(dest.left,
                        dest.bottom,
                        dest.left,
                        dest.bottom - (dest.bottom - dest.top) * delta,
                        strokePaint);
                c.drawLine(dest.right,
                        dest.bottom,
                        dest.right - (dest.right - dest.left) * delta,
                        dest.bottom,
                        strokePaint);
                c.drawLine(dest.right,
                        dest.top,
                        dest.right,
                        MathHelper.blend(dest.bottom, dest.top, delta, dest.top),
                        strokePaint);
                c.drawLine(dest.left,
                        dest.top,
                        MathHelper.blend(dest.right, dest.left, delta, dest.left),
                        dest.top,
                        strokePaint);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two highlights are equal when their bounds match, whatever their kind or owner; hashCode
        // uses bounds too, so the two stay consistent.
        if (obj instanceof HighlightOverlay) {
            return ((HighlightOverlay) obj).bounds.equals(bounds);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return bounds.hashCode();
    }
}
