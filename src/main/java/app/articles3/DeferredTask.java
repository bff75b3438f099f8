package app.articles3;

import app.data.ProxyHostResolver;
import subscription.AutoDeliverySubscription;
import app.subscriptions.SubscriptionManager;
import publications.hub.PublicationsListViewModel;

public final class DeferredTask implements io.reactivex.functions.Action {

	public final Object task;
	public final int kind;


	public DeferredTask(int kind, Object task) {
		this.kind = kind;
		this.task = task;
	}

	@Override
	public final void run() {

		// kind selects both the work and the cast of task, so the two must match.
		switch (kind) {
			case 0:
				SubscriptionManager.deleteLocal((AutoDeliverySubscription) this.task, false, true);
				return;
			case 1:
				ProxyHostResolver hostResolver = (ProxyHostResolver) this.task;
				// The proxy host is resolved only when isDnsDivergent reports true.
				if (ProxyHostResolver.isDnsDivergent()) {
					hostResolver.resolveProxyHost();
				}
				return;
			default:
				PublicationsListViewModel localTask = (PublicationsListViewModel) this.task;
				// Re-runs the search with the filter's pending query.
				localTask.search(localTask.searchRepository.filter.pendingQuery);
				break;
		}
	}
}
