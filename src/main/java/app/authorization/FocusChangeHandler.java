/*
 * Forwards a view's focus gains to the fragment's keyboard toggle. Focus losses are ignored, so
 * toggleKeyboard is only ever called here with true.
 */
package app.authorization;

import android.view.View;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final AuthorizationFragment fragment;

    public FocusChangeHandler(AuthorizationFragment authorizationFragment) {
        this.fragment = authorizationFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.toggleKeyboard(view, hasFocus);
        }
    }
}
