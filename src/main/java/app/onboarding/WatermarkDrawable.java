/*
 * Draws a faint logo centred on the canvas. Its width is either targetWidth or half the canvas,
 * and its height keeps the logo's aspect ratio. All instances share one static logo until setAlpha
 * gives an instance its own copy.
 */
package app.onboarding;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;

public final class WatermarkDrawable extends Drawable {
    public static final Drawable logo = AppContainer.getInstance().appContext.getResources()
            .getDrawable(R.drawable.logotype_stack_transparent).mutate();
    public Drawable overlay;
    public int targetWidth = 0;

    static {
        // An alpha of 25 out of 255 draws the logo at about 10 percent opacity.
        logo.setAlpha(25);
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.overlay;
        if (drawable == null) {
            drawable = logo;
        }
        int width = this.targetWidth;
        if (width == 0) {
            width = (int) (canvas.getWidth() / 2.0f);
        }
        // Example: a 1000×800 canvas with targetWidth 0 gives width 500. A 200×100 logo then gets
        // height 250, and the bounds become left 250, right 750, top 275, bottom 525.
        int intrinsicHeight = (int) (drawable.getIntrinsicHeight() * width * 1.0f / drawable.getIntrinsicWidth());
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        rect.left = (canvas.getWidth() - width) / 2;
        rect.right = rect.left + width;
        rect.top = (canvas.getHeight() - intrinsicHeight) / 2;
        rect.bottom = rect.top + intrinsicHeight;
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    @Override
    public final void setAlpha(int i) {
        if (this.overlay == null) {
            // The first call copies the shared logo, so this instance's alpha never changes the
            // static one. Later calls reuse the copy.
            this.overlay = logo.getConstantState().newDrawable().mutate();
        }
        this.overlay.setAlpha(i);
    }
}
