/*
 * Turns an error response body and its status code into an exception that carries a user-facing
 * message. The constructor starts from the generic network-error string. If the body looks like a
 * JSON object, it takes Message or message, records resourceKey, and calls localizeError, which
 * swaps in localized text for three validator keys and for the IssuesIsInArchive message. Parse
 * failures are logged at debug level and leave the generic message in place.
 */
package com.evsanor.pressreader.android.core.net.exception;

import android.content.ContextWrapper;

import logging.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import app.settings.SettingsJsonParser;

public class JsonException extends Exception {
    public String message;
    public final int statusCode;
    public String resourceKey;

    public JsonException(String json, int statusCode) {
        super();
        this.statusCode = statusCode;
        android.content.Context contextWrapper = AppContainer.getInstance().appContext;
        message = contextWrapper.getString(R.string.error_network_error);
        // Only bodies starting with "{" are parsed. Arrays, plain text, or a leading space keep
        // the generic message and a null resourceKey.
        if (json != null && json.startsWith("{")) {
            try {
                JsonElement element = new JsonParser().parse(json);
                if (element.isJsonObject()) {
                    // "Message" is checked before "message", so the capitalized field wins when
                    // both are present.
                    if (element.getAsJsonObject().has("Message")) {
                        message = element.getAsJsonObject().get("Message").getAsString();
                    } else if (element.getAsJsonObject().has("message")) {
                        message = element.getAsJsonObject().get("message").getAsString();
                    }
                    JsonObject jsonObject = element.getAsJsonObject();
                    resourceKey = SettingsJsonParser.optString(jsonObject, "resourceKey", "");
                    localizeError(jsonObject, contextWrapper);
                }
            } catch (Exception ex) {
                Logger.Tree log = Logger.log;
                log.tag("JsonException");
                log.debug(ex);
            }
        }
    }

    public final void localizeError(JsonObject jsonObject, android.content.Context contextWrapper) {
        // A JSON null resourceKey is skipped before getAsString is called on it, and then only the
        // archive check below can change the message.
        if (jsonObject.has("resourceKey") && !jsonObject.get("resourceKey").isJsonNull()) {
            if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.NicknameUniqueValidator.ErrorMessage")) {
                message = contextWrapper.getString(R.string.error_nickname_exists);
            } else if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage")) {
                message = contextWrapper.getString(R.string.error_email_exists);
            } else if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailValid.ErrorMessage")) {
                message = contextWrapper.getString(R.string.error_invalid_email);
            }
        }
        // This runs after the key checks and compares against the message text itself, whether it
        // came from the server or from a key mapping.
        if ("IssuesIsInArchive".equals(message)) {
            message = contextWrapper.getString(R.string.error_issue_is_archive);
        }
    }

    @Override
    public final String getMessage() {
        return message;
    }

}
