/*
 * A PopupWindow with an overlay-coloured background that, at construction, replaces its private
 * scroll-changed listener with a PopupScrollListener wrapper. The private mAnchor and
 * mOnScrollChangedListener fields are looked up once by reflection when the class loads. If either
 * lookup fails, that field stays null and the wrapper is not installed. dismiss catches and logs
 * any exception from the platform dismiss.
 */
package app.callbacks6;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.R;

import java.lang.reflect.Field;

import androidx.core.content.ContextCompat;
import logging.Logger;

public class SafePopupWindow extends PopupWindow {

    /**
     * Shared with PopupScrollListener, which reads the anchor through it. It is null when the
     * lookup failed.
     */
    public static final Field anchorField;
    public static final Field listenerField;

    public SafePopupWindow(Context context) {
        super(context);
        ColorDrawable background = new ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlays));
        this.setBackgroundDrawable(background);
        installScrollWorkaround(this);
    }

    // Wraps the popup's scroll listener so it is skipped once the anchor is gone.
    public static void installScrollWorkaround(PopupWindow window) {
        Field field;
        try {
            // Both fields are required: this method reads and replaces the listener, and the
            // wrapper later reads the anchor.
            if (anchorField != null && listenerField != null) {
                field = listenerField;
                ViewTreeObserver.OnScrollChangedListener listener = (ViewTreeObserver.OnScrollChangedListener) field.get(window);
                PopupScrollListener wrapper = new PopupScrollListener(window, listener);
                // Each call wraps whatever listener is current, so a second call on the same
                // window nests a second wrapper.
                field.set(window, wrapper);
            }
        } catch (Throwable e) {
            Logger.Instance logger = Logger.logger;
            logger.setTag("PopupWindowEx");
            String message = "Exception while installing workaround OnScrollChangedListener";
            logger.error(e, message);
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    static {
        Field anchor = null;
        Field listener = null;

        try {
            try {
                anchor = PopupWindow.class.getDeclaredField("mAnchor");
                anchor.setAccessible(true);
            } catch (Exception e) {
            }
            try {
                listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                listener.setAccessible(true);
            } catch (Exception e) {
            }
        } catch (Throwable e) {
        }
        anchorField = anchor;
        listenerField = listener;
    }
}
