/*
 * Turns a "see all" click on a publications header into a hub item click on that header's first
 * item, sent through the adapter's click handler.
 */
package app.localstore;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

import publications.ui.HubItemClickHandler;

public final class PublicationsHeaderListener implements PublicationsHeaderView.HeaderListener {
    public final PublicationsHubAdapter owner;
    public final HubItemView.PublicationsHeader header;

    public PublicationsHeaderListener(PublicationsHubAdapter owner, HubItemView.PublicationsHeader header) {
        this.owner = owner;
        this.header = header;
    }

    @Override
    public final void onSeeAllClick() {
        // The handler is read from the owner at click time; when none is set, the click is
        // ignored.
        HubItemClickHandler listener = this.owner.listener;
        if (listener != null) {
            listener.onHubItemClicked(this.header.firstItem());
        }
    }
}
