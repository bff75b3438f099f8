/*
 * Holds one catalog bundle: its pricing, state and display fields, plus the publications it covers
 * as NewspaperBundleInfo entries. It also writes itself to a Parcel and reads itself back. The
 * coverage checks treat an entry whose publication id is "all" as covering every publication.
 * writeToParcel and the Parcel constructor must keep the same field order. allSelected, items, key
 * and category are not written, and key is rebuilt on read.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import catalog3.CatalogItem
import java.util.Date

class Bundle : CatalogItem, Parcelable {
    var allSelected = false

    val items = ArrayList<Any>()

    @JvmField
    val publicationIds = ArrayList<String>()

    var id: Long = 0
    val publicationInfos = ArrayList<NewspaperBundleInfo>()

    var title: String? = null

    var description: String? = null

    var key: String? = null

    var order: Int? = null

    var code: String? = null

    var suffix: String? = null

    var autoRenew: Boolean = false

    var trial = false

    var active: Boolean = false

    var hidden: Boolean = false

    var expiryDate: Date? = null

    var category: BundleCategory? = null

    var sortOrder: Int = 0

    var currency: String? = null

    var price: String? = null

    var region: String? = null

    var productId: String? = null

    var flag: Boolean? = null

    var promoted = false

    var count = 0

    var bundleCode = "0"

    /** The server id that subscriptions name the bundle by (its product id, as bundleCode). */
    val bundleId: String get() = bundleCode

    var purchaseType = PurchaseType.Undefined


    /**
     * Returns the ids of the covered entries without any "all" entry, so entries A, all and B give
     * [A, B].
     */
    fun getPublicationIds(): ArrayList<String> =
        publicationInfos.filter { it.publicationId != "all" }.mapTo(ArrayList()) { it.publicationId }

    /** The bundle's publications, as CatalogLoader fills them into items. */
    val extraData: List<com.evsanor.pressreader.android.core.catalog.Publication2>
        get() = items.filterIsInstance<com.evsanor.pressreader.android.core.catalog.Publication2>()

    fun hasAllCid(): Boolean = hasAllIssues()

    /**
     * Every publication counts as covered when allSelected is set or when any entry carries the
     * "all" id.
     */
    fun hasAllIssues(): Boolean {
        return allSelected || publicationInfos.any { it.publicationId == "all" }
    }

    /**
     * An "all" entry matches any ids, even none. Otherwise this is true only when some entry's id
     * is among cid, so an empty cid gives false.
     */
    fun containsAnyOf(vararg cid: String): Boolean {
        if (publicationInfos.any { it.publicationId == "all" }) return true
        return publicationInfos.any { cid.contains(it.publicationId) }
    }

    enum class BundleCategory(val value: Int) {
        All(0),
        Newspaper(1),
        Magazine(2),
        Undefined(-1);

        companion object
    }

    enum class PurchaseType {
        Undefined,
        PrepaidTorteNex,
        PrepaidIssues,
        PrepaidIssueDateList
    }

    constructor()

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(bundleCode)
        out.writeString(code)
        // The enum is stored by its ordinal, so the writer and the reader must share one
        // PurchaseType order.
        out.writeInt(purchaseType.ordinal)
        out.writeString(title)
        out.writeString(description)
        // A null order is written as 0, so it reads back as 0 and not as null.
        out.writeInt(order ?: 0)
        out.writeString(suffix)
        // Each boolean is stored as one byte, and any nonzero byte reads back as true.
        out.writeByte((if (autoRenew) 1 else 0).toByte())
        out.writeByte((if (trial) 1 else 0).toByte())
        out.writeByte((if (active) 1 else 0).toByte())
        out.writeByte((if (hidden) 1 else 0).toByte())
        out.writeInt(sortOrder)
        out.writeString(currency)
        out.writeString(price)
        // writeValue keeps a null flag apart from false, and the reader's as? cast keeps it null.
        out.writeValue(flag)
        out.writeByte((if (promoted) 1 else 0).toByte())
        out.writeInt(count)
        // -1 stands for no expiry date, and the reader turns it back into null.
        out.writeLong(expiryDate?.time ?: -1)
        out.writeString(productId)
        out.writeString(region)
        out.writeStringList(publicationIds)
        out.writeTypedList(publicationInfos)
    }

    constructor(`in`: Parcel) : this() {
        id = `in`.readLong()
        // A null code reads back as the default "0".
        bundleCode = `in`.readString() ?: "0"
        code = `in`.readString()
        purchaseType = PurchaseType.values()[`in`.readInt()]
        title = `in`.readString()
        description = `in`.readString()
        order = `in`.readInt()
        suffix = `in`.readString()
        // key is not parcelled. It is rebuilt as order followed by suffix, so order 2 and suffix
        // "w" give "2w".
        key = "$order$suffix"
        autoRenew = `in`.readByte() != 0.toByte()
        trial = `in`.readByte() != 0.toByte()
        active = `in`.readByte() != 0.toByte()
        hidden = `in`.readByte() != 0.toByte()
        sortOrder = `in`.readInt()
        currency = `in`.readString()
        price = `in`.readString()
        flag = `in`.readValue(Boolean::class.java.classLoader) as? Boolean
        promoted = `in`.readByte() != 0.toByte()
        count = `in`.readInt()
        expiryDate = `in`.readLong().let { if (it != -1L) Date(it) else null }
        productId = `in`.readString()
        region = `in`.readString()
        `in`.readStringList(this.publicationIds)
        // Entries are read with NewspaperBundleInfo.CREATOR, which pairs with writeTypedList in
        // the writer.
        `in`.readTypedList(this.publicationInfos, NewspaperBundleInfo.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Bundle> = object : Parcelable.Creator<Bundle> {
            override fun createFromParcel(source: Parcel): Bundle {
                return Bundle(source)
            }

            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }
    }

}
