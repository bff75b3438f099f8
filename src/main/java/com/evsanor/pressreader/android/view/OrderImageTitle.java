/*
 * Draws a title over a filled strip along the bottom of the view. setTitle lays out the text, or
 * clears it when the title is null or empty, then asks for a redraw. onDraw paints the strip and
 * the text only while a layout exists. Both paints are static and shared by every instance, and
 * each constructor sets their colours.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import compat.content.ColorCompat;
import app.text.util.DeviceInfo;

public class OrderImageTitle extends View {

    /**
     * Null means onDraw draws nothing, not even the strip. Assigning it directly skips the
     * invalidate call in setTitle.
     */
    public StaticLayout samplelayout;
    public final static Paint backgroundPaint;

    public final static TextPaint titlePaint;

    static {

        // Runs once at class load and needs the app container's context to be available by then.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(AppContainer.get().context().getResources().getColor(R.color.colorOverlays));
        backgroundPaint.setStyle(Paint.Style.FILL);

        titlePaint = new TextPaint();

        titlePaint.setAntiAlias(true);
        titlePaint.setColor(AppContainer.get().context().getResources().getColor(R.color.colorOverlays));
        // The base size is 13sp on tablets and 10sp otherwise. The large-titles configuration
        // replaces it with bold 16sp.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DeviceInfo.isTablet() ? 13 : 10, AppContainer.get().context().getResources().getDisplayMetrics()));
        if (AppContainer.get().getConfiguration().useLargeTitles()) {
            titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, AppContainer.get().context().getResources().getDisplayMetrics()));
            titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
    }

    public OrderImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These calls overwrite the colours from the static block. The paints are shared, so every
        // instance uses the colours from the most recently constructed one.
        titlePaint.setColor(ColorCompat.getColor(context, R.color.colorOnSecondary));
        backgroundPaint.setColor(ColorCompat.getColor(context, R.color.colorSecondaryVariant));
        setBackgroundColor(Color.TRANSPARENT);
    }

    private float getTitleHeight() {
        return DeviceInfo.dpToPx(44);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (samplelayout == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        // The strip spans the full width and the bottom 44dp. For example, at a height of 200px
        // and density 1.5 it covers 134 to 200.
        canvas.drawRect(0, bounds.height() - getTitleHeight(), bounds.width(), bounds.height(), backgroundPaint);

        // Restoring to this count keeps the translation from affecting later drawing.
        int save = canvas.save();
        float indentX = DeviceInfo.density * 7;
        float indentY = bounds.height() - getTitleHeight();
        // centre the text vertically inside the bottom strip
        canvas.translate(indentX, indentY + (getTitleHeight() - samplelayout.getHeight()) / 2);
        samplelayout.draw(canvas);
        canvas.restoreToCount(save);
    }

    public void setTitle(String title) {
        samplelayout = null;
        if (!TextUtils.isEmpty(title)) {
            // Text wraps at a fixed 320dp, whatever the view's width. Each line gets one extra
            // pixel of spacing.
            samplelayout = new StaticLayout(title, 
                        titlePaint, DeviceInfo.dpToPx(320),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        }
        invalidate();
    }
}
