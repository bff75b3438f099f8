package app.repository

import bookdata.BookBookmarks
import app.collision.Collision
import app.ui2.NullableValue
import app.util.Intersection
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

// Branches of MultiFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// the else (collision cancel test); built: 0 (BookRepository), 1 (CyveVanFragment's marker sort)

        else ->
        {
            // Every kind other than 0 and 1 lands here. Arguments of other types throw
            // ClassCastException.
            val (isCanceled, collisionAction) = a as Boolean to b as Collision.Element
            isCanceled || collisionAction is Intersection
        }
