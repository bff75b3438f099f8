/*
 * A cover image view that stays invisible until an image is set and can show a solid-colour
 * placeholder bitmap. Each public image setter makes it visible, notifies the OrderImageListener
 * and posts a ViewRunnable 100 ms later. With the matrix scale type, setFrame rescales the image
 * to fit the view's width. onLayout reports changed bounds to the LayoutListener.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.pressreader.android.R;

import app.callbacks6.ViewRunnable;

import app.ui.callbacks.AttrIds;

import colors.ColorUtils;

public class OrderImageView extends AppCompatImageView {

    public static final int DEFAULT_STATE = 0;

    public OrderImageListener listener;

    public Bitmap overlayBitmap;

    /** The title strip under the cover (the order screen finds it in its layout and sets it here). */
    public OrderImageTitleLayout titleLayout;

    /** The sponsor credit shown with the cover (the order screen sets it with its hot-zone page). */
    public OrderHotZoneLogo hotZoneLogo;

    public OrderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
        // Index 0 of the ORDER_IMAGE_VIEW attribute set decides whether a placeholder is shown;
        // the TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.ORDER_IMAGE_VIEW);
        boolean placeholder = a.getBoolean(0, false);
        if (placeholder) {
            // Calls super so the view stays invisible and neither the listener nor the delayed
            // runnable fires for the placeholder.
            super.setImageBitmap(createPlaceholder(200, 200));
        }
        a.recycle();
    }

    /**
     * Allocates a new RGB_565 bitmap on each call and keeps it in overlayBitmap, so
     * isPlaceholderShown can recognise it by identity. The background gets the same colour, so
     * areas the image does not cover match it.
     */
    public final Bitmap createPlaceholder(int width, int height) {
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlayBitmap);
        int color = ColorUtils.Compat.getColor(getContext(), com.evsanor.pressreader.android.R.color.colorOverlays);
        setBackgroundColor(color);
        canvas.drawColor(color);
        return overlayBitmap;
    }

    /**
     * Compares by reference: only the latest placeholder bitmap counts as the placeholder. A null
     * drawable or a null bitmap counts as empty, and a drawable that is not a BitmapDrawable
     * counts as a real image.
     */
    public final boolean isPlaceholderShown() {
        if (getDrawable() == null) {
            return true;
        }
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            if (drawable.getBitmap() == null) {
                return true;
            } else if (overlayBitmap == null) {
                return false;
            } else {
                return drawable.getBitmap() == overlayBitmap;
            }
        }
        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Dropping the listener stops image callbacks from reaching the screen after detach.
        listener = null;
        super.onDetachedFromWindow();
    }

    public void setEmptyImage(int width, int height) {
        setImageBitmap(createPlaceholder(width, height));
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        // ImageView with 'imageMatrix' scale type doesn't resize image on bounds change.
        // Need to manually recalculate scale.
        if (getScaleType() == ScaleType.MATRIX && getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            Matrix m = getImageMatrix();
            // Fits the image to the width, anchored top-left: a 600 px wide frame showing a 1200
            // px drawable gives a scale of 0.5, and the height follows the same factor.
            float scale = (float) (r - l) / getDrawable().getIntrinsicWidth();
            m.setScale(scale, scale, 0, 0);
            setImageMatrix(m);
        }
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setVisibility(View.VISIBLE);
        super.setImageBitmap(bm);
        if (listener != null) {
            listener.onImageSet(this);
        }
        postDelayed(new ViewRunnable(OrderImageView.DEFAULT_STATE, this), 100);
    }

    @Override
    public void setImageResource(int resId) {
        setVisibility(View.VISIBLE);
        super.setImageResource(resId);
        if (listener != null) {
            listener.onImageSet(this);
        }
        postDelayed(new ViewRunnable(OrderImageView.DEFAULT_STATE, this), 100);
        
    }

    /** Told after each layout pass that changed the view's bounds (the order screen centres the cover then). */
    public interface LayoutListener {
        void onLayoutChanged(OrderImageView imageView);
    }

    public LayoutListener layoutListener;

    /**
     * Overloaded with setListener(OrderImageListener); the argument type selects which of the two
     * listeners is replaced.
     */
    public final void setListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && layoutListener != null) {
            layoutListener.onLayoutChanged(this);
        }
    }

    public final void setHotZoneLogo(OrderHotZoneLogo hotZoneLogo) {
        this.hotZoneLogo = hotZoneLogo;
    }

    public final OrderImageTitleLayout getOrderImageTitleLayout() {
        return titleLayout;
    }

    /** No real cover is shown: no image, an empty bitmap or the placeholder. */
    public final boolean isImageEmpty() {
        return isPlaceholderShown();
    }

    public void setListener(OrderImageListener listener) {
        this.listener = listener;
    }

    public interface OrderImageListener {
        void onImageSet(OrderImageView iv);
    }
}
