/*
 * Runs one of three UI actions chosen by kind, with target cast to the type that action needs, so
 * a target of another type throws ClassCastException. Kind 0 refreshes a home feed fragment, kind
 * 3 resets a page slider, and every other kind sends a playback update to a radio fragment.
 */
package app.ui.dispatch;


import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.layout.ContentBinding;
import app.layout.RootViewBinding;

import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;






import app.radio2.PlaybackAction;
import app.radio2.RadioFragment;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HomeFeedFragment fragment = (HomeFeedFragment) this.target;
                RecyclerView recyclerView = fragment.getRecyclerView();
                if (recyclerView != null) {
                    // Setting the adapter again makes the RecyclerView rebind its items; this is
                    // skipped when getRecyclerView returns null.
                    recyclerView.setAdapter(fragment.getAdapter());
                }
                // Each link of the binding chain may be null, so the refresh indicator is stopped
                // only when the binding, its content and its view are all present.
                ContentBinding contentBinding = fragment.binding;
                if (contentBinding != null) {
                    RootViewBinding rootViewBinding = contentBinding.content;
                    if (rootViewBinding != null) {
                        SwipeRefreshLayout swipeRefreshLayout = rootViewBinding.getView();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                return;
            case 3:
                ((PageSliderView) this.target).resetToPages();
                return;
            // Default covers kinds 1, 2 and every value other than 0 and 3; a new Update event is
            // built on each run.
            default:
                PlaybackAction.Update action = new PlaybackAction.Update();
                ((RadioFragment) this.target).sendEvent(action);
                return;
        }
    }
}
