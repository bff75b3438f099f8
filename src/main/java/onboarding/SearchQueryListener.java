/*
 * Debounces onboarding search. Each text change cancels the pending search, then applies empty
 * text at once or schedules a TextLoadTask 500 ms later. Submitting applies the query immediately.
 */
package onboarding;

import android.text.TextUtils;

import app.navigation.OnboardingViewModel;
import app.navigation.TextLoadTask;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchQueryListener extends SearchView.OnQueryTextListener {

    public final OnboardingFragment host;

    public SearchQueryListener(OnboardingFragment host) {
        this.host = host;
    }

    @Override
    public void onQueryTextChange(String s) {
        OnboardingViewModel viewModel = host.getViewModel();
        // Cancelling first means typing "a" then "ab" within 500 ms searches only "ab".
        viewModel.cancelPendingSearch();
        if (TextUtils.isEmpty(s)) {
            viewModel.onSearchQueryChanged(s);
        } else {
            viewModel.pendingSearch = new TextLoadTask(viewModel, s);
            // With no debounceHandler, the task is stored but not posted.
            if (viewModel.debounceHandler != null)
                viewModel.debounceHandler.postDelayed(viewModel.pendingSearch, 500);
        }
    }

    @Override
    public void onQueryTextSubmit(String s) {
        host.getViewModel().onSearchQueryChanged(s);
    }
}
