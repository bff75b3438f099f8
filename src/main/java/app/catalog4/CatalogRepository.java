package app.catalog4;

import app.books2.BookAccessInfo;
import app.books2.BookAccessState;
import app.books2.BookCategory;
import app.books2.BookItem;
import app.books2.BookPagedResult;
import app.books2.BookPurchaseProduct;
import app.books2.BookRenewLicense;
import app.books2.BookSection;
import app.books2.BooksByCategoryWithAggregates;
import app.books2.BooksId;

import app.puzzles.StoreLambda;

import app.ui2.Resource;

import io.reactivex.Single;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.Unit;

import java.util.List;

import library.LibraryBookItem;

public interface CatalogRepository {
    Single<Boolean> observeOnline();

    Resource<BookPagedResult> observeFilters();

    Single<BookPagedResult> searchCatalog(String query, int page, NewspaperFilter newspaperFilter);

    Single<List<BookCategory>> observeCategories();

    Single<BookAccessState> getDownloadState(BookItem bookItem);

    Single<Unit> subscribeTo(LibraryBookItem libraryBookItem);

    boolean isSubscribed(LibraryBookItem libraryBookItem);

    Single<List<BookItem>> listByGroup(BooksId booksId);

    void refresh();

    Single<BookItem> loadItem(String id);

    void clear();

    Single<BooksByCategoryWithAggregates> loadPageInfo(int page);

    Single<BookAccessInfo> loadDetails(BookItem bookItem, boolean forceUpdate);

    List<BookItem> getCachedItems();

    Single<Unit> applyChange(BookPurchaseProduct bookPurchaseProduct);

    Single fetchSection(int index, String key, String value);

    Single observeQuery(BookSection bookSection);

    Single<BookRenewLicense> observeItemState(BookItem bookItem);

    void handleRequest(StoreLambda storeLambda);

    /** The search screen's book search: a page of the query's results (see fetchSection). */
    default Single searchBooks(int limit, String query, String url) {
        return fetchSection(limit, query, url);
    }

    /** The reader's licence renewal for the book (see observeItemState). */
    default Single<BookRenewLicense> renewLicense(BookItem bookItem) {
        return observeItemState(bookItem);
    }

    /** Buys the book's product (see applyChange). */
    default Single<Unit> purchase(BookPurchaseProduct bookPurchaseProduct) {
        return applyChange(bookPurchaseProduct);
    }

    /** Whether the books catalog is available: the catalog shows its Books filter only then (see observeOnline). */
    default Single<Boolean> getBooks() {
        return observeOnline();
    }

    /**
     * The grouped books catalog with at most limit books per category, and its aggregates (genres and languages with
     * their book counts); a limit of 0 asks for the aggregates alone (see loadPageInfo, whose value is the limit).
     */
    default Single<BooksByCategoryWithAggregates> getTopLevelFilters(int limit) {
        return loadPageInfo(limit);
    }
}
