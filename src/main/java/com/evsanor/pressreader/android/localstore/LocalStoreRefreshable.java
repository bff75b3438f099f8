package com.evsanor.pressreader.android.localstore;

/**
 * A page of the store screen's page stack: the screen refreshes, validates and pauses every page,
 * and titles the breadcrumb with the pages' titles.
 */
public interface LocalStoreRefreshable {

    /** Loads the page's items again. */
    void refresh();

    /** Reloads the items of the page's filter in the background. */
    void reloadData();

    /** Swaps stale services of the page's filter for the registered ones; false if one is gone. */
    boolean validateServices();

    /** Dismisses the page's open menu. */
    void closeMenu();

    String getTitle();

    /** A page stays on the stack only while its services are still known. */
    default boolean isValid() {
        return validateServices();
    }

    /** The screen pauses: the page closes its open menu. */
    default void pause() {
        closeMenu();
    }
}
