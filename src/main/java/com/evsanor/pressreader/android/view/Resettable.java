package com.evsanor.pressreader.android.view;

/**
 * A screen that can go back to its first page (the library when it is opened anew).
 */
public interface Resettable {

    /** Closes whatever is open above the first page. */
    void resetToRoot();
}
