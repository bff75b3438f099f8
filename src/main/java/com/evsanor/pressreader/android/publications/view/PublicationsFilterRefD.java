/*
 * Holds a reference to one publications filter view, set at construction.
 */
package com.evsanor.pressreader.android.publications.view;

public final class PublicationsFilterRefD {
    public final PublicationsFilterView view;

    public PublicationsFilterRefD(PublicationsFilterView view) {
        this.view = view;
    }
}
