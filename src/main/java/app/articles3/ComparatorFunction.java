/*
 * A two-argument function chosen by kind. Kind 0 casts both arguments to AutoDeliverySubscription
 * and returns the compareTo result of their titles, so a sort orders subscriptions by title. Any
 * other kind throws IllegalArgumentException.
 */
package app.articles3;

import kotlin.jvm.functions.Function2;
import subscription.AutoDeliverySubscription;

public final class ComparatorFunction implements Function2 {

	public final int kind;

	public ComparatorFunction(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object o1, Object o2) {
		switch (kind) {
			case 0:
				AutoDeliverySubscription sub1 = (AutoDeliverySubscription) o1;
				AutoDeliverySubscription sub2 = (AutoDeliverySubscription) o2;
				return sub1.title.compareTo(sub2.title);
			default:
				// The text leaves' collector (ComparatorFunctionUnbuilt.java): app.ast and app.text.util.TextLeaf exist nowhere.
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
