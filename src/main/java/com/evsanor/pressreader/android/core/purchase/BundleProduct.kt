package com.evsanor.pressreader.android.core.purchase

import android.os.Parcel
import android.os.Parcelable

/**
 * A bundle product the server offers for an issue (an "internal-bundle-products" entry): its id,
 * name, kind, formatted price and how far back its issue access reaches (issueDateLimit, e.g. 30
 * days or 12 months, which is also the billing period shown for it).
 */
data class BundleProduct @JvmOverloads constructor(
    val id: Int,
    val name: String?,
    val isSubscription: Boolean,
    val isNonConsumable: Boolean,
    val isRenewable: Boolean,
    val price: String,
    val issueDateLimit: IssueDateLimit,
    val isTrial: Boolean = false
) : Parcelable {

    data class IssueDateLimit(val issueDateTo: Int, val issueDateToType: String?)

    class Period(val count: Int, val unit: PeriodUnit?) {
        enum class PeriodUnit { Days, Months, Years }
    }

    /** Whether the bought product gives content access (the user product's has-content attribute, BundleProductParser). */
    var hasContent: Boolean = false

    /** The period from the issue limit; its type is read by its first letter (d, m or y). */
    val period: Period
        get() = Period(
            issueDateLimit.issueDateTo,
            when (issueDateLimit.issueDateToType?.firstOrNull()?.lowercaseChar()) {
                'd' -> Period.PeriodUnit.Days
                'm' -> Period.PeriodUnit.Months
                'y' -> Period.PeriodUnit.Years
                else -> null
            }
        )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(if (isSubscription) 1 else 0)
        dest.writeInt(if (isNonConsumable) 1 else 0)
        dest.writeInt(if (isRenewable) 1 else 0)
        dest.writeString(price)
        dest.writeInt(issueDateLimit.issueDateTo)
        dest.writeString(issueDateLimit.issueDateToType)
        dest.writeInt(if (isTrial) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleProduct> = object : Parcelable.Creator<BundleProduct> {
            override fun createFromParcel(source: Parcel): BundleProduct = BundleProduct(
                source.readInt(),
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString() ?: "",
                IssueDateLimit(source.readInt(), source.readString()),
                source.readInt() == 1
            )

            override fun newArray(size: Int): Array<BundleProduct?> = arrayOfNulls(size)
        }
    }
}
