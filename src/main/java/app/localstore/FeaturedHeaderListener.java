/*
 * Turns a click on a featured-publications header into a hub item click on that header's first
 * item, sent through the adapter's click handler.
 */
package app.localstore;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView;

import publications.ui.HubItemClickHandler;

public final class FeaturedHeaderListener implements FeaturedPublicationsHeaderView.HeaderClickListener {
    public final PublicationsHubAdapter owner;
    public final HubItemView.FeaturedPublicationsHeader header;

    public FeaturedHeaderListener(PublicationsHubAdapter owner, HubItemView.FeaturedPublicationsHeader header) {
        this.owner = owner;
        this.header = header;
    }

    @Override
    public final void onClick() {
        // The handler is read at click time; when the adapter has no listener, the click does
        // nothing.
        HubItemClickHandler listener = this.owner.listener;
        if (listener != null) {
            listener.onHubItemClicked(this.header.firstItem());
        }
    }
}
