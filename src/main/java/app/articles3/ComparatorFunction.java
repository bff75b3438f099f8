package app.articles3;

import app.ast.ArrayCollector;
import app.ast.Element;
import kotlin.jvm.functions.Function2;
import subscription.AutoDeliverySubscription;
import app.text.util.TextLeaf;

/**
 * Kind 0 compares subscriptions by title. Other kinds append evaluated text leaves to a collector,
 * so only kind 0 returns a number usable by ComparatorAdapter.
 */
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
				ArrayCollector collector = (ArrayCollector) o1;
				Element.Spec spec = (Element.Spec) o2;
				// Non-text specs are skipped. values and nodes must have room for one more entry
				// at index size.
				if (spec instanceof TextLeaf) {
					TextLeaf textLeaf = (TextLeaf) spec;
					Object evaluation = textLeaf.evaluate(collector.context);
					int sz = collector.size;
					collector.values[sz] = evaluation;
					collector.size = sz + 1;
					collector.nodes[sz] = textLeaf;
				}
				return collector;
		}
	}
}
