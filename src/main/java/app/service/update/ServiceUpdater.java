/*
 * Static helpers that write a Service's data into its row of the services table, matched by a
 * ROWID equal to the service ID. Failures are logged, not thrown, and an ID with no row updates
 * nothing.
 */
package app.service.update;

import android.content.ContentValues;

import app.database.DatabaseQueries;
import app.di5.AppContainer;
import logging.Logger;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

public final class ServiceUpdater extends DatabaseQueries {
    public static void updateService(Service service) {
        // Column names do not follow field names: for example logoUrl goes to client_name, iconUrl
        // to url and modifiedTime to account_number, and registration is stored as activation_type
        // 1 or 0; code that reads the table back has to use the same pairing.
        ContentValues values = new ContentValues();
        values.put("name", service.getName());
        values.put("client_name", service.logoUrl);
        values.put("url", service.iconUrl);
        values.put("application_url", service.bannerUrl);
        values.put("user_name", service.secondaryTitle);
        values.put("activation_number", service.phone);
        values.put("activation_type", Integer.valueOf(service.isRegisteredUser() ? 1 : 0));
        values.put("activation_id", service.getActivationId());
        values.put("online_view_url", service.region);
        values.put("logon_name", service.fallbackTitle);
        values.put("full_name", service.primaryTitle);
        values.put("photo_url", service.reserved);
        values.put("account_number", Long.valueOf(service.modifiedTime));
        try {
            AppContainer.getInstance().databaseHelper.getWritableDatabase().update("services",
                    values, "ROWID = ?", new String[]{String.valueOf(service.serviceId)});
        } catch (Exception exception) {
            Logger.logError(exception);
        }
    }

    /**
     * Replaces only the user_info column, with the JSON object's compact text; other columns are
     * left as they are.
     */
    public static void updateUserInfo(long serviceId, JsonObject json) {
        ContentValues values = new ContentValues();
        values.put("user_info", json.toString());
        try {
            AppContainer.getInstance().databaseHelper.getWritableDatabase()
                    .update("services", values, "ROWID = ?", new String[]{String.valueOf(serviceId)});
        } catch (Exception exception) {
            Logger.logError(exception);
        }
    }
}
