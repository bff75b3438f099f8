package callbacks;

import io.reactivex.functions.Action;

/**
 * The completion action of a request whose success needs nothing more (kind 1: a comment's abuse
 * report went through).
 */
public final class CompletionCallback implements Action {
    public final int kind;

    public CompletionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
