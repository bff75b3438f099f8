package app.factory2;

import app.library.MyLibraryCatalog;

/** Finds items of the user's library; the catalog is looked up on first use. */
public interface GetMyLibraryItemUseCase {
    kotlin.Lazy<MyLibraryCatalog> getCatalog();
}
