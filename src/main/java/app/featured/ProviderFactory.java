package app.featured;

import android.content.Context;

import com.braze.Braze;

import app.device.AppConfig;
import app.catalog.dao.RecommendedDao;
import app.di5.ServiceContainer;
import javax.inject.Provider;
import publications.hub.SubscriptionViewModel;
import app.text.util.DeviceInfo;

/**
 * One provider class serves several bindings. classId chooses what get() builds and how the
 * wrapped provider is cast.
 */
public final class ProviderFactory implements Provider {
    public final int classId;
    public final Provider provider;

    public ProviderFactory(Provider provider, int classId) {
        this.classId = classId;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // Each case assumes the wrapped provider has the matching type, or the cast throws
        // ClassCastException. Kind 1's branch is in ProviderFactoryUnbuilt, which nothing builds;
        // any classId other than 0 or 2 builds a SubscriptionViewModel here.
        switch (this.classId) {
            case 0:
                RecommendedDao dao = (RecommendedDao) this.provider.get();
                return new FeaturedLocalDataSource(dao);
            case 2:
                Context context2 = (Context) this.provider.get();
                Braze brazeInstance = Braze.Companion.getInstance(context2);
                java.util.Objects.requireNonNull(brazeInstance);
                return brazeInstance;
            default:
                AppConfig appConfig = (AppConfig) this.provider.get();
                return new SubscriptionViewModel(appConfig);
        }
    }

    /**
     * The extra first argument is ignored, so this builds the same factory as the two-argument
     * constructor.
     */
    public ProviderFactory(Object obj, Provider provider, int classId) {
        this.classId = classId;
        this.provider = provider;
    }
}
