/*
 * Holds an analytics custom profile: its type, id, tracker id, version, and a map from event names
 * to patterns. The parser accepts JSON whose key names are in either lower or upper case. It reads
 * each scalar through SettingsJsonParser with fallback keys and defaults. It builds the event map
 * from whichever events array is present, preferring the lower-case one.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import app.settings.SettingsJsonParser;

import java.util.HashMap;

public final class CustomProfile {
    @Expose
    public int type;

    @Expose
    public String id;

    @Expose
    public String trackerID;

    @Expose
    public long version;

    @Expose
    public ProfileConfig config;

    /**
     * Maps each event name to its pattern; a later entry with a duplicate name replaces the
     * earlier one.
     */
    public static final class ProfileConfig {
        @Expose
        public HashMap<String, String> events = new HashMap<>();
    }

    public static final class ProfileParser {

        public static CustomProfile parse(JsonElement element) {
            CustomProfile result = new CustomProfile();

            JsonObject jso = element.getAsJsonObject();

            // type defaults to -1, and both ids default to null, when none of their keys is
            // present.
            result.type = SettingsJsonParser.optIntFromKeys(jso, -1,
                    "type", "Type", "trackerType");
            result.id = SettingsJsonParser.optStringFromKeys(jso, null,
                    "id", "Id");
            result.trackerID = SettingsJsonParser.optStringFromKeys(jso, null,
                    "trackerId", "TrackerId");

            // The first key holding a value wins; 0 when none does.
            long version = 0;
            for (String key : new String[]{"version", "Version"}) {
                long value = SettingsJsonParser.optLong(jso, key, -1);
                // A stored value of -1 is treated as absent, so {"version": -1} yields a version
                // of 0.
                if (value != -1) {
                    version = value;
                    break;
                }
            }
            result.version = version;

            JsonElement configEl = SettingsJsonParser.optFirstJsonObject(jso,
                    "Config", "config");
            // Without a config object, config stays null rather than empty, and the same happens
            // when neither events key holds an array.
            if (configEl != null) {
                JsonObject configO = configEl.getAsJsonObject();
                // The lower-case array wins when both are present. Each item must be an object
                // with name and pattern strings (Name and Pattern in the upper-case form), or the
                // parse throws.
                if (configO.has("events") && configO.get("events").isJsonArray()) {
                    JsonArray events = configO.getAsJsonArray("events");
                    result.config = new ProfileConfig();
                    for (JsonElement eventEl : events) {
                        JsonObject eventO = eventEl.getAsJsonObject();
                        result.config.events.put(eventO.get("name").getAsString(),
                                eventO.get("pattern").getAsString());
                    }
                } else if (configO.has("Events") && configO.get("Events").isJsonArray()) {
                    JsonArray events = configO.getAsJsonArray("Events");
                    result.config = new ProfileConfig();
                    for (JsonElement eventEl : events) {
                        JsonObject eventO = eventEl.getAsJsonObject();
                        result.config.events.put(eventO.get("Name").getAsString(),
                                eventO.get("Pattern").getAsString());
                    }
                }
            }
            return result;
        }
    }
}
