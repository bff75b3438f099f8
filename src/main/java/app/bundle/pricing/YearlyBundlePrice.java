/*
 * Yearly bundle period, used through the shared INSTANCE. It passes 12 to BundlePricePeriod and
 * titles prices with the per-year string resource.
 */
package app.bundle.pricing;

import app.pricing.BundlePricePeriod;

import com.evsanor.pressreader.android.R;

public final class YearlyBundlePrice extends BundlePricePeriod {
    public static final YearlyBundlePrice INSTANCE = new YearlyBundlePrice(12);
    public static final int titleRes = R.string.bundle_price_per_year;

    public YearlyBundlePrice(int i) {
        super(i);
    }

    @Override // app.pricing.BundlePricePeriod
    public final int getTitleRes() {
        return titleRes;
    }
}
