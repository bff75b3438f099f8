/**
 * Kinds 3, 7, 8, 9, 10 and 11 of {@code app.callbacks4.ViewClickListener}, kept verbatim: no code builds them (its
 * builders use kinds 0, 2, 5, 6 and 12; AutoTranslateSettingsFragment's kind 10 is app.article2.ViewClickListener), and
 * they call members the built classes lack (FontPopup.applyAlignment is private, BookDetailsFragment.onActionClick,
 * the Java ArticleDetailsView's expand API, AppUpdateManager.startUpdate()).
 */
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import app.recycler.FontPopup;
import app.ui2.AppUpdateNotifier;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.books.BooksListItemView;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
class ViewClickListenerUnbuilt {
    void onClick(int kind, Object t, View view) {
        switch (kind) {
            case 3:
                FontPopup.applyAlignment((FontPopup)t, view);
                return;
            case 7:
                ((BookDetailsFragment)t).onActionClick();
                return;
            case 8: {
                BooksListItemView booksView = (BooksListItemView)t;
                BooksListItemView.Listener listener = booksView.listener;
                // Without a listener the click does nothing.
                if (listener != null) {
                    NewspaperFilter filter = NewspaperFilters.createBooksFilter(booksView.getContext().getString(R.string.featured), new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.FEATURED, null, null, null, 62), null, 4);
                    listener.onFilterClick(filter);
                }
                return;
            }
            case 9:
                ColorDrawable drawable = ArticleDetailsView.DEFAULT_BACKGROUND;
                ArticleDetailsView articleView = (ArticleDetailsView)t;
                // Opens the full article when it is collapsed and can expand, or when it is a
                // preview with full text available and not yet expanded. && binds tighter than ||.
                if (articleView.isCollapsed() && articleView.canExpand() || articleView.isPreviewMode() && articleView.articleState.article.isFullTextAvailable && !articleView.isExpanded()) {
                    articleView.openFullArticle();
                }
                return;
            case 10:
                ((AppUpdateNotifier)t).updateManager.startUpdate();
                return;
            case 11: {
                PublicationsFilterView publicationsFilterView = (PublicationsFilterView)t;
                PublicationsFilterView.FilterListener filterListener = publicationsFilterView.listener;
                if (filterListener != null) {
                    filterListener.onClose();
                }
                return;
            }
        }
    }
}
