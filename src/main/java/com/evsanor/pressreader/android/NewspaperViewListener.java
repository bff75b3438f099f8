package com.evsanor.pressreader.android;

/**
 * A listener of the page reader held by the page slider; view is the reader it reports to.
 */
public class NewspaperViewListener {
    public final NewspaperView view;

    public NewspaperViewListener(NewspaperView view) {
        this.view = view;
    }
}
