// Branches of TaskRunnable's kind switch that no code in this part of the program constructs, kept verbatim
// (in a package-less shell so that javac still parses the tree): 0 (a book view model finished) and the default
// (account refresh), with the class comment that told of them; built: 1 (NewspaperViewModel.loadCatalog).

import app.account3.AccountEffect;
import app.account3.AccountViewModel;
import app.listeners.FinishListener;

final class TaskRunnableUnbuilt {
/**
 * Runs one of three actions chosen by kind. The target must have the type that kind expects, or
 * the cast throws ClassCastException. Any kind other than 0 or 1 takes the account branch.
 */
    public final int kind = 0;
    public final Object target = null;

    public final void run() {
        switch (this.kind) {
            case 0: {
                BookViewModel bookViewModel = (BookViewModel) this.target;
                // The flag is set before the listener is told, so the listener already sees the
                // model as finished.
                bookViewModel.finished = true;
                ((FinishListener) bookViewModel.listener).onFinished();
                return;
            }
            default: {
                // Loading(false) is sent before the account refresh starts.
                AccountEffect.LoadingEffect loading = new AccountEffect.LoadingEffect(false);
                AccountViewModel accountViewModel = (AccountViewModel) this.target;
                accountViewModel.sendEffect(loading);
                accountViewModel.refreshAccount();
                return;
            }
        }
    }
}
