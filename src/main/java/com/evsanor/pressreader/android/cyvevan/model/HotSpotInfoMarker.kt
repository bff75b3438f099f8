/*
 * Extends HotSpotInfo with an optional marker style, and overrides fromJson to build this subclass
 * from the given JSON.
 */
package com.evsanor.pressreader.android.cyvevan.model

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import markers.HotSpotMarkerStyle

class HotSpotInfoMarker(jsonObject: JsonObject) : HotSpotInfo(jsonObject) {

    /**
     * Icon for the marker.
     */
    @JvmField
    var markerIcon: HotSpotMarkerStyle? = null

    /**
     * The result is a new instance, so its markerIcon starts as null whatever this instance holds.
     */
    override fun fromJson(jsonObject: JsonObject): HotSpotInfo = HotSpotInfoMarker(jsonObject)
}
