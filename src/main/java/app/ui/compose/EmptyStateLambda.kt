package app.ui.compose

import issues.LatestIssuesState

/**
 * Grid header content that is shown animated while the latest issues list is not empty.
 */
class EmptyStateLambda(@JvmField val model: LatestIssuesState) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o2: Any?, o3: Any?): Any? {
        o as j0.v_2
        val composer = o2 as androidx.compose.runtime.Composer
        val changed = o3 as Int
        // Masking with 0x11 keeps bits 0 and 4. The value 16 means only bit 4 is set.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Visibility is recomputed on each composition from whether latestIssues is non-empty.
            androidx.compose.animation.a_2.b(!model.latestIssues.isEmpty(), null, z.x_2.a(), z.x_2.b(), null, composer, 1600512)
        }
        return Unit
    }
}
