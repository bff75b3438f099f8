package app.repository;

import app.books2.BookItem;
import app.palette.BookReadingLocation;
import io.reactivex.Single;
import bookdata.AddOrRemoveBookmarkResult;
import bookdata.BookBookmarks;
import bookdata.BookHighlights;
import bookdata.BookSingleBookmark;
import bookdata.BookSingleHighlight;
import kotlin.Unit;
import io.jalbetix.androidsdk.publication.Locator;

import java.util.List;

/**
 * Every method returns its result wrapped in Single, so callers must consume that wrapper instead of
 * reading a direct value.
 */
public interface AnnotationRepository {
    Single<AddOrRemoveBookmarkResult> createAnnotation(BookItem item, List<Locator> positions, Locator position, String message);

    Single<Unit> removeBookmark(BookItem item,
                             Locator position);

    /** Saves the reader's position in the book (locally, then on the server): removeBookmark's body. */
    default Single<Unit> saveReadingLocation(BookItem item, Locator position) {
        return removeBookmark(item, position);
    }

    Single<BookReadingLocation> getSubscription(BookItem item);

    Single<Boolean> hasBookmarks(BookItem item, List<Locator> positions);

    Single<Unit> updateRecentPage(Integer snippetId, boolean isAddedToLibrary);

    Single<BookHighlights> getAnnotations(BookItem item);

    /**
     * The last known highlight or bookmark is passed together with the item.
     */
    Single<BookHighlights> syncAnnotations(BookItem item, BookSingleHighlight lastAnnotation);

    Single<BookBookmarks> exportAnnotations(BookItem item, BookSingleBookmark lastBookmark);

    Single<BookBookmarks> getExportedAnnotations(BookItem item);

    Single<BookHighlights> fetchAnnotationList(BookItem item, BookSingleHighlight highlight);
}
