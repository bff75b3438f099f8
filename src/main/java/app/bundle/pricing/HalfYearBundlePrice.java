/*
 * Half-year bundle period, used through the shared INSTANCE. It passes 12 to BundlePricePeriod and
 * titles prices with the per-half-year string resource.
 */
package app.bundle.pricing;

import app.pricing.BundlePricePeriod;

import com.evsanor.pressreader.android.R;

public final class HalfYearBundlePrice extends BundlePricePeriod {
    public static final HalfYearBundlePrice INSTANCE = new HalfYearBundlePrice(12);
    public static final int titleRes = R.string.bundle_price_per_half_year;

    public HalfYearBundlePrice(int i) {
        super(i);
    }

    @Override // app.pricing.BundlePricePeriod
    public final int getTitleRes() {
        return titleRes;
    }
}
