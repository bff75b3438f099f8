package articlepreview;

import android.view.View;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.articlepreview.ParallaxViewHolder;
import app.feed.item.DisplayItem;
import app.feed.item.TitleItem;
import app.search2.FeedSource;
import app.theme.ArticleTheme;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

/**
 * Section title row of the home feed (title items and section titles).
 */
public final class SectionViewHolder extends ParallaxViewHolder {
    public final TextView title;

    public SectionViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener,
            ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {
        if (title != null && item instanceof TitleItem) {
            title.setText(((TitleItem) item).title);
        }
    }
}
