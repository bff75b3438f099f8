@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalMaterial3Api::class, androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.runtime.InternalComposeApi::class)

package app.compose3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.DefaultColumnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * The pieces of the filter popup (FilterPopup, written in the composer-passing form): its box and
 * column nodes, the theme colour scheme, the header bar, the divider and the item list.
 */
object FilterPopupParts {
    /** Makes the popup's layout nodes. */
    @JvmField
    val nodeFactory: () -> Any = ComposeUiNode.Constructor

    /** The material colour scheme of the theme. */
    @JvmField
    val colorScheme = LocalColorScheme

    /** A box layout that places its children by [alignment]. */
    @JvmStatic
    fun boxPolicy(alignment: Alignment): MeasurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)

    /** A column stacking its children from the top, aligned to the start. */
    @JvmStatic
    fun columnPolicy(): MeasurePolicy = DefaultColumnMeasurePolicy

    /** Hands [policy] to the node being emitted. */
    @JvmStatic
    fun setPolicy(composer: Composer, policy: MeasurePolicy) {
        Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.SetMeasurePolicy)
    }

    /** Hands the composition locals in force to the node being emitted. */
    @JvmStatic
    fun setLocals(composer: Composer, locals: CompositionLocalMap) {
        Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
    }

    /** Records the node's composite key hash (the caller checks that it is new). */
    @JvmStatic
    fun setKeyHash(composer: Composer, hash: Int) {
        composer.updateRememberedValue(hash)
        composer.apply(hash, ComposeUiNode.SetCompositeKeyHash)
    }

    /** Hands the materialized [modifier] to the node and opens the group of its children. */
    @JvmStatic
    fun beginContent(composer: Composer, modifier: Modifier) {
        Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
        composer.startReplaceableGroup(2058660585)
    }

    /** Closes the children's group, the node and the two groups opened before it. */
    @JvmStatic
    fun endNode(composer: Composer) {
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
    }

    /** The dimension resource [id] in dp. */
    @JvmStatic
    fun dimension(id: Int, composer: Composer): Float {
        val density = composer.consume(LocalDensity)
        return composer.consume(LocalContext).resources.getDimension(id) / density.density
    }

    @JvmStatic
    fun background(modifier: Modifier, color: Color, shape: Shape): Modifier = modifier.background(color, shape)

    @JvmStatic
    fun height(modifier: Modifier, height: Float): Modifier = modifier.height(Dp(height))

    /** Header bar colours: [container] behind, [content] for the title and the icon. */
    @JvmStatic
    fun headerColors(container: Long, scrolledContainer: Long, content: Color, composer: Composer, changed: Int): TopAppBarColors =
        TopAppBarColors(Color(container.toULong()), Color(scrolledContainer.toULong()), content, content, content)

    private val headerBar: @Composable (Any, Any?, TopAppBarColors) -> Unit = { title, navigationIcon, colors ->
        TopAppBar(
            title = { (title as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) },
            navigationIcon = { (navigationIcon as Function2<Composer, Int, Any?>?)?.invoke(currentComposer, 0) },
            colors = colors,
        )
    }

    private val headerLambda = headerBar as ComposableLambda

    /** The header bar: [title] and [navigationIcon] are composable lambdas in the composer-passing form. */
    @JvmStatic
    fun header(
        title: Any,
        modifier: Modifier?,
        navigationIcon: Any?,
        actions: Any?,
        windowInsets: Any?,
        colors: TopAppBarColors,
        scrollBehavior: Any?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        headerLambda.invoke(title, navigationIcon, colors, composer, 0)
    }

    private val dividerLine: @Composable (Modifier) -> Unit = { modifier -> HorizontalDivider(modifier) }

    private val dividerLambda = dividerLine as ComposableLambda

    /** A horizontal divider line of the theme's thickness and colour. */
    @JvmStatic
    fun divider(modifier: Modifier, thickness: Float, color: Long, composer: Composer, changed: Int) {
        dividerLambda.invoke(modifier, composer, 0)
    }

    private val itemList: @Composable (Modifier, Arrangement.Vertical, Function1<Any?, Any?>) -> Unit = { modifier, arrangement, content ->
        LazyColumn(modifier = modifier, verticalArrangement = arrangement) { content(this as LazyListScope) }
    }

    private val listLambda = itemList as ComposableLambda

    /** The lazy list of the filter's items, spaced by [arrangement]; [content] adds the items to its LazyListScope. */
    @JvmStatic
    fun list(
        modifier: Modifier,
        state: Any?,
        contentPadding: Any?,
        arrangement: Arrangement.Vertical,
        horizontalAlignment: Any?,
        flingBehavior: Any?,
        reverseLayout: Boolean,
        content: Function1<Any?, Any?>,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        listLambda.invoke(modifier, arrangement, content, composer, 0)
    }

    /** The material typography of the theme. */
    @JvmField
    val typography = LocalTypography

    /** The scope of a box's children (their align modifier). */
    @JvmField
    val boxScope: BoxScope = BoxScopeInstance

    /** [horizontal] dp at both sides and [vertical] dp above and below. */
    @JvmStatic
    fun padding(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal = Dp(horizontal), vertical = Dp(vertical))

    /** A divider line of the theme's thickness in [color]. */
    @JvmStatic
    fun divider(modifier: Modifier, thickness: Float, color: Color, composer: Composer, changed: Int) {
        coloredDividerLambda.invoke(modifier, color, composer, 0)
    }

    private val coloredDividerLine: @Composable (Modifier, Color) -> Unit = { modifier, color -> HorizontalDivider(modifier, color = color) }

    private val coloredDividerLambda = coloredDividerLine as ComposableLambda

    private val textLine: @Composable (String, Modifier, Color, TextStyle) -> Unit = { text, modifier, color, style ->
        Text(text, modifier, color = color, style = style)
    }

    private val textLambda = textLine as ComposableLambda

    /** [text] in [style] and [color]; the other text settings keep their defaults. */
    @JvmStatic
    fun text(
        text: String,
        modifier: Modifier,
        color: Color,
        fontSize: Long,
        letterSpacing: Long,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        style: TextStyle,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        textLambda.invoke(text, modifier, color, style, composer, 0)
    }

    /** [modifier] placed at [alignment] inside its box. */
    @JvmStatic
    fun align(modifier: Modifier, alignment: Alignment): Modifier = with(boxScope) { modifier.align(alignment) }
}
