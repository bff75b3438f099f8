package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.Locale;

import app.bus.EventBus;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.core.config.Settings;
import io.ExceptionReporter;
import reporting.ErrorReporter;

/**
 * Where the views of the older screens find the application ({@link #App}, {@link #app}, {@link #context}) and the
 * activity that hosts them ({@link #getActivity(Context)}).
 */
public final class ActivityProvider {

    public static final com.evsanor.pressreader.android.App App = com.evsanor.pressreader.android.App.instance;

    public static final com.evsanor.pressreader.android.App app = com.evsanor.pressreader.android.App.instance;

    public static final Context context = com.evsanor.pressreader.android.App.instance;

    private ActivityProvider() {
    }

    /** The activity a view's context belongs to: the context itself or the first activity it wraps. */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /** True for a two-letter ISO country code (in either case). */
    public static boolean isValidCountry(String countryCode) {
        return countryCode != null
                && Arrays.asList(Locale.getISOCountries()).contains(countryCode.toUpperCase(Locale.US));
    }

    /** The application's getters for the files that import this type. */
    public static final class App {

        private App() {
        }

        public static Resources getResources() {
            return com.evsanor.pressreader.android.App.instance.getResources();
        }

        public static String getString(int resId, Object... formatArgs) {
            return com.evsanor.pressreader.android.App.instance.getString(resId, formatArgs);
        }

        public static Settings getSettings() {
            return com.evsanor.pressreader.android.App.instance.getSettings();
        }

        public static EventBus getEventBus() {
            return com.evsanor.pressreader.android.App.instance.getEventBus();
        }

        /** Reports a handled error to the app's exception reporter. */
        public static ErrorReporter getErrorReporter() {
            return error -> {
                ExceptionReporter reporter = AppContainer.getInstance().exceptionReporter;
                if (reporter != null) {
                    reporter.reportException(error);
                }
            };
        }
    }
}
