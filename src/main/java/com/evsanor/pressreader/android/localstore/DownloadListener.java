package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.mylibrary.LibraryGroupItem;

/**
 * Follows the download of a library issue: names the issue followed and is told when its
 * download state changes. The issue views redraw (refresh); the order screen also updates its
 * button (onStateChanged, which ends in refresh unless overridden).
 */
public interface DownloadListener {

    LibraryGroupItem getMyLibraryGroupItem();

    default void onStateChanged() {
        refresh();
    }

    default void refresh() {
    }
}
