package app.navigation2;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class OpenRouteClickListener implements View.OnClickListener {
    public final NavigationTabsBuilder owner;
    public final RouterFragment fragment;

    public OpenRouteClickListener(NavigationTabsBuilder owner, RouterFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The owner's router is read at click time, not when the listener is built. A tab's screen
        // takes the place of the tab router's stack.
        this.fragment.clearBackStack();
        this.owner.router.openNewsfeed(this.fragment);
    }
}
