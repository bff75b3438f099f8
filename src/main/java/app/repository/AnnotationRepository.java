package app.repository;

import app.books2.BookItem;
import app.palette.BookReadingLocation;
import b10.u_2;
import bookdata.AddOrRemoveBookmarkResult;
import bookdata.BookBookmarks;
import bookdata.BookHighlights;
import bookdata.BookSingleBookmark;
import bookdata.BookSingleHighlight;
import kotlin.Unit;
import io.jalbetix.androidsdk.publication.Locator;

import java.util.List;

/**
 * Every method returns its result wrapped in u_2, so callers must consume that wrapper instead of
 * reading a direct value.
 */
public interface AnnotationRepository {
    u_2<AddOrRemoveBookmarkResult> createAnnotation(BookItem item, List<Locator> positions, Locator position, String message);

    u_2<Unit> removeBookmark(BookItem item,
                             Locator position);

    u_2<BookReadingLocation> getSubscription(BookItem item);

    u_2<Boolean> hasBookmarks(BookItem item, List<Locator> positions);

    u_2<Unit> updateRecentPage(Integer snippetId, boolean isAddedToLibrary);

    u_2<BookHighlights> getAnnotations(BookItem item);

    /**
     * The last known highlight or bookmark is passed together with the item.
     */
    u_2<BookHighlights> syncAnnotations(BookItem item, BookSingleHighlight lastAnnotation);

    u_2<BookBookmarks> exportAnnotations(BookItem item, BookSingleBookmark lastBookmark);

    u_2<BookBookmarks> getExportedAnnotations(BookItem item);

    u_2<BookHighlights> fetchAnnotationList(BookItem item, BookSingleHighlight highlight);
}
