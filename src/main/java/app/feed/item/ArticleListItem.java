/*
 * Feed row holding a list of interests in a plain Object field, with view type 25, no title, and
 * an id from the identity hash code, so each instance gets its own id.
 */
package app.feed.item;

import com.evsanor.pressreader.android.core.onboarding.model.Interest;

import java.util.List;

public final class ArticleListItem implements DisplayItem {
    public final Object articles;

    public ArticleListItem(List<Interest> articles) {
        this.articles = articles;
    }

    @Override
    public final int getType() {
        return 25;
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
