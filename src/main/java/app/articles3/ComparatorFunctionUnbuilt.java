/**
 * The default kind of app.articles3.ComparatorFunction (appends the evaluated text leaves to a collector), kept
 * verbatim: no code builds it, and app.ast (ArrayCollector, Element) and app.text.util.TextLeaf exist nowhere.
 */
import app.ast.ArrayCollector;
import app.ast.Element;
import app.text.util.TextLeaf;
class ComparatorFunctionUnbuilt {
	public final Object invoke(Object o1, Object o2) {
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
