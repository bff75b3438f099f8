/*
 * Parcelable value type for a hotspot, holding an id, coordinates and a radius, with value
 * equality and a readable toString. writeToParcel and ParcelCreator write and read the fields in
 * one fixed order. Android finds the creator through the static CREATOR field.
 */
package com.evsanor.pressreader.android.core.hotzone.model

import android.os.Parcel
import android.os.Parcelable

class HotspotLocation(
    val id: String,
    val lat: Double,
    val lng: Double,
    val radius: Long,
) : Parcelable {
    /** The same coordinates under the names the geofence code reads. */
    val latitude: Double get() = lat
    val longitude: Double get() = lng

    /**
     * Returns zero because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String = StringBuilder("HotspotLocation(")
        .append("id").append('=').append(id).append(", ")
        .append("lat").append('=').append(lat).append(", ")
        .append("lng").append('=').append(lng).append(", ")
        .append("radius").append('=').append(radius)
        .append(')')
        .toString()

    /**
     * The write order (id, lat, lng, radius) must match the reads in createFromParcel. Swapping
     * lat and lng would go unnoticed at runtime, since both are doubles.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeDouble(lat)
            writeDouble(lng)
            writeLong(radius)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotspotLocation) return false
        if (id != other.id) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // Double.hashCode below, so equal objects always produce equal hash codes.
        if (lat.compareTo(other.lat) != 0) return false
        if (lng.compareTo(other.lng) != 0) return false
        if (radius != other.radius) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + lat.hashCode()
        result = result * 31 + lng.hashCode()
        result = result * 31 + radius.hashCode()
        return result
    }

    class ParcelCreator : Parcelable.Creator<HotspotLocation?> {
        /**
         * readString()!! throws NullPointerException if the parcel yields a null id.
         */
        override fun createFromParcel(parcel: Parcel): HotspotLocation? = HotspotLocation(
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readLong(),
        )

        override fun newArray(size: Int): Array<HotspotLocation?> = kotlin.arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that exact name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HotspotLocation?> = ParcelCreator()
    }
}
