/*
 * Re-sizes a ResizableDialog on layout passes that matter: when the hosting activity's orientation
 * (0 if no activity is found) differs from the stored one, or the view's width or height changed.
 * The owner starts at -1, which no configuration orientation equals, so the first layout always
 * resizes.
 */
package app.callbacks4;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import app.navigation2.Navigator2;

public final class OrientationLayoutListener
    implements View.OnLayoutChangeListener {
    public final ResizableDialog owner;
    
    public OrientationLayoutListener(ResizableDialog owner) {
        super(); 
        this.owner = owner;
    }
    
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ResizableDialog owner = this.owner;
        Context context = Navigator2.HostLookup.findActivity(owner.getContext());
        int orientation = 0;
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            orientation = configuration.orientation;
        }

        // Resize only when the orientation or the view size has changed.
        if (owner.orientation != orientation || top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            owner.resizeToScreen();
        }
        owner.orientation = orientation;
    }
}
