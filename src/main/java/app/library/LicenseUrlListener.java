package app.library;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.Service;

import app.ui2.MutableRef;

/**
 * The library XML's licence address of the item being parsed (held in composer): added to its
 * licenseUrls, which the licence download fetches. With no current item nothing is added.
 */
public final class LicenseUrlListener implements EndTextElementListener {

    public final MyLibraryCatalog owner;
    public final MutableRef composer;
    public final Service service;

    public LicenseUrlListener(MyLibraryCatalog owner, MutableRef composer, Service service) {
        this.owner = owner;
        this.composer = composer;
        this.service = service;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) composer.value;
        if (item != null && body != null && !body.isEmpty()) {
            item.licenseUrls.add(body);
        }
    }
}
