package lib.app.shared.core.reading.flow.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;

/** A pull on the home feed reloads it; the spinner stops once the reload is done. */
public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final HomeFeedView view;
    private final SwipeRefreshLayout layout;

    public FeedRefreshListener(HomeFeedView view, SwipeRefreshLayout layout) {
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        view.refreshWithCallback(() -> layout.setRefreshing(false));
    }
}
