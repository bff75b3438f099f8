/*
 * Turns a services-list callback into a call on TranslationStatusTracker: each accept makes the
 * owner run observeService and ignores the list passed in.
 */
package app.translation;

import app.ui2.ServiceReachabilityManager;

public final class ListConsumer implements ServiceReachabilityManager.ServicesProvider {

    public final TranslationStatusTracker owner;

    public ListConsumer(TranslationStatusTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(java.util.List<? extends com.evsanor.pressreader.android.core.Service> obj) {
        this.owner.observeService();
    }
}
