// Plain stand-in for the display-ad SDK's ad view (no registry the build uses serves the SDK, and no ad service
// answers here): a grey box labelled "Ad" of the slot's size (a banner 50 dp high, an inline unit 250 dp), full width.
package adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdSlotView extends FrameLayout {
    public final int slotWidth;
    public final int slotHeight;

    public AdSlotView(Context context, boolean inline) {
        super(context);
        slotWidth = context.getResources().getDisplayMetrics().widthPixels;
        slotHeight = (int) ((inline ? 250 : 50) * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
