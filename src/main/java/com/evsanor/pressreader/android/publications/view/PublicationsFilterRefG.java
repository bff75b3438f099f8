/*
 * Holds a reference to one publications filter view, set at construction.
 */
package com.evsanor.pressreader.android.publications.view;

public final class PublicationsFilterRefG {
    public final PublicationsFilterView view;

    public PublicationsFilterRefG(PublicationsFilterView view) {
        this.view = view;
    }
}
