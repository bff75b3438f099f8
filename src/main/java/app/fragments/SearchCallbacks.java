/*
 * Search callbacks bound to a SearchView and its MyLibraryFragment host. J asks the host's
 * flowRouter, if set, to hide the keyboard. M restores SearchView.lastQueryText into the view
 * without submitting it. N asks the host activity to rebuild its options menu.
 */
package app.fragments;

import app.article.Article;
import app.ui.callbacks.TimeoutActivity;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;
import com.evsanor.pressreader.android.search.SearchView;

public final class SearchCallbacks extends androidx.datastore.preferences.protobuf.l_2 {

  public final SearchView searchView;
  public final MyLibraryFragment host;

  public SearchCallbacks(SearchView searchView, MyLibraryFragment host) {
    super(14);
    this.searchView = searchView;
    this.host = host;
  }

  @Override
  public void J() {
    FlowRouterFragment r = host.flowRouter;
    // flowRouter may be null, and then there is no keyboard handling.
    if (r != null) {
      r.hideKeyboardAndSelect(false, null);
    }
  }

  @Override
  public void M(boolean isWithinFlow, Article controllerFragment) {
    // Both arguments are ignored. Passing false to setQuery fills the text without submitting a
    // search.
    searchView.setQuery(SearchView.lastQueryText, false);
  }

  @Override
  public void N() {
    TimeoutActivity c = (TimeoutActivity) host.getActivity();
    // getActivity returns null once the fragment is detached, and then the menu is left alone.
    if (c != null) {
      c.invalidateOptionsMenu();
    }
  }
}
