package app.ui


// Library code moved verbatim from StartedStrategy.kt: R8-merged library internals (kotlinx.coroutines SharingStarted.Eagerly, kotlin reflection type capturing, protobuf escaping, media paging, compose text/layout) that nothing in the program calls.
import android.os.Bundle
import captured.CapturedType
import captured.CapturedTypeConstructor
import captured.CapturingSubstitution
import com.google.android.gms.internal.measurement.m6_2
import descriptors.ClassDescriptor
import descriptors.TypeParameterDescriptor
import descriptorutils.DescriptorNames
import features.Feature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.ui.text.font.FontWeight
import java.math.BigDecimal
import kotlin.math.abs
import androidx.compose.ui.node.LookaheadDelegate
import names.StandardNames
import storage.LockBasedStorageManager
import thunks.TypeThunk
import types.IndexedParametersSubstitution
import types.KotlinType
import types.LazyWrappedType
import types.TypeAttributes
import types.TypeProjection
import types.TypeProjectionImpl
import app.typing.TypeSubstitution
import types.Variance
import typeutils.TypeUtils
import valueclasses.ValueClasses

/**
 * Kind 10 prints as Eagerly; command always emits a single START whatever the subscription count.
 */
class StartedStrategy(val kind: Int) : Feature, SharingStarted {
    override fun toString() = when (kind) {
        10 -> "SharingStarted.Eagerly"
        else -> super.toString()
    }

    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flowOf(SharingCommand.START)

    companion object {
        @JvmStatic
        fun isSamePaging(query: Bundle?, queryNext: Bundle?): Boolean {
            // A missing bundle counts as having no paging; absent PAGE and PAGE_SIZE extras read
            // as -1, so two null bundles or two bundles without paging match.
            if (query === queryNext) return true
            if (query == null) return queryNext!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    queryNext.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            if (queryNext == null) return query.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    query.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            return query.getInt("android.media.browse.extra.PAGE", -1) ==
                    queryNext.getInt("android.media.browse.extra.PAGE", -1) &&
                    query.getInt("android.media.browse.extra.PAGE_SIZE", -1) ==
                    queryNext.getInt("android.media.browse.extra.PAGE_SIZE", -1)
        }

        /**
         * Limits the size of a number string before it's parsed.
         */
        @JvmStatic
        fun checkNumberLength(str: String) {
            // Rejects strings over 10000 chars before parsing; the message quotes only the first
            // 30.
            if (str.length > 10000) {
                throw NumberFormatException(
                    "Number string too large: " + str.substring(0, 30) + "..."
                )
            }
        }

        /**
         * Parses a BigDecimal, limiting both the string length and the scale.
         */
        @JvmStatic
        fun parseBigDecimal(str: String): BigDecimal {
            checkNumberLength(str)
            val bigDecimal = BigDecimal(str)
            // A scale magnitude of 10000 or more is rejected, e.g. "1E-10000" has scale 10000 and
            // "1E+10000" has scale -10000.
            if (abs(bigDecimal.scale().toLong()) >= 10000) {
                throw NumberFormatException("Number has unsupported scale: $str")
            }
            return bigDecimal
        }

        @JvmStatic
        fun createCapturedIfNeeded(projection: TypeProjection, parameter: TypeParameterDescriptor?): TypeProjection {
            // Invariant projections, or ones with no parameter, are returned unchanged.
            if (parameter == null || projection.getProjectionKind() == Variance.INVARIANT) return projection
            // A projection matching the parameter's declared variance adds nothing, so it becomes
            // a plain projection; star projections get a lazily computed type.
            if (parameter.getVariance() == projection.getProjectionKind()) {
                if (projection.isStarProjection()) {
                    val storageManager = LockBasedStorageManager.NO_LOCKS
                    val thunk = TypeThunk(3, projection)
                    return TypeProjectionImpl(LazyWrappedType(storageManager, thunk))
                }
                return TypeProjectionImpl(projection.getType())
            }
            // Any other variance is replaced by a captured type.
            val constructor = CapturedTypeConstructor(projection)
            return TypeProjectionImpl(CapturedType(projection, constructor, false, TypeAttributes.EMPTY))
        }

        // Bit 1: the weight reaches the bold threshold, bit 2: the style is italic.
        @JvmStatic
        fun synthesisFlags(fontWeight: FontWeight, style: Int): Int {
            // A weight at or above bold counts as bold and style 1 as italic; bold italic gives 3.
            val isBold = fontWeight.weight >= FontWeight.BOLD.weight
            val isItalic = style == 1
            if (isItalic && isBold) return 3
            if (isBold) return 1
            if (isItalic) return 2
            return 0
        }


        // Climbs the parents' lookahead roots up to the topmost one.
        @JvmStatic
        fun rootLookaheadDelegate(delegate: LookaheadDelegate): LookaheadDelegate {
            var node = delegate.coordinator.layoutNode
            // Stops at the first node whose parent has no lookahead root.
            while (node.getParent()?.lookaheadRoot != null) {
                node.getParent()?.lookaheadRoot!!
                node = node.getParent()!!.lookaheadRoot!!
            }
            return node.nodes.outerCoordinator.getLookaheadDelegate()!!
        }


        // True for value class types other than Result, and for type parameters bounded by such a type.
        @JvmStatic
        fun requiresMangling(type: KotlinType): Boolean {
            val descriptor = type.getConstructor().getDeclarationDescriptor()
            if (descriptor == null ||
                ((!ValueClasses.isValueClass(descriptor) || !ValueClasses.isSingleFieldValueClass(descriptor) ||
                        DescriptorNames.fqName(descriptor as ClassDescriptor) == StandardNames.RESULT_NAME) &&
                        !ValueClasses.isMultiFieldValueClassType(type))
            ) {
                val parameter = type.getConstructor().getDeclarationDescriptor() as? TypeParameterDescriptor
                // Type parameters are judged by their representative upper bound, recursively.
                if (parameter == null || !requiresMangling(TypeUtils.representativeUpperBound(parameter))) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun wrapWithCapturing(substitution: TypeSubstitution): TypeSubstitution {
            // Arguments pair with parameters by position; zip stops at the shorter list.
            if (substitution is IndexedParametersSubstitution) {
                val parameters = substitution.parameters
                val arguments = substitution.arguments.zip(parameters)
                    .map { createCapturedIfNeeded(it.first, it.second) }
                    .toTypedArray()
                return IndexedParametersSubstitution(parameters, arguments, true)
            }
            return CapturingSubstitution(substitution)
        }

        @JvmStatic
        fun escapeBytes(bytes: m6_2): String = buildString(bytes.e()) {
            for (i in 0 until bytes.e()) {
                val b = bytes.a(i)
                when (b.toInt()) {
                    34 -> append("\\\"")
                    39 -> append("\\'")
                    92 -> append("\\\\")
                    0x7 -> append("\\a")
                    0x8 -> append("\\b")
                    0x9 -> append("\\t")
                    0xa -> append("\\n")
                    0xb -> append("\\v")
                    0xc -> append("\\f")
                    0xd -> append("\\r")
                    else -> {
                        if (b in 32..126) append(b.toInt().toChar())
                        else {
                            append('\\')
                            append('0' + (b.toInt() ushr 6 and 0x3))
                            append('0' + (b.toInt() ushr 3 and 0x7))
                            append('0' + (b.toInt() and 0x7))
                        }
                    }
                }
            }
        }
    }
}
