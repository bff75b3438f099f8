/*
 * Weekly bundle period, used through the shared INSTANCE. It passes 12 to BundlePricePeriod and
 * titles prices with the per-week string resource.
 */
package app.bundle.pricing;

import app.pricing.BundlePricePeriod;

import com.evsanor.pressreader.android.R;

public final class WeeklyBundlePrice extends BundlePricePeriod {
    public static final WeeklyBundlePrice INSTANCE = new WeeklyBundlePrice(12);
    public static final int titleRes = R.string.bundle_price_per_week;

    public WeeklyBundlePrice(int i) {
        super(i);
    }

    @Override // app.pricing.BundlePricePeriod
    public final int getTitleRes() {
        return titleRes;
    }
}
