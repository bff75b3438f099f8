/*
 * User profile model that can be built from separate user, settings and account JSON objects, from
 * a saved JSON string, or from a Parcel. toJson produces the saved form that UserInfo(String)
 * reads back. writeToParcel and CREATOR carry ten fields in a fixed order. The two paths carry
 * different subsets: the saved JSON omits photoUrl and lastPasswordChangeDate, while the parcel
 * includes them.
 */
package com.evsanor.pressreader.android.view.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import logging.Logger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.settings.SettingsJsonParser;

public class UserInfo implements Parcelable {
    public String email;
    public String firstName;
    public String lastName;
    public String nickname;
    public boolean enablePromotional;
    public boolean enableNewsDigest;
    public String enAccountNumber;
    public String photoUrl;

    /**
     * Set only by the JSON-object constructor and the parcel. toJson does not write it, so it does
     * not survive the saved-string path.
     */
    public String lastPasswordChangeDate;
    public String profileId;
    public String phone;
    public String password;
    public String city;
    public String postalCode;
    public String country;

    public UserInfo() {
    }

    public UserInfo(String email, String firstName, String lastName, String nickname, boolean enablePromotional, boolean enableNewsDigest) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.enablePromotional = enablePromotional;
        this.enableNewsDigest = enableNewsDigest;
    }

    /**
     * Each section is optional: a null object leaves its fields null or false. The account keys
     * are read as EnAccountNumber and ProfileId, while toJson writes enAccountNumber and
     * userProfileId.
     */
    public UserInfo(JsonObject user, JsonObject settings, JsonObject account) {
        if (user != null) {
            email = SettingsJsonParser.optString(user, "email", "");
            firstName = SettingsJsonParser.optString(user, "firstName", "");
            lastName = SettingsJsonParser.optString(user, "lastName", "");
            nickname = SettingsJsonParser.optString(user, "nickname", "");
            photoUrl = SettingsJsonParser.optString(user, "photoUrl", "");
            lastPasswordChangeDate = SettingsJsonParser.optString(user, "lastPasswordChangeDate", "");
        }

        if (settings != null) {
            enablePromotional = SettingsJsonParser.optBoolean("enablePromotional", settings);
            enableNewsDigest = SettingsJsonParser.optBoolean("enableNewsDigest", settings);
        }

        if (account != null) {
            enAccountNumber = SettingsJsonParser.optString(account, "EnAccountNumber", "");
            profileId = SettingsJsonParser.optString(account, "ProfileId", "");
        }
    }

    /**
     * Reads the key names written by toJson, including userProfileId. Null or empty input leaves
     * every field at its default.
     */
    public UserInfo(String savedData) {
        if (!TextUtils.isEmpty(savedData)) {
            try {
                // This throws if the text is not valid JSON or its root is not an object. The
                // catch logs the error, and any field not yet assigned keeps its default.
                JsonObject root = new JsonParser().parse(savedData).getAsJsonObject();
                email = SettingsJsonParser.optString(root, "email", "");
                firstName = SettingsJsonParser.optString(root, "firstName", "");
                lastName = SettingsJsonParser.optString(root, "lastName", "");
                nickname = SettingsJsonParser.optString(root, "nickname", "");
                enablePromotional = SettingsJsonParser.optBoolean("enablePromotional", root);
                enableNewsDigest = SettingsJsonParser.optBoolean("enableNewsDigest", root);
                enAccountNumber = SettingsJsonParser.optString(root, "enAccountNumber", "");
                profileId = SettingsJsonParser.optString(root, "userProfileId", "");
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Produces the same empty instance as the no-argument constructor. The int is never read.
     */
    public UserInfo(int ignored) {
    }

    /**
     * Writes exactly the eight keys that UserInfo(String) reads, under the same names. A null
     * string field is added as a JSON null.
     */
    public JsonObject toJson() {
        JsonObject userData = new JsonObject();
        userData.addProperty("firstName", firstName);
        userData.addProperty("lastName", lastName);
        userData.addProperty("nickname", nickname);
        userData.addProperty("email", email);
        userData.addProperty("enablePromotional", enablePromotional);
        userData.addProperty("enableNewsDigest", enableNewsDigest);
        userData.addProperty("enAccountNumber", enAccountNumber);
        userData.addProperty("userProfileId", profileId);
        return userData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nickname);
        dest.writeString(photoUrl);
        dest.writeString(lastPasswordChangeDate);
        dest.writeInt(enablePromotional ? 1 : 0);
        dest.writeInt(enableNewsDigest ? 1 : 0);
        dest.writeString(enAccountNumber);
        dest.writeString(profileId);
    }

    /**
     * Rebuilds through the no-argument constructor, so fields that are not in the parcel stay
     * null.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            UserInfo userInfo = new UserInfo();
            userInfo.email = in.readString();
            userInfo.firstName = in.readString();
            userInfo.lastName = in.readString();
            userInfo.nickname = in.readString();
            userInfo.photoUrl = in.readString();
            userInfo.lastPasswordChangeDate = in.readString();
            // Any int other than 1 reads back as false.
            userInfo.enablePromotional = in.readInt() == 1;
            userInfo.enableNewsDigest = in.readInt() == 1;
            userInfo.enAccountNumber = in.readString();
            userInfo.profileId = in.readString();
            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
