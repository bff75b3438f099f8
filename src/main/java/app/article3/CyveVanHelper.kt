/*
 * Implements an Rx Consumer and Function, a Tasks failure listener and the Maps SDK renderer
 * callback in one class, whose constructor kind is meant to pick the body, though every when here
 * goes to its else branch. accept logs the value as a throwable, apply returns null, onFailure
 * does nothing, and the renderer callback logs which renderer is active. Two static helpers
 * combine a hash and join three strings.
 */
package app.article3

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo


import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.tasks.OnFailureListener

import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Collections


/**
 * Callbacks for hotspot loading and map setup; [kind] selects the body.
 */
class CyveVanHelper(private val kind: Int) : io.reactivex.functions.Consumer<Any>, OnFailureListener, io.reactivex.functions.Function<Any, Any>, OnMapsSdkInitializedCallback {

    /**
     * The cast to Throwable means any value that is not a throwable throws ClassCastException here
     * instead of being logged.
     */
    @Throws(FileNotFoundException::class)
    override fun accept(value: Any?) {
        // Kind 0 saves JSON; every other kind passes the value to logging.Logger.Forest as a throwable.
        when (kind) {
            else -> logging.Logger.e(value as Throwable)
        }
    }

    override fun apply(value: Any): Any? {
        return when (kind) {
            else -> null
        }
    }

    // Failures are ignored.
    override fun onFailure(exception: Exception) {}

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        val message = when (renderer) {
            MapsInitializer.Renderer.LATEST -> "The latest version of the renderer is used."
            MapsInitializer.Renderer.LEGACY -> "The legacy version of the renderer is used."
            else -> "Unknown version of the renderer is used. Shouldn't happen"
        }
        val logger = logging.Logger.Forest
        logger.tag("CyveVan")
        logger.i(message)
    }

    companion object {
        @JvmStatic
        fun combineHash(value: Int, multiplier: Int, flag: Boolean): Int {
            // Boolean.hashCode is 1231 for true and 1237 for false, so value 0, multiplier 31 and
            // flag true give 1231 * 31 = 38161; large inputs wrap silently in Int.
            return (flag.hashCode() + value) * multiplier
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String): StringBuilder {
            // A new builder is returned so the caller can keep appending.
            return StringBuilder(first).append(second).append(third)
        }
    }
}
