/*
 * Small helpers used by the Android view, Compose and code-generation layers. They cover clamping
 * floats into an array, saving and restoring child view state, inverting a 4x4 matrix, and
 * emitting boxing calls into a method body. In Compose they provide a HeldItem to its content
 * through a composition local, and build a remembered GraphicNode tree from a GraphicSpec, with
 * copyChildren recursively mirroring the spec's paths and groups into nodes. The remaining helpers
 * combine padding decorations, convert dimension resources, build SQL-style placeholder lists,
 * derive getter names and throw on null results.
 */
package app.bridge

import android.content.res.Resources
import android.os.Parcelable
import android.text.Spanned
import android.util.SparseArray
import android.view.ViewGroup
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import bytecode.CodeLabel
import bytecode.MethodEmitter
import bytecode.TypeInfo
import colors.ColorTint
import containers.ItemContainer
import containers.ItemContainers
import content.ContentBlock
import effects.ItemCallback
import geometry.SizeValue
import logging.DefaultLogger
import logging.Logger
import loggers.FallbackLogger
import pinning.HeldItem
import pinning.HeldItemList
import pinning.HeldItemRestart
import platform.PlatformLocals
import reflection.PropertyRef
import snapshots.StateSnapshot
import spacing.Dimension
import spacing.Padding
import styling.Decoration
import units.ScreenDensity
import vectors.GraphicNode
import vectors.GraphicSpec
import vectors.GroupNode
import vectors.GroupSource
import vectors.PathNode
import vectors.PathSource
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Both padding helpers turn each side's float into a Dimension through this conversion.
 */
fun Float.toDimension() = Dimension(2, this)

/**
 * Stores a value from the 0..1 range and returns 1, or stores NaN and returns 0. For example, 0.5
 * stores 0.5 and returns 1; 1.5 clamps to 1, differs by 0.5, so NaN is stored and 0 returned;
 * 1.000001 is within the tolerance, so 1 is stored and 1 returned.
 */
fun clampAndStore(value: Float, array: FloatArray, index: Int): Int {
    // A NaN input fails both comparisons, stays NaN, and so is stored as NaN with a result of 0.
    val clamped = if (value < 0f) 0f else value
    val result = if (clamped > 1f) 1f else clamped
    // Values that had to be clamped by more than a rounding error are stored as NaN
    val getResult = if (abs(result - value) > 1.05e-6f) Float.NaN else result
    array[index] = getResult
    return if (getResult.isNaN().not()) 1 else 0
}

/**
 * Every child writes its hierarchy into one shared SparseArray, so the array holds state for the
 * whole subtree below this group, keyed as the platform keys it.
 */
fun ViewGroup.saveChildStates(): SparseArray<Parcelable> {
    val states = SparseArray<Parcelable>()
    for (i in 0 until childCount) {
        (getChildAt(i) ?: throw IndexOutOfBoundsException()).saveHierarchyState(states)
    }
    return states
}

/**
 * Expects the array from saveChildStates; each child reads back only the entries its own hierarchy
 * saved.
 */
fun ViewGroup.restoreChildStates(states: SparseArray<Parcelable>) {
    for (i in 0 until childCount) {
        (getChildAt(i) ?: throw IndexOutOfBoundsException()).restoreHierarchyState(states)
    }
}

class LayoutUtils {

