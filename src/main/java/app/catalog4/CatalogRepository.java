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

import b10.u_2;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.Unit;

import java.util.List;

import library.LibraryBookItem;

public interface CatalogRepository {
    u_2<Boolean> observeOnline();

    Resource<BookPagedResult> observeFilters();

    u_2 searchCatalog(String query, int page, NewspaperFilter newspaperFilter);

    u_2<List<BookCategory>> observeCategories();

    u_2<BookAccessState> getDownloadState(BookItem bookItem);

    u_2<Unit> subscribeTo(LibraryBookItem libraryBookItem);

    boolean isSubscribed(LibraryBookItem libraryBookItem);

    u_2<List<BookItem>> listByGroup(BooksId booksId);

    void refresh();

    u_2<BookItem> loadItem(String id);

    void clear();

    u_2<BooksByCategoryWithAggregates> loadPageInfo(int page);

    u_2<BookAccessInfo> loadDetails(BookItem bookItem, boolean forceUpdate);

    List<BookItem> getCachedItems();

    u_2<Unit> applyChange(BookPurchaseProduct bookPurchaseProduct);

    u_2 fetchSection(int index, String key, String value);

    u_2 observeQuery(BookSection bookSection);

    u_2<BookRenewLicense> observeItemState(BookItem bookItem);

    void handleRequest(StoreLambda storeLambda);
}
