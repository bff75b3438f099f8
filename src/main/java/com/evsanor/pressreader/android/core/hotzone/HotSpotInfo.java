/*
 * Parses a hot spot location from a Gson JSON object, with optional bounding corners and a nested
 * list of further locations, and carries part of it across Android parcels. The constructor reads
 * the corners from the top-level object. It reads most scalar fields from a nested LocationInfo
 * object when one exists, and recurses through fromJsonObject for each MoreLocations entry.
 * Equality and hashing both rest on latitude, longitude and title only. The parcel form holds a
 * subset of the fields, written and read back in one fixed order.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.view.JsonFieldReader;

import java.util.ArrayList;
import java.util.List;

public class HotSpotInfo implements Parcelable {

    public LatLng northEast;

    public LatLng southWest;

    public double latitude;

    public double longitude;

    public String address;

    public String description;

    public long distance;

    public boolean enabled;

    public boolean restricted;

    public String id;

    public String title;

    public String phone;

    public String url;

    public long radius = 0;

    public int locationsTotal;

    public List<HotSpotInfo> moreLocations;

    /**
     * Used by CREATOR, which sets only the fields read back from a parcel; every other field keeps
     * its Java default, such as null corners and a null moreLocations.
     */
    protected HotSpotInfo() {
    }

    public HotSpotInfo(JsonObject obj) {
        JsonElement primitive = obj.get("NELat");

        // An explicit JSON null counts as absent, so such an object falls through to the
        // single-point form below.
        if (primitive != null && !primitive.isJsonNull()) {
            northEast = new LatLng(obj.getAsJsonPrimitive("NELat").getAsDouble(),
                    obj.getAsJsonPrimitive("NELng").getAsDouble());
            southWest = new LatLng(obj.getAsJsonPrimitive("SWLat").getAsDouble(),
                    obj.getAsJsonPrimitive("SWLng").getAsDouble());
        } else {
            // Without corner keys, one Lat/Lng pair gives a zero-size box: {"Lat":1.5,"Lng":2.5}
            // sets both northEast and southWest to (1.5, 2.5). If neither form is present, both
            // corners stay null.
            primitive = obj.getAsJsonPrimitive("Lat");
            if (primitive != null && !primitive.isJsonNull()) {
                northEast = new LatLng(obj.getAsJsonPrimitive("Lat").getAsDouble(),
                        obj.getAsJsonPrimitive("Lng").getAsDouble());
                southWest = new LatLng(obj.getAsJsonPrimitive("Lat").getAsDouble(),
                        obj.getAsJsonPrimitive("Lng").getAsDouble());

            }
        }

        JsonObject locationInfoObject = obj.getAsJsonObject("LocationInfo");
        JsonObject jsonObject = obj;

        // When LocationInfo is present, the scalar fields below come from it rather than from the
        // top level. The corners above, LocationsTotal and MoreLocations are still read from obj
        // itself.
        if (locationInfoObject != null) {
            jsonObject = locationInfoObject;
        }
        latitude = JsonFieldReader.getDouble(jsonObject, "Lat");
        longitude = JsonFieldReader.getDouble(jsonObject, "Lng");
        address = JsonFieldReader.getString(jsonObject, "Address");
        description = JsonFieldReader.getString(jsonObject, "Description");
        distance = JsonFieldReader.getLong(jsonObject, "Distance");
        enabled = JsonFieldReader.getBoolean(jsonObject, "Enable");
        restricted = JsonFieldReader.getBoolean(jsonObject, "Restricted");
        id = JsonFieldReader.getString(jsonObject, "Id");

        title = JsonFieldReader.getString(jsonObject, "Title");

        radius = JsonFieldReader.getLong(jsonObject, "Radius");

        phone = JsonFieldReader.getString(jsonObject, "Phone");
        url = JsonFieldReader.getString(jsonObject, "Url");

        primitive = obj.get("LocationsTotal");
        if (primitive != null && !primitive.isJsonNull()) {
            locationsTotal = primitive.getAsInt();
        }

        JsonArray array = obj.getAsJsonArray("MoreLocations");
        // An absent or empty array leaves moreLocations null rather than an empty list, so readers
        // of the field must check for null.
        if (array != null && array.size() > 0) {
            moreLocations = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); ++i) {
                // Each element must be a JSON object. It goes through this same constructor, so
                // nested MoreLocations arrays are read recursively to any depth.
                HotSpotInfo hotSpotInfo = fromJsonObject(array.get(i).getAsJsonObject());
                moreLocations.add(hotSpotInfo);
            }
        }
    }

    public HotSpotInfo fromJsonObject(JsonObject obj) {
        return new HotSpotInfo(obj);
    }

    @Override
    public boolean equals(Object o) {
        boolean eq = true;
        // The same reference is equal at once. Otherwise the runtime classes must match exactly,
        // so a subclass instance never equals a plain HotSpotInfo.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                eq = false;
            } else {
                HotSpotInfo compare = (HotSpotInfo) o;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // == does not.
                if (Double.compare(compare.latitude, latitude) != 0)
                    eq = false;
                else if (Double.compare(compare.longitude, longitude) != 0)
                    eq = false;
                else if (title != null ? !title.equals(compare.title) : compare.title != null)
                    eq = false;
            }
        }

        return eq;
    }

    @Override
    public int hashCode() {
        // Folds each double's 64 bits into 32 by XORing the high half onto the low half, as
        // Double.hashCode does. It then mixes in the title, covering the same three fields equals
        // checks, so equal objects get equal hashes.
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in exactly this order. The corners, phone, url, distance, the
        // two flags, locationsTotal and moreLocations are not written.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeLong(radius);
    }

    public static final Parcelable.Creator<HotSpotInfo> CREATOR = new Parcelable.Creator<HotSpotInfo>() {

        @Override
        public HotSpotInfo createFromParcel(final Parcel parcel) {
            final HotSpotInfo hotspot = new HotSpotInfo();
            hotspot.latitude = parcel.readDouble();
            hotspot.longitude = parcel.readDouble();
            hotspot.title = parcel.readString();
            hotspot.address = parcel.readString();
            hotspot.description = parcel.readString();
            hotspot.id = parcel.readString();
            hotspot.radius = parcel.readLong();
            return hotspot;
        }

        @Override
        public HotSpotInfo[] newArray(final int size) {
            return new HotSpotInfo[size];
        }
    };
}
