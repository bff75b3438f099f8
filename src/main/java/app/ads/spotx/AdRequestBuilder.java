/*
 * Builds the JSON description of an ad request from device, app, placement, consent and
 * player-size data and sends it as a getAds SdkMessage over the session bus, then blocks up to 15
 * seconds for the reply. requestAds attaches a ResponseFuture to the request before sending so
 * whatever handles the reply, such as ErrorMessageHandler on an error status, can complete it.
 * buildRequestJson fills each section in its own try block, so a failure in one section is only
 * logged and leaves that section partial, empty or null while the rest is still sent.
 * createConfigData reuses the same JSON, and createControlMessage is a stateless helper for
 * ControlMessage envelopes.
 */
package app.ads.spotx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ads.spotx.AdRequest;
import ads.spotx.AdRequestConfig;
import app.adinfo.AdvertisingInfo;
import app.adinfo.AppInfo;
import spotx2.SpotXSetup;
import location.LocationProvider;
import model.AdResult;
import logging.Logger;

import com.brarevio.v4.exceptions.SPXRuntimeException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequestBuilder {
    /**
     * Source of the advertising info, activity, location provider, app info and media types read
     * by buildRequestJson.
     */
    public final SpotXSetup config;
    /**
     * Bus the request goes out on; buildRequestJson casts it to AdContext for the user agent, so
     * it must be one.
     */
    public final MessageBus session;

    public AdRequestBuilder(SpotXSetup appConfig, MessageBus sessionBus) {
        this.config = appConfig;
        this.session = sessionBus;
    }

    /**
     * Blocks the calling thread up to 15 seconds; returns an AdResult built from the reply's
     * adGroup object, or throws SPXRuntimeException on timeout, interruption, execution failure or
     * parse failure, or the error stored on the future.
     */
    public final AdResult requestAds(AdRequest adRequest) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("command", "getAds");
        map.put("data", buildRequestJson(adRequest));
        SdkMessage request = new SdkMessage("SdkMessage", map);
        // The future is attached to the request before it is sent, so a handler reacting to the
        // reply can find it in request.attachments even if the reply arrives at once.
        SdkMessage.ResponseFuture f = request.new ResponseFuture("SdkAdsMessage");
        request.attachments.add(f);
        // Send query
        session.send(request);
        // Wait for the response
        JSONObject result;
        try {
            synchronized (f) {
                SdkMessage message = f.get(15000, TimeUnit.MILLISECONDS);
                // A reply without a JSONObject under adGroup leaves result null rather than
                // failing here.
                Object object = message.payload.get("adGroup");
                result = object instanceof JSONObject ? (JSONObject) object : null;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException | NullPointerException ex) {
            throw new SPXRuntimeException("Failed to send getAds", ex);
        }
        // Checked after the wait: an error placed on the future by an error reply is rethrown as
        // is instead of being parsed.
        if (f.error != null) {
            throw f.error;
        } else {
            try {
                return new AdResult(result);
            } catch (JSONException ex) {
                Logger.log("a", "Failed to parse ads result");
                throw new SPXRuntimeException("Failed to parse ads result", ex);
            }
        }
    }

    /**
     * Puts the control name and params under control and params in a ControlMessage with an empty
     * recipient; static because it needs no builder state.
     */
    public static SdkMessage createControlMessage(String controlName, JSONObject jsonObject) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("control", controlName);
        map.put("params", jsonObject);
        return new SdkMessage("ControlMessage", map);
    }

    /**
     * Output keys are apikey, params, custom, playback, app, imp, device and supplychain; imp is
     * always an empty object. Each section fails on its own; only a failure while assembling the
     * top-level object returns null, which requestAds then sends as its data.
     */
    public final JSONObject buildRequestJson(AdRequest adRequest) {
        SpotXSetup appConfig = this.config;
        AdvertisingInfo task = appConfig.taskHolder;
        Activity activity = appConfig.activity;
        JSONObject deviceJson = new JSONObject();
        try {
            // The id is read first; each later getAdvertisingId call discards its result before
            // limitAdTracking or idType is read, and the same flag is sent as both dnt and lmt.
            deviceJson.put("ifa", task.getAdvertisingId());
            // Throws ClassCastException, outside the JSON catch, if the session is not an
            // AdContext.
            deviceJson.put("ua", ((AdContext) this.session).userAgent);
            deviceJson.put("lang", Locale.getDefault().getLanguage());
            deviceJson.put("make", Build.MANUFACTURER);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("os", "Android");
            deviceJson.put("osv", android.os.Build.VERSION.RELEASE);
            task.getAdvertisingId();
            deviceJson.put("dnt", task.limitAdTracking);
            task.getAdvertisingId();
            deviceJson.put("lmt", task.limitAdTracking);
            LocationProvider locationProvider = appConfig.cacheHolder;
            Location location = locationProvider.lastLocation;
            JSONObject geoObject = new JSONObject();
            // Without a last location every geo field is JSON null; country is also null when the
            // provider has no code, and type is 1 whenever a location exists.
            geoObject.put("country", (location == null || locationProvider.getCountryCode() == null) ? JSONObject.NULL : locationProvider.getCountryCode());
            geoObject.put("lat", location != null ? Double.valueOf(location.getLatitude()) : JSONObject.NULL);
            geoObject.put("lon", location != null ? Double.valueOf(location.getLongitude()) : JSONObject.NULL);
            geoObject.put("type", location != null ? Integer.valueOf(1) : JSONObject.NULL);
            deviceJson.put("geo", geoObject);
        } catch (JSONException e) {
            Logger.log("a", "Failed to create device JSON");
        }
        JSONObject appJson = new JSONObject();
        try {
            AppInfo packageInfo = appConfig.packageInfoHolder;
            JSONObject extJson = new JSONObject();
            JSONObject spotxsdkJson = new JSONObject();
            // The SDK version and name are fixed strings.
            spotxsdkJson.put("ver", "4.10.0");
            spotxsdkJson.put("name", "spotx-sdk-android");
            extJson.put("spotxsdk", spotxsdkJson);
            appJson.put("ext", extJson);
            appJson.put("bundle", packageInfo.packageName);
            // Both uid and id take loadOrCreateUid(); a NumberFormatException here is caught like
            // a JSON failure and leaves app partly filled.
            appJson.put("uid", packageInfo.loadOrCreateUid());
            appJson.put("ver", packageInfo.packageInfo.versionName);
            appJson.put("name", packageInfo.environment.activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
            appJson.put("id", packageInfo.loadOrCreateUid());
        } catch (JSONException | NumberFormatException e) {
            Logger.log("a", "Failed to create app JSON");
        }
        JSONObject impJson = new JSONObject();
        JSONObject paramsJson;
        try {
            paramsJson = adRequest.toJson();
            // placement_type takes the request's requestId, added on top of the request's own
            // toJson output.
            paramsJson.put("placement_type", adRequest.requestId);
            paramsJson.put("platform_type", "android");
            paramsJson.put("vpi", new JSONArray(Arrays.asList(appConfig.mediaTypes)));
            // Consent strings come from the default SharedPreferences under IAB keys and are added
            // only when non-empty.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            String consent = pref.getString("IABConsent_SubjectToGDPR", null);
            if (consent != null && consent.length() > 0) {
                paramsJson.put("regs[gdpr]", consent);
            }
            String consent2 = pref.getString("IABConsent_ConsentString", null);
            if (consent2 != null && consent2.length() > 0) {
                paramsJson.put("user[consent]", consent2);
            }
            String string = pref.getString("IABUSPrivacy_String", null);
            if (string != null && string.length() > 0) {
                paramsJson.put("us_privacy", string);
            }
            String string2 = pref.getString("IABTCF_TCString", null);
            int anInt = pref.getInt("IABTCF_gdprApplies", 0);
            // gdpr_consent also needs IABTCF_gdprApplies equal to 1; a missing key reads as 0 and
            // drops it.
            if (string2 != null && string2.length() > 0 && anInt == 1) {
                paramsJson.put("gdpr_consent", string2);
            }
        } catch (JSONException | NumberFormatException e2) {
            Logger.log("a", "Failed to create param JSON");
            // On any failure params falls back to an empty object, dropping the request's toJson
            // fields and any consent already added.
            paramsJson = new JSONObject();
        }
        JSONObject customJson = null;
        try {
            // The request must be an AdRequestConfig, as this cast is not caught; player size is
            // filled in when either dimension is missing, and then both are overwritten.
            customJson = AdRequestConfig.mapToJson(((AdRequestConfig) adRequest).linearTargets);
            if (!customJson.has("player_width") || !customJson.has("player_height")) {
                int width = adRequest.width;
                int height = adRequest.height;
                int defaultWidth = 640;
                int defaultHeight = 480;
                float density = 1.0f;
                WindowManager wm;
                // Without an activity or window manager the default stays 640×480 with density 1;
                // otherwise the default is the screen size in density-independent units, e.g.
                // 1080×1920 px at density 3.0 gives 360×640.
                if (activity != null && (wm = (WindowManager) activity.getSystemService("window")) != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    density = metrics.density;
                    defaultWidth = (int) (((float) metrics.widthPixels) / density);
                    defaultHeight = (int) (((float) metrics.heightPixels) / density);
                }
                // The requested size is scaled by the same density and used only when both sides
                // reach 20: 600×300 at density 2 gives 300×150 and is used, while 30×600 gives
                // 15×300 and the screen default is kept.
                int scaledWidth = (int) (((float) width) / density);
                int scaledHeight = (int) (((float) height) / density);
                if (scaledWidth >= 20 && scaledHeight >= 20) {
                    defaultHeight = scaledHeight;
                    defaultWidth = scaledWidth;
                }
                customJson.put("player_width", defaultWidth);
                customJson.put("player_height", defaultHeight);
            }
        } catch (JSONException e3) {
            Logger.log("a", "Failed to create custom JSON");
        }
        JSONObject playbackJson = null;
        try {
            // If mapToJson or the put fails, playback may be left null or without the ifatype
            // entry.
            playbackJson = AdRequestConfig.mapToJson(((AdRequestConfig) adRequest).companionTargets);
            task.getAdvertisingId();
            // device[ifatype] takes idType, read after one more getAdvertisingId call.
            playbackJson.put("device[ifatype]", task.idType);
        } catch (JSONException e4) {
            Logger.log("a", "Failed to create playback JSON");
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("apikey", adRequest.apiKey);
            requestJson.put("params", paramsJson);
            requestJson.put("custom", customJson);
            requestJson.put("playback", playbackJson);
            requestJson.put("app", appJson);
            requestJson.put("imp", impJson);
            requestJson.put("device", deviceJson);
            // supplychain takes the request's payload as is.
            requestJson.put("supplychain", ((AdRequestConfig) adRequest).payload);
        } catch (JSONException e5) {
            Logger.log("a", "Failed to create request JSON");
            requestJson = null;
        }
        return requestJson;
    }

    /**
     * The data of the getConfig command (AdSessionBase.fetchConfig): the unit's config is asked for
     * with the same description of the request that the ads are asked with.
     */
    public final JSONObject createConfigData(AdRequest adRequest) {
        return buildRequestJson(adRequest);
    }
}
