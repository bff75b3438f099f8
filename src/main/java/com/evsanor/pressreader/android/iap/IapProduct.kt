/*
 * Describes an in-app purchase product as a Parcelable data class. The secondary constructor
 * derives a subscription start date from a count of days past. The writer and CREATOR read and
 * write the primary-constructor fields in one fixed order. Fields declared in the class body are
 * left out of the parcel and out of the data-class equals, hashCode and copy.
 */
package com.evsanor.pressreader.android.iap

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.android.billingclient.api.ProductDetails
import formats.DateFormats
import logging.Logger
import java.util.Calendar
import java.util.Date

data class IapProduct(
        var name: String?,
        val sku: String?,
        val internalBundleId: String?,
        val isSubscription: Boolean,
        var isGoogleSubscription: Boolean = false,
        val isNonConsumable: Boolean,
        val isRenewable: Boolean,
        @JvmField
        var subscriptionStartDate: Date? = null,
        var productPrice: String? = null,
        var priceRaw: Double = 0.0,
        var currency: String = "",
        var hasAllCid: Boolean = false,
        var orderPriority: Int = 0,
        val offerPosition: Int? = null,
        val offerText: String? = null
) : Parcelable {

    /**
     * For a subscription with a days-past string, the start date is set back that many days from
     * now. For example, "30" gives the date 30 days before now. A parse result of -1 leaves the
     * date null.
     */
    constructor(name: String?, sku: String?, daysPastStr: String?, internalBundleId: String?,
                isSubscription: Boolean, isNonConsumable: Boolean, isRenewable: Boolean) :
            this(name, sku, internalBundleId, isSubscription, false,
                    isNonConsumable, isRenewable) {
        if (isSubscription && !TextUtils.isEmpty(daysPastStr)) {
            val daysPast = DateFormats.parseInt(-1, daysPastStr)
            if (daysPast != -1) {
                try {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.DATE, -daysPast)
                    subscriptionStartDate = calendar.time
                } catch (e: Exception) {
                    Logger.instance.error(e)
                }
            }
        }
    }

    /**
     * Not in the primary constructor, so it is absent from the parcel and from equality; likewise
     * skipInAppFooter, billingInfo and parameters.
     */
    var extraData: List<com.evsanor.pressreader.android.core.catalog.Publication2> = emptyList()

    /** The bundle's publications (its extra data), listed on the bundle's card. */
    val publications: List<com.evsanor.pressreader.android.core.catalog.Publication2>
        get() = extraData

    /** Set for a product whose price is shown without the in-app purchase footer. */
    var skipInAppFooter: Boolean = false

    var billingInfo: ProductDetails? = null

    /** The product's parameters from the get-issues reply (priority, bundletitle, bundledescription ...). */
    var parameters: List<ProductParameter> = emptyList()

    /** The billing info and the price under the names the premium landing reads them by. */
    val productDetails: ProductDetails?
        get() = billingInfo

    val price: String?
        get() = productPrice

    /** The offer text, shown as the product's description when several products are offered. */
    val description: String?
        get() = offerText

    /** A product of an internal bundle (it names one) rather than a plain Play product. */
    val isBundle: Boolean
        get() = !internalBundleId.isNullOrEmpty()

    /**
     * The write order must match createFromParcel field by field. Booleans are written as 1 or 0
     * ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(sku)
        writeString(internalBundleId)
        writeInt(if (isSubscription) 1 else 0)
        writeInt(if (isGoogleSubscription) 1 else 0)
        writeInt(if (isNonConsumable) 1 else 0)
        writeInt(if (isRenewable) 1 else 0)
        // Written as a Serializable, so a null date is read back as null.
        writeSerializable(subscriptionStartDate)
        writeString(productPrice)
        writeDouble(priceRaw)
        writeString(currency)
        writeInt(if (hasAllCid) 1 else 0)
        writeInt(orderPriority)
        // A nullable int takes a flag first. The inner writeInt(1) runs before the outer write, so
        // 3 is written as 1 then 3. Null is written as a single 0.
        writeInt(offerPosition?.let {
            writeInt(1)
            it
        } ?: 0)
        writeString(offerText)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IapProduct> = ProductParcelCreator()
    }

    class ProductParcelCreator : Parcelable.Creator<IapProduct> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            IapProduct(
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readSerializable() as Date?,
                    readString(),
                    readDouble(),
                    readString()!!,
                    readInt() != 0,
                    readInt(),
                    if (readInt() == 0) {
                        null
                    } else {
                        readInt()
                    },
                    readString()
            )
        }

        override fun newArray(size: Int): Array<IapProduct?> = arrayOfNulls(size)
    }
}
