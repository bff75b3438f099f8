/*
 * When the recycler view's measured width changes, stores the new width in the publications hub
 * adapter. It then asks the adapter to rebind every item that is a publications row, so those rows
 * can lay out again for the new width.
 */
package publications.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.publications.model.HubItemView;

import app.localstore.PublicationsHubAdapter;

public final class PublicationsRowRefresher implements View.OnLayoutChangeListener {
    public final PublicationsFragment fragment;
    public final RecyclerView recyclerView;

    public PublicationsRowRefresher(PublicationsFragment publicationsFragment, RecyclerView recyclerView) {
        this.fragment = publicationsFragment;
        this.recyclerView = recyclerView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        PublicationsHubAdapter publicationsHubAdapter = this.fragment.sectionAdapter;
        // Returns early when there is no adapter or the width is unchanged, so ordinary layout
        // passes cause no rebinding.
        if (publicationsHubAdapter == null || publicationsHubAdapter.availableWidth == this.recyclerView.getMeasuredWidth()) {
            return;
        }
        publicationsHubAdapter.availableWidth = this.recyclerView.getMeasuredWidth();
        int itemCount = publicationsHubAdapter.getItemCount();
        // i10 holds the start index of the current run of consecutive publications rows, or -1
        // outside a run. Each run is notified as one range. For example, items [row, row, other,
        // row] give ranges (0, 2) and then (3, 1).
        int i10 = -1;
        for (int i11 = 0; i11 < itemCount; i11++) {
            if (publicationsHubAdapter.getCurrentList().get(i11) instanceof HubItemView.PublicationsRow) {
                if (i10 == -1) {
                    i10 = i11;
                }
            } else if (i10 != -1) {
                publicationsHubAdapter.notifyItemRangeChanged(i10, i11 - i10);
                i10 = -1;
            }
        }
        // Notifies a run that reaches the end of the list, which the loop itself never closes.
        if (i10 != -1) {
            publicationsHubAdapter.notifyItemRangeChanged(i10, publicationsHubAdapter.getItemCount() - i10);
        }
    }
}
