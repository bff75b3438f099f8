package app.rules.p04

import app.client.TagRepository
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** The interests the onboarding screen (job 2) and the topic lists show are read from the tags replies. */
class InterestRulesTest {
    @Test
    fun onlyTagsWithAPositiveIdAndANameAreAppendedInOrder() {
        val reply = JsonParser.parseString(
            """[{"id":7,"displayName":"Science","description":"Lab news","imageId":"img7"},
               {"id":0,"displayName":"Zero"}, {"displayName":"No id"}, {"id":3}, "text",
               {"id":2,"displayName":"Art"}]"""
        ).asJsonArray
        val out = arrayListOf(Interest("Kept", 1))
        TagRepository.parseInterests(reply, out)
        assertEquals(listOf(Interest("Kept", 1), Interest("Science", 7, "Lab news", "img7"), Interest("Art", 2)), out)
    }
}
