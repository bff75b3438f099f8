/*
 * List row for an article item whose view type comes from span size and hotspot reference. A
 * positive priority on the item overrides that type at construction.
 */
package app.items;

import app.feed.item.ArticleItem;
import app.text.util.DeviceInfo;

public final class ProgressItem extends ListItem {
    public int viewType;

    public ProgressItem(ArticleItem articleItem) {
        super(articleItem);
        this.viewType = 102;
        setSpanSize(articleItem.article.hotspotRef == null && !DeviceInfo.isTablet() ? 2 : articleItem.spanSize);

        int i = articleItem.priority;
        if (i > 0) {
            this.viewType = i;
        }
    }

    @Override // app.items.ListItem
    public final Integer getType() {
        return Integer.valueOf(this.viewType);
    }

    @Override // app.items.ListItem
    public final void setSpanSize(int i) {
        this.spanSize = i;
        if (i == 2) {
            // Span 2 picks 103 without a hotspot reference and 104 with one; other spans keep the
            // current type. For example, a phone article with no hotspot and priority 0 ends as
            // span 2, type 103.
            if (((ArticleItem) item).article.hotspotRef == null) {
                this.viewType = 103;
            } else {
                this.viewType = 104;
            }
        }
    }
}
