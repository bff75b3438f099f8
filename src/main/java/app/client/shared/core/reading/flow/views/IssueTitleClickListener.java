package app.client.shared.core.reading.flow.views;

import android.view.View;
import android.view.ViewParent;

import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;

/** The title of an issue's list: the list goes back to its first article. */
public final class IssueTitleClickListener implements View.OnClickListener {
    public static final IssueTitleClickListener INSTANCE = new IssueTitleClickListener();

    @Override
    public void onClick(View v) {
        IssueTextView view = enclosing(v);
        if (view != null) {
            view.recyclerView.scrollToPosition(0);
        }
    }

    /** The issue list a toolbar view belongs to, or null. */
    public static IssueTextView enclosing(View v) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof IssueTextView)) {
            parent = parent.getParent();
        }
        return (IssueTextView) parent;
    }
}
