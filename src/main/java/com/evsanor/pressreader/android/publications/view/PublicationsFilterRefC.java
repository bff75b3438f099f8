/*
 * Holds a reference to one publications filter view, set at construction.
 */
package com.evsanor.pressreader.android.publications.view;

public final class PublicationsFilterRefC {
    public final PublicationsFilterView view;

    public PublicationsFilterRefC(PublicationsFilterView view) {
        this.view = view;
    }
}
