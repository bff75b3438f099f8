/*
 * Feed row that wraps one ad's publication data, with view type 16, no title, and an id from the
 * instance's identity hash code.
 */
package app.feed.item;

import app.publicationdata.PublicationData;

public final class AdItem implements DisplayItem {
    public final PublicationData ad;

    public AdItem(PublicationData ad) {
        this.ad = ad;
    }

    @Override
    public final int getType() {
        return 16;
    }

    @Override
    public final String getTitle2() {
        return null;
    }

    @Override
    public final long getItemId() {
        return (long) hashCode();
    }
}
