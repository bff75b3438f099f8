/*
 * A click listener whose behaviour is picked by kind, and only kind 1 does anything. For kind 1,
 * the target is taken as a LocalStoreAdapter and the extra as a Region, and the region is passed
 * to the filter view's listener. Every other kind ignores the click.
 */
package app.search2;

import android.view.View;

import com.evsanor.pressreader.android.publications.model.Region;
import com.evsanor.pressreader.android.publications.view.PublicationsFilterListener;
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView;

import app.localstore.LocalStoreAdapter;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object extra;
    public final int kind;
    public final Object target;

    /**
     * Target and extra are untyped. For kind 1 they must be a LocalStoreAdapter and a Region, or
     * onClick throws ClassCastException.
     */
    public MultiActionClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.extra;
        Object obj2 = this.target;
        switch (this.kind) {
            case 1:
                PublicationsFilterListener publicationsFilterCallback = ((LocalStoreAdapter) obj2).getListener();
                // If either listener is null, the click ends silently; the region is cast only
                // after the adapter's listener is found.
                if (publicationsFilterCallback != null) {
                    Region region = (Region) obj;
                    PublicationsFilterView.FilterListener listener = publicationsFilterCallback.view.getListener();
                    if (listener != null) {
                        listener.onRegionSelected(region);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
