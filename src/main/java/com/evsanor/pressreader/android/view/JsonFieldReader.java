package com.evsanor.pressreader.android.view;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a field of a server JSON object; a missing or null field reads as null, 0 or false.
 */
public final class JsonFieldReader {

    private JsonFieldReader() {
    }

    private static JsonElement field(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static String getString(JsonObject object, String name) {
        JsonElement element = field(object, name);
        return element == null ? null : element.getAsString();
    }

    public static double getDouble(JsonObject object, String name) {
        JsonElement element = field(object, name);
        return element == null ? 0 : element.getAsDouble();
    }

    public static long getLong(JsonObject object, String name) {
        JsonElement element = field(object, name);
        return element == null ? 0 : element.getAsLong();
    }

    public static boolean getBoolean(JsonObject object, String name) {
        JsonElement element = field(object, name);
        return element != null && element.getAsBoolean();
    }
}
