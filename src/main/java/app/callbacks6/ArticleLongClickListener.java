/*
 * On a long press, highlights the pressed text view and shows a context dialog anchored to it. The
 * dialog lists copy and select all, plus share unless the app configuration disables sharing. Item
 * clicks pass through DismissingItemClickListener to an ArticleTextItemClickListener bound to the
 * article text and dialog. Closing the dialog clears the selection through ArticleDismissListener.
 */
package app.callbacks6;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.ArticleTextItemClickListener;

import app.di5.AppContainer;

public final class ArticleLongClickListener implements View.OnLongClickListener {

    public final ArticleText articleText;
    public final TextView textView;

    public ArticleLongClickListener(ArticleText articleText, TextView textView) {

        this.articleText = articleText;
        this.textView = textView;
    }

    @Override
    public final boolean onLongClick(View view) {
        int state = ArticleText.DEFAULT_STATE;
        ArticleText article = this.articleText;
        // Drops any earlier selection before the pressed text view is highlighted.
        article.clearSelection();
        TextView text = this.textView;
        article.highlight(text);
        String[] items = new String[]{ArticleText.getString(R.string.menu_copy), ArticleText.getString(R.string.select_all), ArticleText.getString(R.string.btn_share)};
        // With sharing disabled, only the share entry is removed, so positions 0 and 1 mean copy
        // and select all in both lists.
        if (AppContainer.getInstance().getAppConfiguration().articles.sharingDisabled)
            items = new String[]{ArticleText.getString(R.string.menu_copy), ArticleText.getString(R.string.select_all)};
        final ContextDialog dialog = new ContextDialog(text.getContext(), R.style.ContextDialog);
        dialog.getDelegate().requestWindowFeature(1);
        ListView listView = new ListView(dialog.getContext());
        dialog.listView = listView;
        dialog.setItems(items);
        ArticleTextItemClickListener itemListener = new ArticleTextItemClickListener(article, dialog);
        DismissingItemClickListener clickListener = new DismissingItemClickListener(dialog, itemListener);
        listView.setOnItemClickListener(clickListener);
        ArticleDismissListener dismissListener = new ArticleDismissListener(article);
        dialog.setOnDismissListener(dismissListener);
        dialog.showAtView(text);
        // Returning false reports the long click as not consumed.
        return false;
    }
}
