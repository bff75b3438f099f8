/*
 * Orientation sensor listener that, when the display rotation differs from the one a NewspaperView
 * last recorded and its flow router holds fragments, stores the new rotation and schedules a
 * refresh after layout.
 */
package app.ui.callbacks;

import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class NewspaperOrientationListener extends OrientationEventListener {

    public final NewspaperView view;

    public NewspaperOrientationListener(NewspaperView owner, NewspaperView newspaperView) {
        // Rate 3 is Android's normal sensor delay; the second view is the sensor's context, while
        // callbacks act on the first.
        super(newspaperView, 3);
        this.view = owner;
    }

    @Override
    public final void onOrientationChanged(int i) {

        NewspaperView view = this.view;
        int orientation = ((WindowManager) view.getSystemService("window")).getDefaultDisplay().getOrientation();

        RouterFragment fragmentManager = view.flowRouter;

        if (!(fragmentManager == null || !fragmentManager.hasFragments() || orientation == view.initialOrientation)) {
            view.initialOrientation = orientation;
            NewspaperView.refreshAfterLayout(view);
        }
    }
}
