/*
 * Callable that runs one of three blocking jobs chosen by mode, casting payload to the type that
 * mode needs. Mode 0 returns the advertising ID for a DeviceIdentifier's context. Mode 1 pushes
 * the advertising ID and the limit-ad-tracking flag to a BrazeAnalytics' braze client and returns
 * Unit. Any other mode requests an images URL from a Service and returns it.
 */
package app.device;

import android.sax.Element;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.evsanor.pressreader.android.core.Service;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import app.analytics.BrazeAnalytics;
import app.data.ApiRequest;
import kotlin.Unit;
import app.library.FlagOrTextListener;
import app.ui2.MutableRef;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class BackgroundTaskCallable implements Callable {

    public final int mode;
    /**
     * Must match mode, as a DeviceIdentifier for 0, a BrazeAnalytics for 1 and a Service
     * otherwise, or call() throws ClassCastException.
     */
    public final Object payload;

    public BackgroundTaskCallable(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object call() throws Exception {
        switch (mode) {
            case 0: {
                DeviceIdentifier request = (DeviceIdentifier) payload;
                // getAdvertisingIdInfo blocks and may throw IOException or Google Play services
                // exceptions, which call() passes on to its caller, so this must run off the main
                // thread.
                String token = AdvertisingIdClient.getAdvertisingIdInfo(request.getContext()).getId();
                return token;
            }
            case 1: {
                BrazeAnalytics analytics = (BrazeAnalytics) payload;
                AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(analytics.context);
                // A null ID becomes an empty string before it is handed to braze.
                String adId = adIdInfo.getId() != null ? adIdInfo.getId() : "";
                analytics.braze.setGoogleAdvertisingId(adId, adIdInfo.isLimitAdTrackingEnabled());
                return Unit.INSTANCE;
            }
            default: {
                Service replica = (Service) payload;
                // A null Service fails fast here rather than inside the request.
                if (replica == null) throw new IllegalArgumentException("Service is null");

                {
                    // Starts from a default URL and hands the ref to the listener on the
                    // images-url element; whatever the ref holds after request() returns is the
                    // result, so the default comes back when nothing replaced it.
                    MutableRef<String> imageUrl = new MutableRef<>("https://cdn-res.example/res/en-us/g3/t259784075/images/");

                    ApiRequest request = new ApiRequest("get-images-url", false);
                    Element element = request.rootElement.getChild("images-url");
                    element.setEndTextElementListener(new FlagOrTextListener(imageUrl, 2));
                    request.request(replica, null);

                    return imageUrl.value;
                }
            }
        }
    }
}
