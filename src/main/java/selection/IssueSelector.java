package selection;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

/**
 * The issue chosen on the issue screen: title, date, service and download options.
 */
public final class IssueSelector {

    private IssueSelector() {
    }

    public static final class Selection {
        public String cid;
        public IssueDateInfo selectedDate;
        public Service service;
        public Access access;
        public boolean isWithSupplements;
        public boolean isAutoDownload;
    }

    /**
     * The reader's access to the selected issue: the product that gives it and the days left.
     */
    public static final class Access {
        public String productId;
        public int daysLeft;
        public boolean isTrial;
        public java.util.Set<String> ownedProducts = new java.util.HashSet<>();

        public boolean isOwned(String productId) {
            return productId != null && ownedProducts.contains(productId);
        }
    }
}
