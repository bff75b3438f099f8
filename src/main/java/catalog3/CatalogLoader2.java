/*
 * Adapts catalog loading to an RxJava flatMap step. Each XML node passed to apply() becomes a
 * Single that runs a CatalogLoader3 on the computation scheduler. The same maps, issue list and
 * pending queue given to the constructor are handed by reference to every loader it creates, so
 * they are shared by every load this function starts.
 */
package catalog3;

import io.reactivex.schedulers.Schedulers;
import app.xml.XmlNode;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleFromCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class CatalogLoader2 implements Function<XmlNode, io.reactivex.SingleSource<java.util.List<com.evsanor.pressreader.android.core.catalog.Publication2>>> {
    public final CategoryParser repository;
    public final HashMap categoryMap;
    public final HashMap dateMap;
    public final ArrayList issues;
    public final HashMap layoutMap;
    public final HashMap imageMap;
    public final LinkedList pending;

    public CatalogLoader2(CategoryParser repository, HashMap categoryMap, HashMap dateMap, ArrayList issues, HashMap layoutMap, HashMap imageMap, LinkedList pending) {
        this.repository = repository;
        this.categoryMap = categoryMap;
        this.dateMap = dateMap;
        this.issues = issues;
        this.layoutMap = layoutMap;
        this.imageMap = imageMap;
        this.pending = pending;
    }

    /**
     * The loader is wrapped in SingleFromCallable, so it runs only when the Single is subscribed,
     * and then on a computation thread.
     */
    public final io.reactivex.SingleSource<java.util.List<com.evsanor.pressreader.android.core.catalog.Publication2>> apply(XmlNode node) {
        return new SingleFromCallable<java.util.List<com.evsanor.pressreader.android.core.catalog.Publication2>>(new CatalogLoader3(repository, node, categoryMap, dateMap, issues, layoutMap, imageMap, pending)).subscribeOn(Schedulers.computation());
    }
}
