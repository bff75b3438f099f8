package listeners;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;

import java.text.ParseException;
import java.util.Date;

import app.actions.ArticleActionListener;
import app.articles.IssueInfo;

/**
 * A tap on one page of a shared page set (kind 3, built by PageSetView.createPageView with the page): the page
 * set's listener opens that issue (its cid and yyyyMMdd date) at the page.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public IndexedClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        PageSetView pageSetView = (PageSetView) target;
        IssueInfo page = (IssueInfo) item;
        ArticleActionListener listener = pageSetView.listener;
        if (listener == null) {
            return;
        }
        Date date = null;
        String compactDate = page.getCompactDate();
        if (compactDate != null) {
            try {
                date = IssueInfo.COMPACT_DATE_FORMAT.parse(compactDate);
            } catch (ParseException e) {
                android.util.Log.w("IndexedClickListener", "page date " + compactDate, e);
            }
        }
        NewspaperInfo info = NewspaperInfo.create(page.getCid(), date);
        info.index = page.getPageNumber();
        listener.onNewspaperChanged(info);
    }
}
