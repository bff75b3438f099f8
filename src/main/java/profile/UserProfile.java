/*
 * Describes a user profile and can fill it from a JSON object written in one of two key spellings.
 * If the object has a capitalized Nickname key, every field is read with capitalized keys;
 * otherwise all keys are read in lower camel case. Missing strings become empty, but profileId
 * stays null when neither id key is present. The current-user flag comes from an explicit key or,
 * failing that, from matching the account number against AppHelpers.a().serviceId.
 */
package profile;

import com.google.gson.JsonElement;

import app.settings.SettingsJsonParser;

public final class UserProfile {
    public boolean currentUser;
    public boolean followedByCurrentUser;
    public boolean isProfilePrivate;
    public String nickname;
    public String photoUrl;
    public String profileId;

    public UserProfile() {
    }

    /**
     * Uses the profile id as the nickname too; all flags stay false.
     */
    public UserProfile(String profileId, String photoUrl) {
        this.profileId = profileId;
        this.nickname = profileId;
        this.photoUrl = photoUrl;
    }

    /**
     * Expects a JSON object, since getAsJsonObject throws for other element types.
     */
    public UserProfile(JsonElement jsonElement) {
        this();
        String str = "";
        // The presence of Nickname picks the key set for every field. For example,
        // {"Nickname":"x"} reads ProfileId and PhotoUrl, while {"nickname":"x"} reads profileId
        // and photoUrl. Keys in the other spelling are ignored.
        if (jsonElement.getAsJsonObject().has("Nickname")) {
            this.isProfilePrivate = SettingsJsonParser.optBoolean("IsProfilePrivate", jsonElement);
            this.nickname = SettingsJsonParser.optString(jsonElement, "Nickname", str);
            // ProfileId wins over ProfileName when both exist; when neither exists, profileId
            // keeps its null default.
            if (jsonElement.getAsJsonObject().has("ProfileId")) {
                this.profileId = SettingsJsonParser.optString(jsonElement, "ProfileId", str);
            } else if (jsonElement.getAsJsonObject().has("ProfileName")) {
                this.profileId = SettingsJsonParser.optString(jsonElement, "ProfileName", str);
            }
            this.photoUrl = SettingsJsonParser.optString(jsonElement, "PhotoUrl", str);
            SettingsJsonParser.optString(jsonElement, "Location", str);
            this.followedByCurrentUser = SettingsJsonParser.optBoolean("FollowedByCurrentUser", jsonElement);
            // An explicit IsCurrentUser key takes priority. Otherwise the profile is the current
            // user only when AccountNumber equals AppHelpers.a().serviceId, e.g. 42 against 42
            // gives true. If the key or AppHelpers.a() is missing, currentUser stays false.
            if (jsonElement.getAsJsonObject().has("IsCurrentUser")) {
                this.currentUser = SettingsJsonParser.optBoolean("IsCurrentUser", jsonElement);
                return;
            } else if (jsonElement.getAsJsonObject().has("AccountNumber") && androidx.car.app.model.AppHelpers.a() != null) {
                this.currentUser = SettingsJsonParser.optLong(jsonElement, "AccountNumber", 0L) == androidx.car.app.model.AppHelpers.a().serviceId;
                return;
            } else {
                return;
            }
        }
        // The lower-camel-case branch mirrors the capitalized one key for key, including the id
        // fallback and the current-user rules.
        this.isProfilePrivate = SettingsJsonParser.optBoolean("isProfilePrivate", jsonElement);
        this.nickname = SettingsJsonParser.optString(jsonElement, "nickname", str);
        if (jsonElement.getAsJsonObject().has("profileId")) {
            this.profileId = SettingsJsonParser.optString(jsonElement, "profileId", str);
        } else if (jsonElement.getAsJsonObject().has("profileName")) {
            this.profileId = SettingsJsonParser.optString(jsonElement, "profileName", str);
        }
        this.photoUrl = SettingsJsonParser.optString(jsonElement, "photoUrl", str);
        SettingsJsonParser.optString(jsonElement, "location", str);
        this.followedByCurrentUser = SettingsJsonParser.optBoolean("followedByCurrentUser", jsonElement);
        if (jsonElement.getAsJsonObject().has("isCurrentUser")) {
            this.currentUser = SettingsJsonParser.optBoolean("isCurrentUser", jsonElement);
        } else if (jsonElement.getAsJsonObject().has("accountNumber") && androidx.car.app.model.AppHelpers.a() != null) {
            this.currentUser = SettingsJsonParser.optLong(jsonElement, "accountNumber", 0L) == androidx.car.app.model.AppHelpers.a().serviceId;
        }
    }
}
