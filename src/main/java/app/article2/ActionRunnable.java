/*
 * Runs one of three deferred steps, picked by action: 0 redraws a flow fragment's list, 1
 * publishes a subscriptions list, and any other value finishes a pending search clear. Callers
 * must pass a target of the type that the chosen branch casts to.
 */
package app.article2;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.search.SearchView;

import java.util.ArrayList;

import app.subscriptions.SubscriptionManager;
import app.ui2.Resource;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            // The step is skipped quietly while the fragment has no list view or the view has no
            // adapter yet.
            RecyclerView recyclerView = ((FlowFragment) this.target).getRecyclerView();
            if (recyclerView != null) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (i != 1) {
            SearchView searchView = ((SearchView.ClearTask) this.target).searchView;
            // The search view's pending-clear handle is dropped before the query is checked.
            searchView.pendingClear = null;
            CharSequence text = searchView.queryTextView.getText();
            // Only an empty query box is reported, so the query listener sees the cleared text.
            if (TextUtils.isEmpty(text)) {
                SearchView.OnQueryTextListener queryListener = searchView.queryListener;
                if (queryListener != null) {
                    queryListener.onQueryTextChange(text.toString());
                }
            }
        } else {
            Resource.Success<?> success = new Resource.Success<>((ArrayList<?>) this.target, false);
            // The list is wrapped as a success with the false flag and pushed to the shared
            // subscriptions observable, which every subscriber receives.
            SubscriptionManager.subscriptionsObservable.onNext((Resource) success);
        }
    }
}