    constructor(config: LayoutConfig) {
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    constructor()
}

internal const val MATRIX_SIZE = 16

/**
 * Inverts a 4x4 matrix by expanding along pairs of rows: a0..a5 are the 2x2 minors of the first
 * four entries and b0..b5 those of the last four. The determinant and each cofactor are built from
 * them. Since the inverse of a transpose is the transpose of the inverse, the result is right
 * whether callers store rows or columns, provided they are consistent.
 */
fun invertMatrix(m: FloatArray, invOut: FloatArray): Boolean {
    // Arrays shorter than 16 entries are rejected before any read, and invOut is left untouched.
    if (m.size < MATRIX_SIZE || invOut.size < MATRIX_SIZE) return false
    val m00 = m[0]; val m01 = m[1]; val m02 = m[2]; val m03 = m[3]
    val m10 = m[4]; val m11 = m[5]; val m12 = m[6]; val m13 = m[7]
    val m20 = m[8]; val m21 = m[9]; val m22 = m[10]; val m23 = m[11]
    val m30 = m[12]; val m31 = m[13]; val m32 = m[14]; val m33 = m[15]
    val a0 = m00 * m11 - m01 * m10
    val a1 = m00 * m12 - m02 * m10
    val a2 = m00 * m13 - m03 * m10
    val a3 = m01 * m12 - m02 * m11
    val a4 = m01 * m13 - m03 * m11
    val a5 = m02 * m13 - m03 * m12
    val b0 = m20 * m31 - m21 * m30
    val b1 = m20 * m32 - m22 * m30
    val b2 = m20 * m33 - m23 * m30
    val b3 = m21 * m32 - m22 * m31
    val b4 = m21 * m33 - m23 * m31
    val b5 = m22 * m33 - m23 * m32
    // Example: for the identity matrix, a0 and b5 are 1 and the other minors 0, so det is 1 and
    // each output entry equals the input.
    val det = a0 * b5 - a1 * b4 + a2 * b3 + a3 * b2 - a4 * b1 + a5 * b0
    // Only an exactly zero determinant is refused. A nearly singular matrix still yields very
    // large entries, and on a refusal invOut keeps its old contents.
    if (det == 0f) return false
    val invDet = 1f / det
    invOut[0]  = ( m11 * b5 - m12 * b4 + m13 * b3) * invDet
    invOut[1]  = (-m01 * b5 + m02 * b4 - m03 * b3) * invDet
    invOut[2]  = ( m31 * a5 - m32 * a4 + m33 * a3) * invDet
    invOut[3]  = (-m21 * a5 + m22 * a4 - m23 * a3) * invDet
    invOut[4]  = (-m10 * b5 + m12 * b2 - m13 * b1) * invDet
    invOut[5]  = ( m00 * b5 - m02 * b2 + m03 * b1) * invDet
    invOut[6]  = (-m30 * a5 + m32 * a2 - m33 * a1) * invDet
    invOut[7]  = ( m20 * a5 - m22 * a2 + m23 * a1) * invDet
    invOut[8]  = ( m10 * b4 - m11 * b2 + m13 * b0) * invDet
    invOut[9]  = (-m00 * b4 + m01 * b2 - m03 * b0) * invDet
    invOut[10] = ( m30 * a4 - m31 * a2 + m33 * a0) * invDet
    invOut[11] = (-m20 * a4 + m21 * a2 - m23 * a0) * invDet
    invOut[12] = (-m10 * b3 + m11 * b1 - m12 * b0) * invDet
    invOut[13] = ( m00 * b3 - m01 * b1 + m02 * b0) * invDet
    invOut[14] = (-m30 * a3 + m31 * a1 - m32 * a0) * invDet
    invOut[15] = ( m20 * a3 - m21 * a1 + m22 * a0) * invDet
    return det != 0f
}

/**
 * Each slot gets its own new CodeLabel rather than sharing one instance.
 */
fun newLabels(size: Int): Array<CodeLabel> = Array(size) { CodeLabel() }

fun provideHeldItem(
    key: Any?,
    index: Int,
    list: HeldItemList,
    content: ContentBlock,
    composer: Composer,
    changed: Int,
) {
    // The changed bits for key, index, list and content sit in the masks 6, 0x30, 0x180 and 0xc00.
    // When a caller leaves a slot at zero, the matching l or i call chooses the higher or lower of
    // two bit values. For example, with changed 0 and the calls returning true, false, true, true,
    // dirty becomes 4 + 16 + 256 + 2048 = 2324.
    val group = composer.startRestartGroup(-2079116560)
    // Each argument takes a pair of "changed" bits; compute the ones the caller left open
    var dirty = if ((changed and 6) == 0) (if (group.l(key)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (group.i(index)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (group.l(list)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (group.l(content)) 2048 else 1024)
    }
    // The body runs unless the masked dirty bits equal 1170; for 2324 the mask leaves 16, so it
    // runs. Otherwise w() is called instead.
    if (group.C(1 and dirty, (dirty and 0x493) != 1170)) {
        // A new HeldItem is built only when a K check on key or list is true or the slot read by
        // g() holds Composer.Empty. Otherwise the stored instance is reused across recompositions.
        val keysChanged = group.K(key) or group.K(list)
        var remembered = group.g()
        val empty = androidx.compose.runtime.Composer.Empty
        if (keysChanged || remembered === empty) {
            remembered = HeldItem(key, list)
            group.E(remembered)
        }
        val item = remembered as HeldItem
        // The index is refreshed on every pass, even when the HeldItem itself is reused.
        item.index = index
        val localContainer = ItemContainers.localContainer
        val parent = group.e(localContainer) as ItemContainer?
        val snapshot = StateSnapshot.current()
        val observer = snapshot?.readObserver()
        val unobserved = StateSnapshot.beginUnobserved(snapshot)
        val parentState = item.parentState
        // Swap the parent without recording a state read; a held item moves its hold to the new parent
        try {
            // endUnobserved sits in finally, so the snapshot read observer is restored even if
            // release or hold throws. The hold moves only while holdCount is above zero, and a
            // null parent leaves parentHandle null.
            if (parent !== (parentState as MutableState<Any?>).value as ItemContainer?) {
                parentState.value = parent
                if (item.holdCount > 0) {
                    val handle = item.parentHandle
                    handle?.release()
                    item.parentHandle = parent?.hold()
                }
            }
        } finally {
            StateSnapshot.endUnobserved(snapshot, unobserved, observer)
        }
        // The disposable effect is keyed on the item, so a new HeldItem gives a new ItemCallback
        // and restarts the effect.
        val itemChanged = group.K(item)
        var effect = group.g()
        if (itemChanged || effect === empty) {
            effect = ItemCallback(2, item)
            group.E(effect)
        }
        @Suppress("UNCHECKED_CAST")
        DisposableEffect(item, effect as (Any?) -> Any?, group, 0)
        // The content is run with this item as the local container. For dirty 2324 the flags
        // passed are (2324 shr 6) and 0x70, which is 32, or 8, which makes 40.
        CompositionLocalProvider(localContainer.provide(item), content, group, dirty shr 6 and 0x70 or 8)
    } else {
        group.w()
    }
    // When W() returns a scope, its d field gets a HeldItemRestart holding the same four arguments
    // and the caller's original changed value, not dirty.
    val scope = group.W()
    if (scope != null) {
        scope.d = HeldItemRestart(key, index, list, content, changed)
    }
}

/**
 * Returns a new DefaultLogger only while DefaultLogger.instance is null; once it is set, every
 * call returns a FallbackLogger.
 */
fun newLogger(): Logger {
    if (DefaultLogger.instance == null) {
        return DefaultLogger()
    }
    return FallbackLogger()
}

/**
 * The property reference is not consulted; the result is whatever invoke() returns.
 */
fun ValueProvider.valueFor(p: PropertyRef): Any? = invoke()

/**
 * Each source child is inserted at its own source index, and group children are filled recursively
 * before the group is attached. Every property assignment is followed by invalidate(). The path,
 * stroke, trim, matrix and clip fields also raise their matching dirty flag. Children that are
 * neither PathSource nor GroupSource are skipped.
 */
fun copyChildren(target: GroupNode, source: GroupSource) {
    for (i in source.children.indices) {
        val element = source.children[i]
        when (element) {
            is PathSource -> {
                val pathNode = PathNode()
                pathNode.pathData = element.pathData
                pathNode.isPathDirty = true
                pathNode.invalidate()
                pathNode.renderPath.setFillType(element.fillType)
                pathNode.invalidate()
                pathNode.invalidate()
                pathNode.fill = element.fill
                pathNode.invalidate()
                pathNode.fillAlpha = element.fillAlpha
                pathNode.invalidate()
                pathNode.stroke = element.stroke
                pathNode.invalidate()
                pathNode.strokeAlpha = element.strokeAlpha
                pathNode.invalidate()
                pathNode.strokeLineWidth = element.strokeLineWidth
                pathNode.isStrokeDirty = true
                pathNode.invalidate()
                pathNode.strokeLineCap = element.strokeLineCap
                pathNode.isStrokeDirty = true
                pathNode.invalidate()
                pathNode.strokeLineJoin = element.strokeLineJoin
                pathNode.isStrokeDirty = true
                pathNode.invalidate()
                pathNode.strokeLineMiter = element.strokeLineMiter
                pathNode.isStrokeDirty = true
                pathNode.invalidate()
                pathNode.trimPathStart = element.trimPathStart
                pathNode.isTrimPathDirty = true
                pathNode.invalidate()
                pathNode.trimPathEnd = element.trimPathEnd
                pathNode.isTrimPathDirty = true
                pathNode.invalidate()
                pathNode.trimPathOffset = element.trimPathOffset
                pathNode.isTrimPathDirty = true
                pathNode.invalidate()
                target.insertAt(i, pathNode)
            }
            is GroupSource -> {
                val groupNode = GroupNode()
                groupNode.name = element.name
                groupNode.invalidate()
                groupNode.rotation = element.rotation
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.scaleX = element.scaleX
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.scaleY = element.scaleY
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.translationX = element.translationX
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.translationY = element.translationY
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.pivotX = element.pivotX
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.pivotY = element.pivotY
                groupNode.isMatrixDirty = true
                groupNode.invalidate()
                groupNode.clipPathData = element.clipPathData
                groupNode.isClipPathDirty = true
                groupNode.invalidate()
                copyChildren(groupNode, element)
                target.insertAt(i, groupNode)
            }
        }
    }
}

/**
 * Sorts 1 to 8 each emit a static call to the matching wrapper's valueOf, with the primitive
 * descriptor shown. Sort 12 is folded into 10, and 10, like any other sort, emits nothing, so the
 * stack is left unchanged.
 */
fun emitBoxing(e: MethodEmitter, t: TypeInfo) {
    // 184 is the invokestatic opcode
    when (if (t.sort == 12) 10 else t.sort) {
        1 -> e.methodInsn(184, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", false)
        2 -> e.methodInsn(184, "java/lang/Character", "valueOf", "(C)Ljava/lang/Character;", false)
        3 -> e.methodInsn(184, "java/lang/Byte", "valueOf", "(B)Ljava/lang/Byte;", false)
        4 -> e.methodInsn(184, "java/lang/Short", "valueOf", "(S)Ljava/lang/Short;", false)
        5 -> e.methodInsn(184, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false)
        6 -> e.methodInsn(184, "java/lang/Float", "valueOf", "(F)Ljava/lang/Float;", false)
        7 -> e.methodInsn(184, "java/lang/Long", "valueOf", "(J)Ljava/lang/Long;", false)
        8 -> e.methodInsn(184, "java/lang/Double", "valueOf", "(D)Ljava/lang/Double;", false)
    }
}

/**
 * x pads start and end, and y pads top and bottom. For example, x 8 and y 4 give Padding(8, 4, 8,
 * 4) combined onto the decoration.
 */
fun paddingXY(padding: Decoration, x: Float, y: Float) = padding.combine(
        Padding(
                x.toDimension(),
                y.toDimension(),
                x.toDimension(),
                y.toDimension(),
                9,
        ),
)

/**
 * All sides default to 0, so callers name only the sides they need.
 */
fun padding(
    padding: Decoration,
    start: Float = 0f,
    top: Float = 0f,
    end: Float = 0f,
    bottom: Float = 0f,
): Decoration {
    return padding.combine(
            Padding(
                    start.toDimension(),
                    top.toDimension(),
                    end.toDimension(),
                    bottom.toDimension(),
                    9,
            ),
    )
}

/**
 * The node tree is rebuilt only when the generation id or the density changes. A spec that changes
 * other fields without a new generation id keeps returning the earlier GraphicNode.
 */
fun rememberGraphic(spec: GraphicSpec, composer: Composer): GraphicNode {
    val screen = composer.consume(PlatformLocals.localDensity) as ScreenDensity
    val generationId = spec.generationId.toFloat()
    val density = screen.density
    val high = generationId.toRawBits().toLong()
    // The cache key packs the spec's generation id and the screen density into one long
    val keyChanged = composer.changed((density.toRawBits().toLong() and 0xffffffffL) or (high shl 32))
    var remembered = composer.rememberedValue()
    if (keyChanged || remembered === androidx.compose.runtime.Composer.Empty) {
        val root = GroupNode()
        copyChildren(root, spec.root)
        val widthPx = screen.dpToPx(spec.defaultWidth)
        val heightPx = screen.dpToPx(spec.defaultHeight)
        // The pixel size packs width into the high 32 bits and height into the low 32. A NaN
        // viewport dimension falls back to the matching pixel value, unpacked from the same long.
        val defaultSize = (widthPx.toRawBits().toLong() shl 32) or (heightPx.toRawBits().toLong() and 0xffffffffL)
        val viewportWidth = spec.viewportWidth
        val width = if (viewportWidth.isNaN()) Float.fromBits((defaultSize shr 32).toInt()) else viewportWidth
        val viewportHeight = spec.viewportHeight
        val height = if (viewportHeight.isNaN()) Float.fromBits((defaultSize and 0xffffffffL).toInt()) else viewportHeight
        val viewportSize = (width.toRawBits().toLong() shl 32) or (0xffffffffL and height.toRawBits().toLong())
        val graphicNode = GraphicNode(root)
        val tintColor = spec.tintColor
        // The tint is created only when tintColor differs from 16L; otherwise the component's tint
        // state is set to null.
        val tint = if (tintColor != 16L) ColorTint(spec.tintBlendMode, tintColor) else null
        (graphicNode.sizeState as MutableState<Any?>).value = SizeValue(defaultSize)
        (graphicNode.autoMirrorState as MutableState<Any?>).value = spec.autoMirror
        val component = graphicNode.component
        (component.tintState as MutableState<Any?>).value = tint
        (component.viewportState as MutableState<Any?>).value = SizeValue(viewportSize)
        component.name = spec.name
        composer.updateRememberedValue(graphicNode)
        remembered = graphicNode
    }
    return remembered as GraphicNode
}

/**
 * getDimension returns pixels, so dividing by density gives dp. For example, 16 px at density 2
 * adds 8. An empty list returns 0, and an id that cannot be resolved throws
 * Resources.NotFoundException.
 */
fun sumDensityPx(ids: List<Number>, resources: Resources): Float {
    var total = 0f
    for (id in ids) {
        total += resources.getDimension(id.toInt()) / resources.displayMetrics.density
    }
    return total
}

/**
 * A size of 3 appends "?,?,?", with no comma after the last mark. A size of zero or less appends
 * nothing.
 */
fun appendPlaceholders(size: Int, query: StringBuilder) {
    repeat(size) { index ->
        query.append("?")
        if (index < size - 1) query.append(",")
    }
}

/**
 * Starting at -1 lets a span that begins at offset 0 count. nextSpanTransition returns
 * spanned.length when no span of clazz starts or ends before the end, so empty text is always
 * false.
 */
fun hasSpan(spanned: Spanned, clazz: Class<*>): Boolean {
    return spanned.nextSpanTransition(-1, spanned.length, clazz) != spanned.length
}

/**
 * "name" gives "getName" and "URL" gives "getURL". A non-ASCII first letter is kept as is, and an
 * empty receiver throws at name[0].
 */
fun String.toGetterName(): String {
    val name = this
    val sb = StringBuilder(name.length + 3)
    sb.append("get")
    var first = name[0]
    // Only ASCII lower-case letters are capitalized
    if (first in 'a'..'z') first -= 32
    sb.append(first)
    for (i in 1 until name.length) sb.append(name[i])
    return sb.toString()
}

/**
 * Throws NullPointerException with a fixed message when a component method yields null.
 */
fun checkNotNullReturn(value: Any?) {
    if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable component method")
}

fun checkNotNullProvides(value: Any?) {
    if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
}
