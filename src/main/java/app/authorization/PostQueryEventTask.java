package app.authorization;

import app.tasks.Task;

public final class PostQueryEventTask implements Task {
    public final AuthorizationViewModel viewModel;

    public final String text;

    public PostQueryEventTask(AuthorizationViewModel authorizationViewModel, String text) {
        this.viewModel = authorizationViewModel;
        this.text = text;
    }

    /**
     * Publishes recovery success, carrying the text captured when the task was created.
     */
    @Override // app.tasks.Task
    public final void run() {
        this.viewModel.setState(new AuthState.RecoveryStateSuccess(this.text));
    }
}
