/*
 * Holds a reference to one publications filter view, set at construction.
 */
package com.evsanor.pressreader.android.publications.view;

public final class PublicationsFilterRefF {
    public final PublicationsFilterView view;

    public PublicationsFilterRefF(PublicationsFilterView view) {
        this.view = view;
    }
}
