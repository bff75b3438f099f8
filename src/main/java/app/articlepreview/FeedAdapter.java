/*
 * Feed adapter that builds section headers itself for view type 1 and passes every other type to
 * the base adapter. Article card types then get a bind callback.
 */
package app.articlepreview;

import android.view.ViewGroup;

import app.feed2.FeedUtils;
import app.ui.compose.SupplementMapFunction;

public final class FeedAdapter extends FeedUtils {
    @Override
    public final ParallaxViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return SectionHeaderHolder.Factory.create(parent);
        }
        ParallaxViewHolder vh = super.createViewHolder(parent, viewType);

        // Article card view types get the bind callback
        switch (viewType) {
            case 2:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:

                // The instanceof check guards against the base adapter returning some other holder
                // class for these types.
                if (vh instanceof ArticleCardHolder) {
                    ((ArticleCardHolder) vh).onBindCallback = new SupplementMapFunction(6);
                }
                break;
        }

        return vh;
    }
}
