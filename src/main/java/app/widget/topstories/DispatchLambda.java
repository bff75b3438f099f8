/*
 * A Function0 that, when invoked, detaches a SearchResultsPublicationsView and its adapter from
 * two observable sources held by a SearchViewModel. Only a default branch exists, so kind has no
 * effect on what runs.
 */
package app.widget.topstories;

import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView;

import publications.hub.SearchViewModel;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import app.util.AppUtils;

public final class DispatchLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public final Object receiver;
    public final Object state;

    /**
     * The second argument is stored as state and used as the view. The third is stored as receiver
     * and used as the view model. Callers must pass them in that order or the casts fail.
     */
    public DispatchLambda(int kind, Object state, Object receiver) {
        this.kind = kind;
        this.state = state;
        this.receiver = receiver;

    }
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object receiver = this.receiver;
        Object state = this.state;
        switch (kind) {
            default: {
                SearchResultsPublicationsView view = (SearchResultsPublicationsView) state;
                SearchViewModel viewModel = (SearchViewModel) receiver;
                // The view is removed from the merged source and its adapter from the empty-state
                // mediator. These are two separate observer registrations.
                viewModel.getMergedSourceLiveData().removeObserver(view);
                viewModel.getEmptyStateMediator().removeObserver(view.getAdapter());
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
