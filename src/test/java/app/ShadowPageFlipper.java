package app;

import android.view.ViewGroup;
import android.widget.ViewAnimator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * A ViewAnimator (a ViewFlipper's pages) shows its first child again when asked for one past its last, and its last
 * when asked for one before its first, as Android's does: a first page added at index 0 asks for child 1 and shows.
 * Robolectric's shadow hides every child then.
 */
@Implements(ViewAnimator.class)
public class ShadowPageFlipper extends ShadowViewAnimator {
    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) realView).getChildCount();
        super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? Math.max(count - 1, 0) : whichChild);
    }
}
