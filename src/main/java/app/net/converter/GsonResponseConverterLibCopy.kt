package app.net.converter

import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.e0_2
import com.google.android.gms.internal.measurement.o_2

/**
 * Library code that R8 merged into [GsonResponseConverter] (a Firebase measurement builder step): no caller hands
 * a GsonResponseConverter where it is used. Kept verbatim as a library copy, outside the build.
 */
class GsonResponseConverterLibCopy(val gson: Any?, val adapter: Any?) : e0_2 {
    /**
     * Only valid when gson holds a c4_2 and adapter a String or null; the call mutates and returns
     * that same builder.
     */
    override fun b(request: o_2?): c4_2 {
        val key = adapter as String?
        val builder = gson as c4_2
        builder.e(key, request)
        return builder
    }
}
