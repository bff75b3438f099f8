package lib.app.shared.core.reading.flow.list;

import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

/** The top news list: scrolling down hides the screen's toolbar, scrolling up shows it again. */
public class TopNewsScrollListener extends RecyclerView.OnScrollListener {
    public boolean toolbarVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean visible = dy <= 0;
        if (dy == 0 || visible == toolbarVisible) {
            return;
        }
        ViewParent parent = recyclerView.getParent();
        while (parent != null && !(parent instanceof FlowBlockListView)) {
            parent = parent.getParent();
        }
        if (parent != null && ((FlowBlockListView) parent).listener != null) {
            toolbarVisible = visible;
            ((FlowBlockListView) parent).listener.setToolbarVisible(visible);
        }
    }
}
