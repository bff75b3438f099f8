/*
 * Shows a page preview image with a round selection icon drawn near its bottom corner, switching
 * between a checked and an unchecked icon. The constructor loads both icons from theme attributes
 * and picks an e-ink or white background from user settings. setChecked and setPageNumber set the
 * flags that onDraw reads to choose the icon and the side it sits on. setImageDrawable resizes the
 * view's layout params from the bitmap's dimensions before showing the drawable.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.pressreader.android.R;

import app.text.util.DeviceInfo;

import app.di5.AppContainer;

import theme.ThemeAttrResolver;

import androidx.core.content.ContextCompat;

public class SelectableViewPage extends AppCompatImageView {

    /**
     * Read by onDraw; setChecked does not invalidate, so the icon changes only on the next redraw.
     */
    public boolean checked;
    public boolean leftAligned;
    public final Drawable uncheckedIcon;
    public final Drawable checkedIcon;


    public SelectableViewPage(Context context) {
        super(context);

        // Each icon id comes from a theme attribute, with the given drawable id passed as the
        // default.
        int uncheckedIconId = ThemeAttrResolver.resolve(context, R.attr.icUnchecked, R.drawable.circle_transparent);

        int checkedIconId = ThemeAttrResolver.resolve(context, R.attr.icChecked, R.drawable.circle_checked_green);

        this.uncheckedIcon = ContextCompat.getDrawable(context, uncheckedIconId);
        this.checkedIcon = ContextCompat.getDrawable(context, checkedIconId);

        // E-ink devices get a dedicated preview background; all others get plain white.
        if (AppContainer.getInstance().getUserSettings().isEink()) {
            setBackgroundResource(R.drawable.imagepreview_bg_eink);
        } else {
            setBackgroundResource(R.color.white);
        }
    }

    private final Drawable getDrawableIcon() {
        return this.checked ? this.checkedIcon : this.uncheckedIcon;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = canvas.getHeight();
        // The icon is 24dp square. It sits 10dp from the left edge, or 34dp from the right edge so
        // it also keeps 10dp clear there. Its top is 30dp above the bottom, which leaves 6dp below
        // it.
        int left = this.leftAligned ? DeviceInfo.dpToPx(10) : canvas.getWidth() - DeviceInfo.dpToPx(34);
        int top = height - DeviceInfo.dpToPx(30);
        this.getDrawableIcon().setBounds(left, top, DeviceInfo.dpToPx(24) + left, DeviceInfo.dpToPx(24) + top);
        this.getDrawableIcon().draw(canvas);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPageNumber(int pageNumber) {
        // Page 0 and odd pages put the icon on the left, and even pages from 2 up put it on the
        // right: pages 0, 1 and 3 are left, pages 2 and 4 are right.
        this.leftAligned = pageNumber == 0 || pageNumber % 2 == 1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // A non-null drawable must be a BitmapDrawable for this cast.
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                int maxHeight = layoutParams.height;
                // Portrait bitmaps are scaled to the current layout height: 1000x1500 with height
                // 600 gives ratio 0.4 and 400x600. Landscape or square bitmaps wider than 250dp
                // are halved instead.
                if (bm.getHeight() > bm.getWidth()) {
                    float ratio = maxHeight * 1.0F / (float) bm.getHeight();

                    bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * ratio), maxHeight, false);
                } else if (bm.getWidth() > DeviceInfo.dpToPx(250)) {
                    bm = Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, false);
                }

                // The layout params take the scaled bitmap's size, and then the given drawable is
                // set.
                layoutParams.width = bm.getWidth();
                layoutParams.height = bm.getHeight();
                this.setLayoutParams(layoutParams);
                super.setImageDrawable(drawable);
            }
        }
    }

}
