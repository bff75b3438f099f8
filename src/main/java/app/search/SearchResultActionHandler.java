/*
 * Handles two unrelated callbacks, with host and searchParams cast to different types in each.
 * accept reacts to a looked-up publication. It either opens the issue directly or opens a search
 * fragment on the root router. onSelected closes an article options popup and opens the copy
 * dialog for the article.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import app.article.Article;
import app.ui2.NullableValue;
import app.di5.AppContainer;
import app.fragments.ControllerFragment;
import app.menu.FontSizeItem;
import app.navigation.Navigator;
import app.search2.ArticleOptionsPopup;
import app.ui.compose.CaseMappingFunction;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.PublicationItem;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleCopyDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Serves two roles. accept needs a SearchAdapter host, and onSelected needs an
 * ArticleOptionsPopup host with an Article as searchParams.
 */
public final class SearchResultActionHandler implements io.reactivex.functions.Consumer<NullableValue<PublicationItem>>, FontSizeItem.Listener {
    public final Object host;
    public final Cloneable searchParams;

    public SearchResultActionHandler(Object host, Cloneable searchParams) {
        this.host = host;
        this.searchParams = searchParams;
    }

    @Override
    public void accept(NullableValue<PublicationItem> nullable) {
        // An empty NullableValue does nothing.
        SearchAdapter adapter = (SearchAdapter) host;
        adapter.getClass();
        PublicationItem publication = (PublicationItem) nullable.value;
        if (publication != null) {
            View searchView = adapter.searchView;
            // With no supplements, the issue is opened directly by cid and an issue date formatted
            // as yyyyMMdd in the US locale, through the router found from the search view's
            // context.
            if (publication.supplementCount <= 0) {
                final String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(publication.issueDate);
                AppContainer.getInstance().getNewsFeedService()
                        .startNewOrder(Navigator.HostLookup.findRouter(searchView.getContext()),
                                publication.cid, null, date, 511);
            } else {
                final Intent intent = new Intent();
                // The extras come from searchParams, which must be a PublicationItem here, not
                // from the emitted publication; the fragment is built even when no root router is
                // found, and is then not shown.
                final PublicationItem validPublication = (PublicationItem) searchParams;
                intent.putExtra("search_text", validPublication.title);
                intent.putExtra("issue_cid", validPublication.cid);
                intent.putExtra("requestForResult", 511);

                final Navigator navigationService = AppContainer.getInstance().getNewsFeedService();
                RouterFragment parentRouter = Navigator.HostLookup.findRootRouter(searchView.getContext());
                navigationService.getClass();

                final ControllerFragment fragment = navigationService.fragmentFactory
                        .createFragment(intent.getExtras());

                if (parentRouter != null) {
                    RouterFragment.showFragment(parentRouter, fragment, null,
                            new CaseMappingFunction(7), 2);
                }
            }
        }
    }

    @Override
    public void onSelected(final int fontSize) {
        // fontSize is not used; the popup is dismissed first, and no dialog opens when the popup
        // has no target activity.
        ArticleOptionsPopup popup = (ArticleOptionsPopup) host;
        popup.dismiss();
        popup.dismiss();
        if (popup.getTargetActivity() != null) {
            new ArticleCopyDialog(popup.getTargetActivity(), (Article) searchParams).show();
        }
    }
}
