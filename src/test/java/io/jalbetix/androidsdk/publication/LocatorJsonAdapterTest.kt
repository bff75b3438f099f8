package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocatorJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(Locator::class.java)

    @Test
    fun readsWhatIsGivenDefaultsTheRestAndRoundTrips() {
        val locator = adapter.fromJson(
            """{"href":"ch1.xhtml","title":"One","locations":{"progression":0.5,"position":7},
               "text":{"highlight":"word"},"unknown":[1,2]}"""
        )!!
        assertEquals("ch1.xhtml", locator.href)
        assertEquals(0.5, locator.locations!!.progression!!, 0.0)
        assertEquals(7, locator.locations!!.position)
        assertEquals("word", locator.text!!.highlight)
        assertNull(locator.type)
        assertEquals(locator, adapter.fromJson(adapter.toJson(locator)))
    }

    @Test(expected = JsonDataException::class)
    fun locatorWithoutHrefIsRefused() {
        adapter.fromJson("""{"title":"One"}""")
    }
}
