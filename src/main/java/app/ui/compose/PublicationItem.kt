package app.ui.compose

import android.content.Context
import androidx.compose.runtime.Composer
import com.evsanor.pressreader.android.R
import z0.f3_2
import z0.j2_2

/**
 * Dirty bits per argument: modifier 4/2, imageUrl 32/16, broughtByName 256/128, fallbackText
 * 2048/1024, onThumbnailClick 16384/8192.
 */
fun PublicationItem(
    modifier: androidx.compose.ui.Modifier,
    imageUrl: String?,
    broughtByName: String?,
    fallbackText: String?,
    onThumbnailClick: () -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.startRestartGroup(-1488257899)
    // The modifier check runs only when bits 1–2 of changed are empty. Otherwise those bits are
    // taken as given.
    val dirtyBase = (if (changed and 6 == 0) changed or (if (restartComposer.changed(modifier)) 4 else 2) else changed) or
        (if (restartComposer.changed(imageUrl)) 32 else 16) or
        (if (restartComposer.changed(broughtByName)) 256 else 128)
    // Bit 3 (value 8) of defaults marks fallbackText as omitted. In that case, 0xc00 is added
    // without checking it, and the text becomes null further down.
    val fallbackDefaulted = defaults and 8
    var text = fallbackText
    val dirtyWithText = if (fallbackDefaulted != 0) {
        dirtyBase or 0xc00
    } else {
        dirtyBase or (if (restartComposer.changed(fallbackText)) 2048 else 1024)
    }
    val dirty = dirtyWithText or (if (restartComposer.changedInstance(onThumbnailClick)) 16384 else 8192)
    // 0x2493 keeps bits 0, 1, 4, 7, 10 and 13. If every check returns false and nothing is
    // defaulted, the sum is 2|16|128|1024|8192 = 9362, which matches.
    if (dirty and 0x2493 == 9362 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        if (fallbackDefaulted != 0) {
            text = null
        }

        // Box layout node
        restartComposer.startReplaceableGroup(733328855)
        val measurePolicy = g0.g_2.e(androidx.compose.ui.Alignment.TopStart, false, restartComposer, 0)
        restartComposer.startReplaceableGroup(-1323940314)
        val compositeKeyHash = restartComposer.compoundKeyHash
        val localMap = restartComposer.currentCompositionLocalMap
        val factory = j2.g_2.a_2.b_5
        val skippableContent = h2.s_2.a(modifier)
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(factory)
        } else {
            restartComposer.useNode()
        }
        f3_2.a(restartComposer, measurePolicy, j2.g_2.a_2.e)
        f3_2.a(restartComposer, localMap, j2.g_2.a_2.d_4)
        val setCompositeKeyHash = j2.g_2.a_2.f
        if (restartComposer.inserting || restartComposer.rememberedValue() != compositeKeyHash) {
            androidx.fragment.app.p_2.f(compositeKeyHash, restartComposer, compositeKeyHash, setCompositeKeyHash)
        }
        ai.a_2.b(0, skippableContent, j2_2(restartComposer), restartComposer, 2058660585)

        val boxScope = androidx.compose.foundation.layout.b_2.a
        val localContext = androidx.compose.ui.platform.d_2.b_5
        val requestBuilder = p8.h_2.a_2(restartComposer.consume(localContext) as Context)
        requestBuilder.c = imageUrl
        requestBuilder.b(true)
        val request = requestBuilder.a()
        val placeholder = g8.u_2.a(
            androidx.core.content.ContextCompat.getDrawable(restartComposer.consume(localContext) as Context, R.drawable.bg_publication_item_placeholder),
            restartComposer
        )
        val contentScale = h2.j_2.a_2.c
        val modifierCompanion = androidx.compose.ui.Modifier
        val imageModifier = boxScope.a(modifierCompanion, androidx.compose.ui.Alignment.Center)
        val indication = v0.m_2.a(true, 0.0f, restartComposer, 6, 6)

        restartComposer.startReplaceableGroup(1849434622)
        // An interaction source that is already stored is reused. A new one is obtained only while
        // the slot holds Composer.Empty.
        val rememberedSource = restartComposer.rememberedValue()
        val empty = Composer.Empty
        val interactionSource =
            (if (rememberedSource === empty) app.compose.RememberedValues.interactionSource(restartComposer) else rememberedSource) as androidx.compose.foundation.interaction.MutableInteractionSource
        restartComposer.endReplaceableGroup()

        // Remembered click handler, recreated only when the callback changes
        restartComposer.startReplaceableGroup(5004770)
        // Bits 13 to 15 equal 16384 only when the callback check added 16384. With 8192, the
        // previous lambda is kept.
        val invalid = dirty and 0xe000 == 16384
        var onClick = restartComposer.rememberedValue()
        if (invalid || onClick === empty) {
            onClick = { onThumbnailClick() }
            restartComposer.updateRememberedValue(onClick)
        }
        val clickAction = onClick as () -> Unit
        restartComposer.endReplaceableGroup()

        g8.t_2.a(
            request,
            "Thumbnail",
            androidx.compose.foundation.c_2.b(imageModifier, interactionSource, indication, false, null, clickAction, 28),
            placeholder,
            contentScale,
            restartComposer,
            48, 6, 64496
        )

        val labelModifier = boxScope.a(modifierCompanion, androidx.compose.ui.Alignment.BottomCenter)
        // The label is shown when at least one of the two texts is non-null. With both null, it is
        // hidden.
        val visible = broughtByName != null || text != null
        androidx.compose.animation.a_2.d(
            visible,
            labelModifier,
            z.x_2.a(),
            z.x_2.b(),
            null,
            androidx.compose.runtime.internal.composableLambda(restartComposer, -800099597, true, BroughtByContent(0, broughtByName, text)),
            restartComposer,
            200064,
            16
        )
        com.facebook.appevents.j_2.e(restartComposer, false, true, false, false)
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.d = PublicationItemRecompose(modifier, imageUrl, broughtByName, text, onThumbnailClick, changed, defaults)
    }
}
