/*
 * Quarterly bundle period, used through the shared INSTANCE. It passes 12 to BundlePricePeriod and
 * titles its prices with the per-quarter string resource.
 */
package app.bundle.pricing;

import app.pricing.BundlePricePeriod;

import com.evsanor.pressreader.android.R;

public final class QuarterlyBundlePrice extends BundlePricePeriod {
    public static final QuarterlyBundlePrice INSTANCE = new QuarterlyBundlePrice(12);
    public static final int titleRes = R.string.bundle_price_per_quarter;

    public QuarterlyBundlePrice(int i) {
        super(i);
    }

    @Override // app.pricing.BundlePricePeriod
    public final int getTitleRes() {
        return titleRes;
    }
}
