package app.article2;

import android.view.View;

import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.search.SearchView;

import app.events.ReaderToolbarItem;
import app.settings6.SettingsFragment;
import app.navigation2.Navigator2;

/**
 * The value of action picks the step and the type target is cast to; kinds 4, 5 and values past 7
 * are built by nothing here (ActionClickListenerUnbuilt.java).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            FlowFragment.launch((FlowFragment) this.target, ReaderToolbarItem.ReaderToolbarType.PageSlider);
        } else if (i == 1) {
            ((NewspaperViewNavigationPanel) this.target).dismiss(true);
            NewspaperViewNavigationPanel.postAction(ReaderToolbarItem.ReaderToolbarType.PageView);
        } else if (i == 2) {
            // Back is sent to the hosting activity, so it behaves like the system back key.
            Navigator2.HostLookup.INSTANCE.findActivity(((PageSliderView) this.target).getContext()).onBackPressed();
        } else if (i == 3) {
            SearchView searchView = (SearchView) this.target;
            // The back button closes the search as after a selection (the close listener hears it).
            searchView.closeSearch(true, searchView.collapsible);
        } else if (i == 6) {
            ((RequestUserInfoView) this.target).submitter.submit();
        } else if (i != 7) {
            // Kinds 4, 5 and the others (ActionClickListenerUnbuilt.java): nothing in this part builds them.
            throw new IllegalArgumentException("kind " + i);
        } else {
            RouterFragment fragment = ((SettingsFragment) this.target).getRouterFragment();
            // Without a router fragment the click does nothing.
            if (fragment != null) {
                fragment.navigateBack();
            }
        }
    }
}
