package app.ui.compose

import androidx.compose.runtime.Composer
import com.evsanor.pressreader.android.R
import ui.e3_2
import ui.f3_2
import ui.x2_2

/**
 * Full-width label with 16 of vertical padding. p1 and p3 are not read.
 */
class OtherIssuesLabel : Function3<z.o_2, Composer, Int, Unit> {
    override fun invoke(
        p1: z.o_2,
        p2: Composer,
        p3: Int
    ) {
        val modifier = androidx.compose.foundation.layout.d_2.g(
            androidx.compose.foundation.layout.e_2.c(androidx.compose.ui.Modifier, 1.0f),
            0.0f, 16f, 1
        )
        x2_2.b(
            a0.v_2.H(R.string.other_issues, p2), modifier,
            (p2.e(w0.d0_2.a_6) as w0.c0_2).g, 0L, 0L, 0L, 0, false, 0, 0,
            (p2.e(f3_2.a_6) as e3_2).g, p2, 48, 0, 65528
        )
    }

}
