/*
 * Draws one expunge onto a canvas, mapping its page-space rectangles into canvas pixels with a
 * scale and an offset. Each rectangle gets an optional solid border, a fill, and the label
 * centered across its width.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import app.article.LayoutRect;

import app.di5.AppContainer;

import app.text.util.DeviceInfo;

public final class ExpungeRenderer {
    public static void draw(final Expunge expunge, final Canvas canvas, final float canvasOffsetX, final float canvasOffsetY,
                            final float scale) {
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(expunge.fillColor);

        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(expunge.borderColor);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(expunge.fontColor);
        // The font size is multiplied by scale and divided by DeviceInfo.density, then converted
        // as SP using the app's display metrics.
        textPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        expunge.fontSize * scale / DeviceInfo.density,
                        AppContainer.getInstance().appContext.getResources().getDisplayMetrics())
        );
        textPaint.setAntiAlias(true);

        for (LayoutRect rect : expunge.rects) {
            final RectF clipRect = new RectF(
                0, 0, canvas.getWidth(), canvas.getHeight()
            );

            // Page coordinates map as value times scale plus offset. Rectangles that miss the
            // canvas bounds entirely are skipped.
            final RectF expungeRect = new RectF(
                rect.left * scale + canvasOffsetX,
                rect.top * scale + canvasOffsetY,
                (rect.left + rect.width) * scale + canvasOffsetX,
                (rect.top + rect.height) * scale + canvasOffsetY
            );

            if (!RectF.intersects(expungeRect, clipRect)) {
                continue;
            }

            // A solid border is drawn as a full rect in the border color. The fill is then drawn
            // over a rect inset by the border width in page units, which leaves the ring visible.
            if (expunge.borderStyle == Expunge.BorderStyle.Solid) {
                canvas.drawRect(expungeRect, borderPaint);

                // The width is ordinal plus one: Thin 1, Medium 2, Thick 3. For example, left 10,
                // width 100, scale 2, zero offset and Medium give an outer span of 20 to 220 and
                // an inner span of 24 to 216.
                final int borderWidth = expunge.borderThickness.ordinal() + 1;
                expungeRect.set(
                    (rect.left + borderWidth) * scale + canvasOffsetX,
                    (rect.top + borderWidth) * scale + canvasOffsetY,
                    (rect.left + rect.width - borderWidth) * scale + canvasOffsetX,
                    (rect.top + rect.height - borderWidth) * scale + canvasOffsetY
                );
            }

            canvas.drawRect(expungeRect, fillPaint);

            if (!TextUtils.isEmpty(expunge.label)) {
                // The layout wraps the label to the fill rect's width and is drawn from its
                // top-left corner. The text is not vertically centered or clipped to the rect's
                // height.
                final StaticLayout layout = new StaticLayout(expunge.label, textPaint, (int)expungeRect.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                canvas.save();
                canvas.translate(expungeRect.left, expungeRect.top);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
