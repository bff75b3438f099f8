/*
 * Holds the app configuration, catalog client, device identifier and Android context together as
 * one set of final fields. It also supplies a date formatter fixed to the year-month-day pattern.
 */
package app.purchase;

import android.content.ContextWrapper;

import app.catalog7.CatalogClient;

import app.device.AppConfig;
import app.device.DeviceIdentifier;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ArticleContext {
    public final AppConfig appConfig;
    public final CatalogClient catalogClient;
    public final ContextWrapper context;
    public final DeviceIdentifier deviceIdentifier;

    public ArticleContext(AppConfig appConfig, CatalogClient catalogClient, DeviceIdentifier deviceIdentifier, ContextWrapper context) {
        this.appConfig = appConfig;
        this.catalogClient = catalogClient;
        this.deviceIdentifier = deviceIdentifier;
        this.context = context;
    }

    public static final class DateFormats {
        /**
         * Returns a new formatter on each call, so callers never share one SimpleDateFormat, which
         * is not thread-safe. The US locale keeps the output independent of the device locale.
         */
        public static final SimpleDateFormat dateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    }
}
