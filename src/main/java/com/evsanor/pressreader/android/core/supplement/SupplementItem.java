package com.evsanor.pressreader.android.core.supplement;

/** A supplement of a title as the order screen lists it under the title: its cid and title. */
public final class SupplementItem {
    public final String cid;
    public final String title;

    public SupplementItem(String cid, String title) {
        this.cid = cid;
        this.title = title;
    }
}
