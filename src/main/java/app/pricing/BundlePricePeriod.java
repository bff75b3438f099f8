package app.pricing;

/**
 * The billing term of an offer (weekly, monthly, quarterly, half-year, yearly): each term names
 * the string resource that formats a price per that term.
 */
public abstract class BundlePricePeriod {
    public final int value;

    public BundlePricePeriod(int value) {
        this.value = value;
    }

    public abstract int getTitleRes();
}
