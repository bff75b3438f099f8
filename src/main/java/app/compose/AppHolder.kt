package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.di5.AppComponent
import app.di5.AppContainer

/**
 * Holds the app's core component for the feature components and screens that read it back, and
 * the small helpers the Compose screens call through it.
 */
class AppHolder {
    companion object {
        /** The core component; the start sets it before the feature components are built. */
        lateinit var component: AppComponent

        lateinit var instance: AppComponent

        var coreComponent: AppComponent
            get() = component
            set(value) {
                component = value
                instance = value
            }

        @JvmStatic
        fun sp(value: Int): TextUnit = value.sp

        @JvmStatic
        fun fractionalSp(value: Double): TextUnit = value.sp

        /** The string resource, read from the app's resources. */
        @JvmStatic
        fun stringResource(id: Int, composer: Composer): String = AppContainer.getInstance().appContext.getString(id)

        @JvmStatic
        fun isNotEmpty(map: Map<*, *>?): Boolean = !map.isNullOrEmpty()

        /**
         * The hash of the hotspot Bloom filter lookups (app.hotspot3.HotspotManager, two seeds per
         * address): the 32-bit x86 MurmurHash3 of the first [length] bytes of [data].
         */
        @JvmStatic
        fun hash(data: ByteArray, length: Int, seed: Int): Int =
            com.google.android.gms.common.util.MurmurHash3.murmurhash3_x86_32(data, 0, length, seed)
    }
}
