package app.core

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import t2.g0_2

// Library code moved verbatim from GainmapWorkaround.kt: the image loader's hardware-bitmap gainmap
// check and two helpers (R8-merged library internals) that nothing in the program calls.

private class GainmapWorkaround : r0.d_2, la.g_2 {

    public override fun get(): Any {
        var gainmapWorkarounds = false
        if (Build.VERSION.SDK_INT == 34) {
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            val copy = bitmap.copy(Bitmap.Config.HARDWARE, false)
            bitmap.recycle()
            gainmapWorkarounds = copy == null
            if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                Log.v(
                    "GainmapWorkaroundCalc",
                    "calculateNeedsGainmapDecodeWorkaround=$gainmapWorkarounds",
                )
            }
            copy?.recycle()
        }
        return gainmapWorkarounds
    }

    companion object {
        @JvmStatic
        fun scaledHash(value: g0_2, offset: Int, factor: Int): Int {
            return (value.hashCode() + offset) * factor
        }


        @JvmStatic
        fun appendFormatted(value: Float, builder: StringBuilder, suffix: String) {
            builder.append(k3.f_2.c(value))
            builder.append(suffix)
        }
    }
}
