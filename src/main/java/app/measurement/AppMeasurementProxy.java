/*
 * Declares the measurement operations a caller can invoke: logging events, generating event IDs,
 * reading the app and instance identifiers and current screen details, and reading or changing
 * user properties, conditional user properties, the user ID and default event parameters.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementProxy {
    long generateEventId();

    String getGmpAppId();

    String getAppInstanceId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    List getConditionalUserProperties(String packageName, String conditionalUserPropertyName);

    void setConditionalUserProperty(Bundle conditionalUserProperty, String packageName, String origin);

    Map getUserProperties(String packageName, String userPropertyName, boolean includeInternal);

    void setDefaultEventParameters(Bundle defaults);

    void setUserId(String userId);

    void deleteUserProperty(String name);

    int getMaxUserProperties(String originPackageName);

    void logEvent(Bundle bundle, String origin, String name);
}
