/*
 * Holds one section row and scales it on phones by its distance from a focus point in the parent
 * list. The three colours are read once from the application context when the class loads. Tablet
 * and phone layouts use different text view ids, and phones drop the row background.
 */
package app.pageslider.events;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import app.text.util.DeviceInfo;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    public final ViewGroup parent;
    public final View root;
    public final TextView textView;

    public SectionItem section;

    public static final int selectedColor;
    public static final int unselectedColor;
    public static final int overlayColor;

    /**
     * One shared evaluator blends the overlay and unselected colours by scale.
     */
    public static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    static {
        Context context = AppContainer.getInstance().appContext;
        selectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary);
        unselectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorOnSecondary);
        overlayColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorOverlays);
    }

    public SectionViewHolder(View view, ViewGroup parent) {
        super(view);
        this.view = view;
        this.parent = parent;

        root = view.findViewById(R.id.root);
        textView = view.findViewById(DeviceInfo.isTablet() ? com.facebook.R.id.text : R.id.textPhone);
        textView.setVisibility(View.VISIBLE);

        if (!DeviceInfo.isTablet()) {
            view.setBackgroundResource(0);
        }
    }

    /**
     * Has an effect on phones only. Scale falls linearly with the distance between the row top and
     * a point 44 dp above the parent's middle. With parent height 1000 and 44 dp as 132 px, the
     * centre is 368; a top of 368 gives 1, and a top of 1000 gives 1 - 632/632 = 0.
     */
    public final void updateScale() {
        if (!DeviceInfo.isTablet()) {
            View view = itemView;
            int parentHeight = parent.getMeasuredHeight();
            int centerOfPhone = (int) (parentHeight / 2f) - DeviceInfo.dpToPx(44);
            // Rows farther away than the span below the centre get a negative scale.
            float scale = 1 - (Math.abs(centerOfPhone - view.getTop()) / (float) (parentHeight - centerOfPhone));
            if (section.selected) {
                textView.setTextColor(selectedColor);
            } else {
                // Unselected text fades from the unselected colour at scale 1 toward the overlay
                // colour as scale drops to 0.
                textView.setTextColor((Integer) colorEvaluator.evaluate(scale, overlayColor, unselectedColor));
            }
            root.setScaleX(scale);
            root.setScaleY(scale);
            // Alpha is either fully off or fully on, hiding rows whose scale reached zero or went
            // negative instead of drawing them flipped.
            root.setAlpha(scale <= 0 ? 0 : 1);
        }
    }
}
