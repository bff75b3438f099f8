/*
 * Loads online-view base URLs into OnlineViewResource entries, either from the get-base-urls call
 * or from a bundled XML asset. Both paths register the same SAX listeners through
 * bindBaseUrlListeners. loadBaseUrls fills the shared resourcesByName map. fetchBaseUrl fills a
 * private map holding one fresh OnlineViewService and reads its pending URL.
 */
package app.data;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;

import app.auth.FlagNListener;
import app.cache.file.IoUtils;
import app.di5.AppContainer;
import app.onlineview.OnlineViewResource;
import app.service.update.ServiceUpdater;
import app.ui2.MutableRef;
import app.ui2.NetworkUtils;
import app.ui2.ServiceReachabilityManager;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class BaseUrlLoader {
    /**
     * Because the map has a single entry keyed by mName, the parse touches only this new resource;
     * its peekPending value after the request is the result.
     */
    public static String fetchBaseUrl(Service service) throws Exception {
        OnlineViewResource onlineViewService = new OnlineViewResource.OnlineViewService();
        HashMap hashMap = new HashMap();
        hashMap.put(onlineViewService.mName, onlineViewService);
        ApiRequest apiRequest = new ApiRequest("get-base-urls", false);
        apiRequest.hasActivation = false;
        bindBaseUrlListeners(hashMap, apiRequest.responseElement);
        apiRequest.request(service, null);
        return onlineViewService.peekPending();
    }

    // Asks each reachable service for the base URLs; falls back to the bundled defaults when none answers
    public static boolean loadBaseUrls(Context context, boolean loadLocally) {
        InputStream inputStream = null;
        Throwable th = null;
        // The network is tried only when the call is not forced local and the device is connected.
        // If no service is reachable, every core service is tried instead, ordered by
        // sortWithPreferred around the current service.
        if (!loadLocally && NetworkUtils.isConnected()) {
            ArrayList services = AppContainer.getInstance().getServiceReachability().getServices(true);
            if (services.isEmpty()) {
                ServiceReachabilityManager serviceReachability = AppContainer.getInstance().getServiceReachability();
                services = new ArrayList(AppContainer.getInstance().getCoreServiceManager().getServices());
                serviceReachability.sortWithPreferred(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), services);
            }
            Iterator it = services.iterator();
            while (it.hasNext()) {
                Service service = (Service) it.next();
                // The first service whose request does not throw ends the method with true. A
                // failure is logged and kept in th, and the next service is tried.
                try {
                    ApiRequest apiRequest = new ApiRequest("get-base-urls", false);
                    apiRequest.hasActivation = false;
                    bindBaseUrlListeners(OnlineViewResource.resourcesByName, apiRequest.responseElement);
                    apiRequest.request(service, null);
                    OnlineViewResource onlineViewResource = OnlineViewResource.onlineViewResource;
                    String peekPending = onlineViewResource == null ? null : onlineViewResource.peekPending();
                    // A non-empty pending value that differs from the service's region replaces
                    // the region and the service goes to ServiceUpdater.updateService. An empty or
                    // equal value changes nothing.
                    if (!TextUtils.isEmpty(peekPending) && !peekPending.equals(service.region)) {
                        service.region = peekPending;
                        ServiceUpdater.updateService(service);
                    }
                    return true;
                } catch (Throwable th2) {
                    th = th2;
                    logging.Logger.e(th2);
                }
            }
        }
        // This point is reached when offline, when forced local, or after every service failed;
        // the bundled asset is then parsed into the same map. A parse failure is only logged.
        try {
            inputStream = context.getAssets().open("resources/get-base-urls.xml");
            RootElement rootElement = new RootElement("nd");
            bindBaseUrlListeners(OnlineViewResource.resourcesByName, rootElement.getChild("response"));
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Throwable th3) {
            try {
                logging.Logger.e(th3);
            } catch (Throwable th4) {
                IoUtils.closeQuietly(inputStream);
                throw th4;
            }
        }
        IoUtils.closeQuietly(inputStream);
        // After the defaults load, the last service failure, if any, is thrown wrapped in
        // RuntimeException. A return of false therefore means no network attempt failed.
        if (th != null) {
            throw new RuntimeException(th);
        }
        return false;
    }

    /**
     * Each call creates one MutableRef: ServiceVersionListener stores in it the resource named by
     * each service element, and FlagNListener receives that same ref for the url text.
     */
    public static void bindBaseUrlListeners(AbstractMap abstractMap, Element element) {
        MutableRef ref = new MutableRef<>();
        element.getChild("service").setStartElementListener(new ServiceVersionListener(ref, abstractMap));
        element.getChild("service").getChild("url").setEndTextElementListener(new FlagNListener(ref, 2));
    }
}
