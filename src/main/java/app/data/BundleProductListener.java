/*
 * Builds a BundleProduct from each product start element's attributes and appends it to the shared
 * list, so products keep document order.
 */
package app.data;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import java.util.LinkedList;

import org.xml.sax.Attributes;

import app.util.DateFormats;

public final class BundleProductListener implements StartElementListener {
    public final LinkedList products;

    public BundleProductListener(LinkedList linkedList) {
        this.products = linkedList;
    }

    @Override
    public final void start(Attributes attributes) {
        LinkedList linkedList = this.products;
        // If id is not an int, parseInt throws out of start. The three flags are true only for
        // "1". issue-date-to goes through DateFormats.parseIntOr with 10 and 1, then into the
        // IssueDateLimit along with its type.
        BundleProduct bundleProduct = new BundleProduct(Integer.parseInt(attributes.getValue("id")), attributes.getValue("product-name"), "1".equals(attributes.getValue("is-subscription")), "1".equals(attributes.getValue("non-consumable")), "1".equals(attributes.getValue("is-renewable")), attributes.getValue("price"), new BundleProduct.IssueDateLimit(DateFormats.parseIntOr(10, 1, attributes.getValue("issue-date-to")), attributes.getValue("issue-date-to-type")));
        linkedList.add(bundleProduct);
    }
}
