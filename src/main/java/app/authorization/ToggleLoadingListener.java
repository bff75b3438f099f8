/*
 * Progress listener that marks the fragment's form as loading from onStart until onEnd, through
 * the companion's static setFormLoading. It holds no state of its own, so overlapping calls follow
 * whichever ran last.
 */
package app.authorization;

import app.auth.AuthorizationHandler;

public final class ToggleLoadingListener implements AuthorizationHandler.ProgressListener {
    public final AuthorizationFragment fragment;

    public ToggleLoadingListener(AuthorizationFragment authorizationFragment) {
        this.fragment = authorizationFragment;
    }

    @Override // app.auth.AuthorizationHandler.ProgressListener
    public final void onStart() {
        AuthorizationFragment.Companion.setFormLoading(this.fragment, true);
    }

    @Override // app.auth.AuthorizationHandler.ProgressListener
    public final void onEnd() {
        AuthorizationFragment.Companion.setFormLoading(this.fragment, false);
    }
}
