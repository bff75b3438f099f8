/*
 * Models one hotspot location built from a JSON object, and carries part of it between Android
 * components as a Parcelable. The JSON constructor fills the bounding corners, the location fields
 * and any nested more-locations, recursing through fromJson for each nested entry. Equality and
 * hashing use only latitude, longitude and title. The parcel round trip keeps only seven fields,
 * so an unparcelled copy has no corners, distance, flags, phone, url or nested list.
 */
package com.evsanor.pressreader.android.core.hotzone.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.geo.Coordinates;
import app.settings.SettingsJsonParser;

import java.util.ArrayList;
import java.util.Objects;

public class HotSpotInfo implements Parcelable {
    public Coordinates southWest;
    public Coordinates northEast;

    public double latitude;
    public double longitude;
    public String address;

    public String description;

    public long distance;

    public boolean enabled;
    public boolean restricted;
    public String locationId;

    public String title;
    public long radius = 0;
    public String phone;

    public String url;

    /** The hotspot's id: the id of its location. */
    public String getId() {
        return locationId;
    }

    public HotSpotInfo() {
    }

    /**
     * Builds a new instance from the given object and never reads or changes the receiver's
     * fields. The constructor calls it for each nested entry.
     */
    public HotSpotInfo fromJson(JsonObject hotSpot) {
        return new HotSpotInfo(hotSpot);
    }

    public HotSpotInfo(JsonObject jObj) {
        // Corners come from the NELat/NELng/SWLat/SWLng keys when NELat is present and not JSON
        // null. Otherwise a single Lat/Lng point is used for both corners, giving a zero-size box.
        // If neither key is present, both corners stay null.
        JsonElement nELat = jObj.get("NELat");
        if (nELat != null && !nELat.isJsonNull()) {
            northEast = new Coordinates(nELat.getAsDouble(),
                    jObj.getAsJsonPrimitive("NELng").getAsDouble());
            southWest = new Coordinates(jObj.getAsJsonPrimitive("SWLat").getAsDouble(),
                    jObj.getAsJsonPrimitive("SWLng").getAsDouble());
        } else {
            nELat = jObj.getAsJsonPrimitive("Lat");
            if (nELat != null && !nELat.isJsonNull()) {
                northEast = new Coordinates(nELat.getAsDouble(),
                        jObj.getAsJsonPrimitive("Lng").getAsDouble());
                southWest = new Coordinates(jObj.getAsJsonPrimitive("Lat").getAsDouble(),
                        jObj.getAsJsonPrimitive("Lng").getAsDouble());
            }
        }

        // Location fields are read from a nested LocationInfo object when one exists, otherwise
        // from the top-level object itself. Missing strings become empty, and a missing Distance
        // or Radius becomes 0.
        JsonObject location = jObj.getAsJsonObject("LocationInfo");
        if (location == null)
            location = jObj;

        latitude = SettingsJsonParser.optDouble(location, "Lat");
        longitude = SettingsJsonParser.optDouble(location, "Lng");
        address = SettingsJsonParser.optString(location, "Address", "");
        description = SettingsJsonParser.optString(location, "description", "");
        distance = SettingsJsonParser.optLong(location, "Distance", 0);
        enabled = SettingsJsonParser.optBoolean("Enable", location);
        restricted = SettingsJsonParser.optBoolean("Restricted", location);
        locationId = SettingsJsonParser.optString(location, "Id", "");
        title = SettingsJsonParser.optString(location, "Title", "");
        radius = SettingsJsonParser.optLong(location, "Radius", 0);
        phone = SettingsJsonParser.optString(location, "Phone", "");
        url = SettingsJsonParser.optString(location, "Url", "");

        // locationsTotal keeps its default 0 when the key is absent or null.
        JsonElement intLocationsTotal = jObj.get("LocationsTotal");
        if (intLocationsTotal != null && !intLocationsTotal.isJsonNull())
            locationsTotal = intLocationsTotal.getAsInt();

        JsonArray moreLocationsArray = jObj.getAsJsonArray("MoreLocations");
        // moreLocations stays null, not empty, when the array is missing or has no elements. Each
        // element must be a JSON object.
        if (moreLocationsArray != null && moreLocationsArray.size() > 0) {
            moreLocations = new ArrayList<>(moreLocationsArray.size());
            for (int cnt = 0; cnt < moreLocationsArray.size(); ++cnt) {
                JsonElement elem = moreLocationsArray.get(cnt);
                HotSpotInfo info = fromJson(elem.getAsJsonObject());

                moreLocations.add(info);
            }
        }
    }

    public ArrayList moreLocations;
    public int locationsTotal;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotSpotInfo that = (HotSpotInfo) o;

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the boxed hashes used in hashCode.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR exactly, because a parcel carries
        // no field names.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.description);
        dest.writeString(this.locationId);
        dest.writeLong(this.radius);
    }

    public static final Parcelable.Creator<HotSpotInfo> CREATOR = new Parcelable.Creator<HotSpotInfo>() {
        public HotSpotInfo createFromParcel(Parcel source) {
            HotSpotInfo info = new HotSpotInfo();

            info.latitude = source.readDouble();
            info.longitude = source.readDouble();
            info.title = source.readString();
            info.address = source.readString();
            info.description = source.readString();
            info.locationId = source.readString();
            info.radius = source.readLong();

            return info;
        }

        public HotSpotInfo[] newArray(int size) {
            return new HotSpotInfo[size];
        }
    };
}
