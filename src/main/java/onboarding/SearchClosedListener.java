/*
 * Treats closing the search view as a back press on the onboarding fragment's view model.
 */
package onboarding;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchClosedListener extends SearchView.OnCloseListener {

    public final OnboardingFragment host;

    public SearchClosedListener(OnboardingFragment host) {
        this.host = host;
    }

    @Override
    public void onClose() {
        host.getViewModel().onBackPressed();
    }
}
