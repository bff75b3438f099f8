package com.evsanor.pressreader.android.core.analytics.customprofiles;

/**
 * Built by its factory for the core component; it holds what it is handed: context.
 */
public final class CustomProfiles {
    public final Object context;

    public CustomProfiles(Object context) {
        this.context = context;
    }
}
