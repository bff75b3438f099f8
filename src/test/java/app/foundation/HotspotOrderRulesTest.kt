package app.foundation

import app.cyvevan.ComparatorWrapper
import app.repository.MultiFunction
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections

/** The hotspot map's list (job 34: CyveVanFragment.showClusters) shows the places nearest first. */
class HotspotOrderRulesTest {
    @Test
    fun placesAreListedNearestFirst() {
        val places = arrayListOf(900, 120, 450).map { HotSpotInfoMarker(JsonParser.parseString("{\"Title\":\"p$it\",\"Distance\":$it}").asJsonObject) }.toMutableList()
        Collections.sort(places, ComparatorWrapper(MultiFunction(1)))
        assertEquals(listOf(120L, 450L, 900L), places.map { it.distance })
    }
}
