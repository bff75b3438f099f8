package com.evsanor.pressreader.android.core.catalog;

/** A title (cid) that the user's purchase of a flexible bundle covers (get-active-user-bundles). */
public final class PurchasedBundleCid {
    public final String cid;

    public PurchasedBundleCid(String cid) {
        this.cid = cid;
    }
}
