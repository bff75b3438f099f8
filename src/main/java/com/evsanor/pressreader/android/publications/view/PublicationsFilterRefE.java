/*
 * Holds a reference to one publications filter view, set at construction.
 */
package com.evsanor.pressreader.android.publications.view;

public final class PublicationsFilterRefE {
    public final PublicationsFilterView view;

    public PublicationsFilterRefE(PublicationsFilterView view) {
        this.view = view;
    }
}
