package sources;

import tasks.Completion;

/**
 * A page's word-highlight search task: loads the highlights of the search words on one page,
 * stopping early once the abort signal is cancelled.
 */
public interface Callback {
    void loadHighlights(Completion.Cancellation abortSignal);
}
