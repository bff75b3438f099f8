package app.feed.item;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.ArrayList;

public final class CatalogItem implements DisplayItem {
    public ArrayList children;
    public long itemId;

    public String title;
    public Publication2 catalogEntry;

    @Override
    public final int getType() {
        // Type 9 is fixed; children and catalogEntry affect neither type, id nor title.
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
}
