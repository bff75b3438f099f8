/*
 * Dialog that sizes its window to the display and, through OrientationLayoutListener attached in
 * setContentView, re-sizes it when the content's orientation or size changes.
 */
package app.callbacks4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import app.text.util.DeviceInfo;

public class ResizableDialog extends Dialog {
    public static final int minDimension = DeviceInfo.dpToPx(600);
    /**
     * Last orientation recorded by the layout listener; -1 until the first layout pass.
     */
    public int orientation = -1;

    public ResizableDialog(Context context) {
        super(context);
    }

    /**
     * Xlarge tablets get 70% of each display dimension, raised to at least minDimension; other
     * devices get 90%. Example with minDimension 1200 px on a 2000 x 1200 tablet: width 1400, and
     * height 840 raised to 1200.
     */
    public void resizeToScreen() {
        Point size = DeviceInfo.getDisplaySize(getContext());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());

        int preferredHeight = (int) (0.7 * size.y);
        if (preferredHeight < minDimension) {
            preferredHeight = minDimension;
        }
        int preferredWidth = (int) (0.7 * size.x);
        if (preferredWidth < minDimension) {
            preferredWidth = minDimension;
        }
        layoutParams.width = DeviceInfo.isXLargeTablet() ? preferredWidth : (int) (0.9 * size.x);
        layoutParams.height = DeviceInfo.isXLargeTablet() ? preferredHeight : (int) (0.9 * size.y);

        getWindow().setAttributes(layoutParams);
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        view.addOnLayoutChangeListener(new OrientationLayoutListener(this));
    }
}
