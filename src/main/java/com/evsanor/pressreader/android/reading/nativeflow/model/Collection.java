/*
 * Holds one bookmark collection as plain public fields and moves it between Android components as
 * a Parcelable. defaultCollection builds the read-later collection, and keysOf turns a set of
 * collections into the set of their keys. writeToParcel and CREATOR must keep the same field order
 * so that a parcel round trip restores every field.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

public class Collection implements Parcelable {
    public String key;
    public String subtitle;
    public String title;
    public int kind;
    public boolean selected;
    public boolean hidden;
    public int position;
    /**
     * Defaults to -1, so getLocalId reports no offline id until a value is set. It is boxed, so it
     * may also hold null, which the parcel carries through writeValue and readValue.
     */
    public Long timestamp = -1L;

    /** The collection's id on the server (its key). */
    /** The collection a profile's bookmarks open at: read later. */
    public static Collection defaultCollection() {
        Collection collection = new Collection();
        collection.key = "readlater";
        collection.title = "Read later";
        collection.position = 1;
        return collection;
    }

    public String getId() {
        return key;
    }

    public String getCollectionId() {
        return key;
    }

    /** The id of a collection created offline ("offline_id", kept in timestamp); -1 when there is none. */
    public Long getLocalId() {
        return timestamp;
    }

    /**
     * A null input gives an empty set rather than null. Each element is cast to Collection, and
     * collections that share a key leave one entry, so the result can be smaller than the input.
     */
    public static HashSet keysOf(HashSet collections) {
        if (collections != null) {
            HashSet keySet = new HashSet(collections.size());
            Iterator iterator = collections.iterator();
            while (iterator.hasNext()) {
                keySet.add(((Collection) iterator.next()).key);
            }
            return keySet;
        }
        return new HashSet(0);
    }

    @Override
    public final String toString() {
        // A null or empty title falls back to Object's class-and-hash text.
        return TextUtils.isEmpty(this.title) ? super.toString() : this.title;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public final Collection createFromParcel(Parcel parcel) {
            Collection collection = new Collection();
            // Reads in exactly the order writeToParcel writes: kind, key, subtitle, title, two
            // flag bytes, position, timestamp. Changing one side alone shifts every later field.
            collection.kind = parcel.readInt();
            collection.key = parcel.readString();
            collection.subtitle = parcel.readString();
            collection.title = parcel.readString();
            // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
            collection.selected = parcel.readByte() != 0;
            collection.hidden = parcel.readByte() != 0;
            collection.position = parcel.readInt();
            collection.timestamp = (Long) parcel.readValue(Long.class.getClassLoader());
            return collection;
        }

        @Override
        public final Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.kind);
        parcel.writeString(this.key);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.title);
        parcel.writeByte(this.selected ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.position);
        parcel.writeValue(this.timestamp);
    }
}
