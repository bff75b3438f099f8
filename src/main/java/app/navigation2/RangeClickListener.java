/*
 * Click handler that passes two router fragments, captured at construction, to the owner's
 * openAccount on every click; the clicked view is not used.
 */
package app.navigation2;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class RangeClickListener implements View.OnClickListener {
    public final NavigationTabsBuilder owner;
    public final RouterFragment startFragment;
    public final RouterFragment endFragment;

    public RangeClickListener(NavigationTabsBuilder owner, RouterFragment startFragment, RouterFragment endFragment) {
        this.owner = owner;
        this.startFragment = startFragment;
        this.endFragment = endFragment;
    }

    @Override
    public final void onClick(View view) {
        // The owner's openAccount decides what the two fragments mean; no back stack is cleared
        // here first.
        this.owner.openAccount(this.startFragment, this.endFragment);
    }
}
