package app.client.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;

/** The contents button of an issue's list: the list moves to the article of the current page. */
public final class TocButtonClickListener implements View.OnClickListener {
    public static final TocButtonClickListener INSTANCE = new TocButtonClickListener();

    @Override
    public void onClick(View v) {
        IssueTextView view = IssueTitleClickListener.enclosing(v);
        if (view != null) {
            view.scrollToArticleIndex(null);
        }
    }
}
