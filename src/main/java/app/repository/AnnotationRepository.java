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

    /** The book's reading position (the local and the server copy): getSubscription. */
    default Single<BookReadingLocation> loadLocations(BookItem item) {
        return getSubscription(item);
    }

    /** The book's bookmarks, the newer of the local and the server copy: getExportedAnnotations. */
    default Single<BookBookmarks> loadBookmarks(BookItem item) {
        return getExportedAnnotations(item);
    }

    /** The book's highlights, the newer of the local and the server copy: getAnnotations. */
    default Single<BookHighlights> loadHighlights(BookItem item) {
        return getAnnotations(item);
    }

    /** Drops the bookmark (locally, then on the server): exportAnnotations. */
    default Single<BookBookmarks> deleteBookmark(BookItem item, BookSingleBookmark bookmark) {
        return exportAnnotations(item, bookmark);
    }

    /** Drops the highlight (locally, then on the server): syncAnnotations. */
    default Single<BookHighlights> deleteHighlight(BookItem item, BookSingleHighlight highlight) {
        return syncAnnotations(item, highlight);
    }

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
