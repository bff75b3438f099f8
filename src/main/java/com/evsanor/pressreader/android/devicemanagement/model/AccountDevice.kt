/*
 * Holds one device registered to an account, with its activation and client identifiers, a display
 * name and two Long timestamps, as an Android Parcelable. writeToParcel writes three strings and
 * then two longs, and createFromParcel reads them back in exactly that order. Named arguments keep
 * each read matched to its constructor parameter.
 */
package com.evsanor.pressreader.android.devicemanagement.model

import android.os.Parcel
import android.os.Parcelable

data class AccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Long,
    val createdAt: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(activationNumber)
            writeString(clientNumber)
            writeString(clientName)
            writeLong(lastActiveAt)
            writeLong(createdAt)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccountDevice> = object : Parcelable.Creator<AccountDevice> {
            // Each readString result is asserted non-null with !!, so a parcel that lacks one of
            // the strings throws a NullPointerException here instead of building a partial device.
            override fun createFromParcel(parcel: Parcel): AccountDevice {
                return AccountDevice(
                    activationNumber = parcel.readString()!!,
                    clientNumber = parcel.readString()!!,
                    clientName = parcel.readString()!!,
                    lastActiveAt = parcel.readLong(),
                    createdAt = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<AccountDevice?> {
                return arrayOfNulls(size)
            }
        }
    }

}
