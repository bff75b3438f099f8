/*
 * An Action whose run step is chosen by kind. Kind 0 deletes the given AutoDeliverySubscription
 * through SubscriptionManager.deleteLocal with the flags false and true. Kind 1 has the
 * ProxyHostResolver resolve the proxy host, but only while isDnsDivergent reports true. Any other
 * kind throws IllegalArgumentException.
 */
package app.articles3;

import app.data.ProxyHostResolver;
import subscription.AutoDeliverySubscription;
import app.subscriptions.SubscriptionManager;

public final class DeferredTask implements io.reactivex.functions.Action {

	public final Object task;
	public final int kind;


	public DeferredTask(int kind, Object task) {
		this.kind = kind;
		this.task = task;
	}

	@Override
	public final void run() {

		switch (kind) {
			case 0:
				SubscriptionManager.deleteLocal((AutoDeliverySubscription) this.task, false, true);
				return;
			case 1:
				ProxyHostResolver hostResolver = (ProxyHostResolver) this.task;
				if (ProxyHostResolver.isDnsDivergent()) {
					hostResolver.resolveProxyHost();
				}
				return;
			default:
				// The publications search re-run (DeferredTaskUnbuilt.java): nothing in this part builds it.
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
