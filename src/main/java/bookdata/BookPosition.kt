package bookdata

import android.os.Build
import com.google.gson.annotations.SerializedName

data class BookPosition(
    @SerializedName("href")
    val href: String,

    @SerializedName("partialCfi")
    val partialCfi: String?,

    @SerializedName("position")
    val position: Int,

    @SerializedName("relativePosition")
    val relativePosition: Int,

    @SerializedName("type")
    val type: String?,

    @SerializedName("deviceName")
    val deviceName: String = Build.MODEL,
)
