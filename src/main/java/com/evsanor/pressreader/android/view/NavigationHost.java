package com.evsanor.pressreader.android.view;

/**
 * A screen that stacks pages (the local store's catalog levels) and can pop them.
 */
public interface NavigationHost {

    /** Pops the pages above {@code depth}, leaving {@code depth + 1} pages. */
    void popToDepth(int depth);

    /** Pops every page but the first. */
    void popAll();
}
