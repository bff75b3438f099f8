/*
 * Rx completion action for account recovery. When run, it moves the view model to
 * RecoveryStateSuccess carrying the text captured at construction, not any later value.
 */
package app.authorization;

import io.reactivex.functions.Action;

public final class PostQueryEventTask implements Action {
    public final AuthorizationViewModel viewModel;

    public final String text;

    public PostQueryEventTask(AuthorizationViewModel authorizationViewModel, String text) {
        this.viewModel = authorizationViewModel;
        this.text = text;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        this.viewModel.setState(new AuthState.RecoveryStateSuccess(this.text));
    }
}
