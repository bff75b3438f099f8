/*
 * Describes one publication entry of a bundle: its id and name, a float value, two flags, an issue
 * date, a weekday and an optional period. An entry can be built from the XML attributes of a
 * bundle item, read from a Parcel, or copied with clone. writeToParcel and the Parcel constructor
 * share one field order.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import app.ui2.Period2
import catalog3.CatalogItem
import java.util.Date

class NewspaperBundleInfo : CatalogItem, Parcelable, Cloneable {

    var publicationId = ""

    var publicationName = ""

    var progress = 0f

    var selected = false

    var available = false

    var date: Date? = null

    var day: PublishDay? = null

    var variant: Period2? = null

    enum class PublishDay {
        Empty,
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        AllDays
    }

    constructor()

    /** An item element of a get-bundles bundle's cids, read as the bundle catalog's listener reads it (BundleInfoXmlListener). */
    constructor(attributes: org.xml.sax.Attributes) {
        // A missing cid leaves an empty id, and a price that does not parse becomes 0.0f.
        publicationId = attributes.getValue("cid") ?: ""
        progress = app.util.DateFormats.parseFloat(attributes.getValue("price"), 0.0f)
        selected = app.util.DateFormats.parseBoolean(attributes.getValue("apply-to-sections"))
        available = app.util.DateFormats.parseBoolean(attributes.getValue("is-exclude"))
        // An issue date that fails to parse becomes the current time.
        date = try {
            app.util.DateFormats.dateFormat.parse(attributes.getValue("issue-date"))
        } catch (e: Exception) {
            Date()
        }
        // valueOf needs an exact constant name, so anything else, or a missing value, gives Empty.
        day = try {
            PublishDay.valueOf(attributes.getValue("issue-weekdays"))
        } catch (e: Exception) {
            PublishDay.Empty
        }
    }

    constructor(`in`: Parcel) {
        publicationName = ""
        publicationId = `in`.readString() ?: ""
        publicationName = `in`.readString() ?: ""
        progress = `in`.readFloat()
        selected = `in`.readByte() != 0.toByte()
        available = `in`.readByte() != 0.toByte()
        // The date always comes back set, because the writer requires one.
        date = Date(`in`.readLong())
        day = PublishDay.values()[`in`.readInt()]
        val i = `in`.readInt()
        // The writer uses -1 for no period, and getOrNull maps that or any other out-of-range
        // ordinal to null.
        variant = Period2.values().getOrNull(i)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(publicationId)
        dest.writeString(publicationName)
        dest.writeFloat(progress)
        dest.writeByte((if (selected) 1 else 0).toByte())
        dest.writeByte((if (available) 1 else 0).toByte())
        // date and day must be set before parceling, because the !! throws otherwise.
        dest.writeLong(date!!.time)
        dest.writeInt(day!!.ordinal)
        dest.writeInt(variant?.ordinal ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class NewspaperBundleInfoCreator : Parcelable.Creator<NewspaperBundleInfo> {

        override fun createFromParcel(`in`: Parcel): NewspaperBundleInfo {
            return NewspaperBundleInfo(`in`)
        }

        override fun newArray(size: Int): Array<NewspaperBundleInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = NewspaperBundleInfoCreator()
    }

}
