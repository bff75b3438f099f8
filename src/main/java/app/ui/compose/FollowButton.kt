package app.ui.compose

import androidx.compose.runtime.Composer
import app.labels.ButtonLabel
import com.google.android.gms.internal.play_billing.s4_2
import com.evsanor.pressreader.android.R

/**
 * Each argument adds one of two bits to the dirty flags depending on whether its check returns
 * true: modifier 4 or 2, isFollowing 32 or 16, onFollowAction 256 or 128.
 */
fun FollowButton(
    modifier: androidx.compose.ui.Modifier,
    isFollowing: Boolean,
    onFollowAction: () -> Unit,
    composer: Composer,
    changed: Int
) {
    val restartComposer = composer.startRestartGroup(-905603922)
    val dirty = (if (restartComposer.changed(modifier)) 4 else 2) or changed or
        (if (restartComposer.changed(isFollowing)) 32 else 16) or
        (if (restartComposer.changedInstance(onFollowAction)) 256 else 128)
    // 0x93 keeps bits 0, 1, 4 and 7. This equals 146 only when bits 1, 4 and 7 are set and bit 0
    // is clear. All three checks returning false gives 2|16|128 = 146.
    if (dirty and 0x93 == 146 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        val followText = if (isFollowing) {
            restartComposer.startReplaceableGroup(2138265382)
            val text = a0.v_2.H(R.string.following, restartComposer)
            restartComposer.endReplaceableGroup()
            text
        } else {
            restartComposer.startReplaceableGroup(2138316873)
            val text = a0.v_2.H(R.string.follow, restartComposer)
            restartComposer.endReplaceableGroup()
            text
        }

        val buttonModifier = androidx.compose.foundation.layout.e_2.d(
            modifier,
            s4_2.m(R.dimen.publication_details_follow_button_height, restartComposer)
        )
        val borderColor = (restartComposer.consume(w0.d0_2.a_6) as w0.c0_2).g
        val border = b0.y_2(2f, s1.w0_2(borderColor))
        val shape = o0.f_2.a(25)

        // Remembered click handler, recreated only when the callback changes
        restartComposer.startReplaceableGroup(5004770)
        // Bits 7 to 9 equal 256 only when the callback check added 256 and changed set none of
        // those bits. With 128, the stored lambda is reused.
        val invalid = dirty and 0x380 == 256
        var onClick = restartComposer.rememberedValue()
        if (invalid || onClick === Composer.Empty) {
            onClick = { onFollowAction() }
            restartComposer.updateRememberedValue(onClick)
        }
        val clickAction = onClick as () -> Unit
        restartComposer.endReplaceableGroup()

        w0.b0_2.b(
            clickAction, buttonModifier, false, shape, null, border, null, null,
            androidx.compose.runtime.internal.composableLambda(restartComposer, 269734396, true, ButtonLabel(1, followText)), restartComposer,
            805306368
        )
    }
    // When W() returns a scope, it is given the same arguments and the original changed flags. On
    // null, nothing is stored.
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.d = FollowButtonRecompose(modifier, isFollowing, onFollowAction, changed)
    }
}
