/*
 * Mutable feed row for a catalog block: a title that serves as the row's feed token, an id, one
 * publication entry and the child publications shown in the row, with view type 9. The public
 * fields and the getter/setter pairs read and write the same storage, so setToken changes
 * getTitle2 and setId changes getItemId.
 */
package app.feed.item;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.ArrayList;

public final class CatalogItem implements DisplayItem {
    /**
     * Null until setPublications runs.
     */
    public ArrayList children;
    /**
     * Stays 0 until setId or a direct write sets it; getId and getItemId both return it.
     */
    public long itemId;

    public String title;
    public Publication2 catalogEntry;

    @Override
    public final int getType() {
        return 9;
    }


    @Override
    public final long getItemId() {
        return this.itemId;
    }

    @Override
    public final String getTitle2() {
        return this.title;
    }

    /** The feed block's publications (the children shown in the row). */
    public ArrayList getPublications() {
        return this.children;
    }

    public void setPublications(ArrayList publications) {
        this.children = publications;
    }

    public long getId() {
        return this.itemId;
    }

    public void setId(long id) {
        this.itemId = id;
    }

    /** The row's feed token, which is its title2. */
    public void setToken(String token) {
        this.title = token;
    }

    public Publication2 getPublication() {
        return this.catalogEntry;
    }

    public void setPublication(Publication2 publication) {
        this.catalogEntry = publication;
    }
}
