/*
 * Opens the search screen with an empty query from a flow fragment's router when a confirm key is
 * released.
 */
package app.article2;

import android.view.KeyEvent;
import android.view.View;


import com.evsanor.pressreader.android.flow.base.FlowFragment;

public final class FragmentKeyListener implements View.OnKeyListener {
    public final FlowFragment fragment;

    public FragmentKeyListener(FlowFragment flowFragment) {
        this.fragment = flowFragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only react when Enter or the D-pad center key is released
        if (i != KeyEvent.KEYCODE_ENTER && i != KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            // Returning false leaves every other key event, including the key-down of the same
            // keys, to other handlers.
            return false;
        }
        app.di5.AppContainer.getInstance().getNavigationController().openSearch(this.fragment.getRouterFragment(), false, "", null);
        // Returning true marks the key release as consumed.
        return true;
    }
}
