/*
 * Holds a reference to one banners view for later access.
 */
package com.evsanor.pressreader.android.publications.view;

public final class BannersHolder {
    public final BannersView banners;

    public BannersHolder(BannersView view) {
        banners = view;
    }
}
