package billing;

/**
 * A store purchase handed to an issue order: the purchased product id and the purchase data the
 * store returned for it.
 */
public final class IapData {
    public final String productId;
    public final String purchaseData;

    public IapData(String productId, String purchaseData) {
        this.productId = productId;
        this.purchaseData = purchaseData;
    }
}
