package app.ui.compose

import androidx.compose.runtime.Composer
import app.issues.IssuesState
import z0.f3_2
import z0.j2_2

/**
 * The grid fills the padding passed in as p1. Each item click is forwarded to onItemClick.
 */
class IssuesGridContent(
    val columns: Int,
    val issues: IssuesState,
    val onItemClick: (Any?) -> Any?,
    val scope: s50.b0_2
) : Function3<g0.h0_2, Composer, Int, Unit> {

    override fun invoke(p1: g0.h0_2, p2: Composer, p3: Int) {
        // If bits 1–2 of p3 already hold a value, p3 is used unchanged. Otherwise 4 or 2 is added
        // depending on K(p1).
        val dirty = if (p3 and 6 == 0) p3 or (if (app.animation2.K(p1)) 4 else 2) else p3
        // 0x13 keeps bits 0, 1 and 4. The result equals 18 only when bits 1 and 4 are set and bit
        // 0 is clear.
        if (dirty and 0x13 == 18 && p2.s()) {
            p2.w()
        } else {
            val gridState = j0.y0_2.a(p2)
            val modifierCompanion = androidx.compose.ui.Modifier
            val paddedModifier = androidx.compose.foundation.layout.d_2.d(modifierCompanion, p1)

            // Box layout node
            p2.f(733328855)
            val measurePolicy = g0.g_2.e(androidx.compose.ui.Alignment.TopStart, false, p2, 0)
            p2.f(-1323940314)
            val compositeKeyHash = app.animation2.F()
            val localMap = app.animation2.A()
            val factory = j2.g_2.a_2.b_5
            val skippableContent = h2.s_2.a(paddedModifier)
            if (p2.t() == null) {
                ac.g_2.D()
            }
            p2.r()
            if (p2.m()) {
                p2.x(factory)
            } else {
                app.animation2.B()
            }
            f3_2.a(p2, measurePolicy, j2.g_2.a_2.e)
            f3_2.a(p2, localMap, j2.g_2.a_2.d_4)
            val setCompositeKeyHash = j2.g_2.a_2.f
            if (p2.m() || p2.g() != compositeKeyHash) {
                com.google.android.gms.internal.play_billing.r1_2.b(
                    compositeKeyHash, p2, compositeKeyHash, setCompositeKeyHash
                )
            }
            skippableContent.g(j2_2(p2), p2, 0)
            p2.f(2058660585)

            val columnCount = columns
            val gridCells = j0.b_2.a_2(columnCount)
            val gridModifier = androidx.compose.foundation.a_2.a(
                modifierCompanion, (p2.e(w0.d0_2.a_6) as w0.c0_2).f, s1.o0_2.a
            ).s(androidx.compose.foundation.layout.e_2.c)
            // One value, 16, sets the gap between columns, the gap between rows and all four
            // content paddings.
            val spacing = 16f
            val horizontalArrangement = g0.b_2.g(spacing)
            val verticalArrangement = g0.b_2.g(spacing)
            val contentPadding = g0.i0_2(spacing, spacing, spacing, spacing)

            // Remembered grid builder, recreated when any captured value changes
            p2.f(-1224400529)
            // Any of the five checks returning true rebuilds the builder. Otherwise the stored one
            // is reused, together with the issues and scope it captured.
            val invalid = p2.i(columnCount) or p2.l(issues) or app.animation2.K(onItemClick) or
                p2.l(scope) or app.animation2.K(gridState)
            var builderBlock = p2.g()
            if (invalid || builderBlock === Composer.Empty) {
                // Kind 0 selects the grid-building branch of IssuesGridBuilder.
                builderBlock = IssuesGridBuilder(issues, columnCount, onItemClick, scope, gridState, 0)
                app.animation2.E(builderBlock)
            }
            val content = builderBlock as (j0.p0_2) -> Unit
            app.animation2.I()

            j0.i_2.b(
                gridCells, gridModifier, gridState, contentPadding, horizontalArrangement,
                verticalArrangement, null, false, content, p2, 1772544, 400
            )

            app.animation2.I()
            app.animation2.J()
            app.animation2.I()
            app.animation2.I()
        }
    }
}
