/*
 * Turns each bundle start element's attributes into a BundleStatus and appends it to the target
 * SubscriptionInfo's subscriptions.
 */
package app.data;

import android.sax.StartElementListener;

import app.bundles.BundleStatus;
import app.ui2.SubscriptionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

public final class BundleBalanceListener implements StartElementListener {
    public final SubscriptionInfo target;

    public BundleBalanceListener(SubscriptionInfo subscriptionInfo) {
        this.target = subscriptionInfo;
    }

    @Override
    public final void start(Attributes attributes) {
        SubscriptionInfo subscriptionInfo = this.target;
        try {
            String bundleId = attributes.getValue("bundle-id");
            String userBundleId = attributes.getValue("user-bundle-id");
            // Either trial attribute equal to "1" marks a trial; an absent attribute or any other
            // value counts as false.
            boolean isTrial = "1".equals(attributes.getValue("is-free-trial-bundle"))
                    || "1".equals(attributes.getValue("is-trial"));
            String superiorBundles = attributes.getValue("superior-bundles");
            List emptyList = new ArrayList<>();
            // A comma list is split into its parts, so "a,b" gives [a, b], and a missing attribute
            // gives an empty list.
            List superiorList = superiorBundles != null ? Arrays.asList(superiorBundles.split(",")) : emptyList;
            String initialBalance = attributes.getValue("initial-balance");
            String balance = attributes.getValue("balance");
            long finishDate = com.google.android.gms.internal.icing.ServerDateParser.y(attributes.getValue("finish-date")).getTime();
            String productId = attributes.getValue("product-id");
            String issueStart = attributes.getValue("issue-start-date");
            // Each issue date falls back to 0 when its attribute is absent, while finish-date is
            // always passed to ServerDateParser.y.
            long issueStartDate = issueStart != null ? com.google.android.gms.internal.icing.ServerDateParser.y(issueStart).getTime() : 0L;
            String issueFinish = attributes.getValue("issue-finish-date");
            long issueFinishDate = issueFinish != null ? com.google.android.gms.internal.icing.ServerDateParser.y(issueFinish).getTime() : 0L;
            BundleStatus bundleStatus = new BundleStatus(isTrial, finishDate, bundleId, productId, userBundleId, issueStartDate, issueFinishDate, initialBalance, balance, superiorList);
            subscriptionInfo.subscriptions.add(bundleStatus);
        } catch (Exception e) {
            String simpleName = PreloadCache.class.getSimpleName();
            logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
            logger.tag(simpleName);
            logger.e("Unable to process bundle info");
        }
    }
}
