package app.navigation2;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class NavigateClickListener implements View.OnClickListener {
    public final NavigationTabsBuilder owner;
    public final RouterFragment fragment;

    public NavigateClickListener(NavigationTabsBuilder navigationTabsBuilder, RouterFragment routerFragment) {
        this.owner = navigationTabsBuilder;
        this.fragment = routerFragment;
    }

    @Override
    public final void onClick(View view) {
        // Opens my library for the captured fragment, with no arguments and no animation, in place
        // of the tab router's stack.
        this.fragment.clearBackStack();
        this.owner.router.openMyLibrary(this.fragment, new android.os.Bundle(), null);
    }
}
