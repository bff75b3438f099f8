/*
 * When the watched view gains focus, expands the owning binding's app bar; losing focus does
 * nothing.
 */
package app.callback;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import app.layout2.OrderBinding;

public final class AppBarFocusListener implements View.OnFocusChangeListener {

    public final OrderBinding owner;

    public AppBarFocusListener(OrderBinding orderBinding) {
        this.owner = orderBinding;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            AppBarLayout appBarLayout = owner.appBarLayout;
            // The binding may hold no app bar, and then the focus gain is ignored.
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
        }
    }
}
