package androidx.datastore.preferences.protobuf

import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import java.io.FileNotFoundException
import java.io.IOException
import java.util.AbstractCollection

/**
 * Library code that R8 merged into [j1_2] (kotlin-reflect not-null checks and override resolution, Compose clip and
 * lazy-layout key lookup, okio recursive delete, protobuf byte escaping, kotlin Duration encoding, a ref-counted
 * cache): nothing in the program calls it or constructs kind 10. Kept verbatim as a library copy, outside the build.
 */
public class j1_2LibCopy {
    public constructor(i: Int) {
        when (i) {
            10 -> {
                x.v_2<Any, Any>(16)
                val group = x.x0_2.a
                x.l0_2<Any>()
            }
        }
    }

    public companion object {
        @Volatile
        @JvmField
        public var sharedHolderCache: d9.c_2? = null

        @Volatile
        @JvmField
        public var sharedBuilderCache: d9.d_2? = null

        @JvmField
        public var refCount = 0

        // Reports a null parameter (or a null return value for index 18) by its index.
        @JvmStatic
        public fun throwNotNullException(i: Int) {
            // Index 18 reports a null return and takes two format arguments; every other index
            // names a parameter and takes three.
            val role = if (i != 18) "Argument for @NotNull parameter '%s' of %s.%s must not be null" else "@NotNull method %s.%s must not return null"
            val storedValues = arrayOfNulls<Any>(if (i != 18) 3 else 2)
            when (i) {
                // For example, i = 7 gives "membersFromSupertypes" of
                // DescriptorResolverUtils.resolveOverridesForStaticMembers.
                1, 7, 13 -> storedValues[0] = "membersFromSupertypes"
                2, 8, 14 -> storedValues[0] = "membersFromCurrent"
                3, 9, 15 -> storedValues[0] = "classDescriptor"
                4, 10, 16 -> storedValues[0] = "errorReporter"
                5, 11, 17 -> storedValues[0] = "overridingUtil"
                18 -> storedValues[0] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils"
                20 -> storedValues[0] = "annotationClass"
                else -> storedValues[0] = "name"
            }
            if (i != 18) {
                storedValues[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils"
            } else {
                storedValues[1] = "resolveOverrides"
            }
            when (i) {
                6, 7, 8, 9, 10, 11 -> storedValues[2] = "resolveOverridesForStaticMembers"
                12, 13, 14, 15, 16, 17 -> storedValues[2] = "resolveOverrides"
                18 -> {}
                19, 20 -> storedValues[2] = "getAnnotationParameterByName"
                else -> storedValues[2] = "resolveOverridesForNonStaticMembers"
            }
            val format = String.format(role, *storedValues)
            // A null argument is the caller's error, so it becomes IllegalArgumentException; a
            // null return becomes IllegalStateException.
            val message = if (i != 18) IllegalArgumentException(format) else IllegalStateException(format)
            throw message
        }

        @JvmStatic
        public fun clipToShape(
            modifier: androidx.compose.ui.Modifier,
            shape: androidx.compose.ui.graphics.Shape,
        ): androidx.compose.ui.Modifier {
            return modifier.clip(shape)
        }

        @JvmStatic
        public fun clipToRectangle(
            modifier: androidx.compose.ui.Modifier,
        ): androidx.compose.ui.Modifier {
            return modifier.clipToBounds()
        }

        @JvmStatic
        public fun deleteRecursively(
            fileSystem: c70.m_2,
            path: c70.b0_2,
        ) {
            // Only the children of path are removed, not path itself. A missing path counts as
            // empty.
            var firstException = null as IOException?
            val children: List<c70.b0_2> = try {
                fileSystem.d(path)
            } catch (e: FileNotFoundException) {
                emptyList()
            }
            val iterator = children.iterator()

            while (iterator.hasNext()) {
                val child = iterator.next()

                // One failure does not stop the loop: every child is tried, and only the first
                // IOException is rethrown at the end.
                try {
                    // When this flag is set, the child's own contents are removed first, depth
                    // first, before the child itself.
                    if (fileSystem.e(child).b) {
                        deleteRecursively(fileSystem, child)
                    }

                    fileSystem.a(child)
                } catch (e: IOException) {
                    if (firstException == null) {
                        firstException = e
                    }
                }
            }

            if (firstException != null) {
                throw firstException
            }
        }

        // Encodes a millisecond count into the raw form, marked by the low bit.
        @JvmStatic
        public fun encodeRawValue(rawValue: Long): Long {
            val marker = o50.a_2.d
            val unit = o50.b_2.a
            // The low bit 1 marks the millisecond form. The nanosecond paths below shift left and
            // leave it 0. For example, 5 gives 11.
            return (rawValue shl 1) + 1L
        }

        @JvmStatic
        public fun decrementRefCount() {
            // The count never drops below zero, so extra calls do nothing.
            if (refCount > 0) {
                --refCount
            }
        }

        @JvmStatic
        public fun escapeBytes(input: g_2): String {
            val builder = StringBuilder(input.size())

            for (i in 0 until input.size()) {
                val c = input.a(i).toInt()
                when (c) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    else -> if (c >= 32 && c <= 126) {
                        builder.append(c.toChar())
                    } else {
                        // Three-digit octal escape
                        builder.append('\\')
                        // The masks read only the low 8 bits of c, so 200 and -56 both give \310.
                        builder.append(((c ushr 6 and 3) + 48).toChar())
                        builder.append(((c ushr 3 and 7) + 48).toChar())
                        builder.append(((c and 7) + 48).toChar())
                    }
                }
            }

            val escaped = builder.toString()
            return escaped
        }

        @JvmStatic
        public fun findIndexByKey(
            index: Int,
            info: androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider,
            key: Any?,
        ): Int {
            // A null key or an empty info always returns the given index unchanged.
            if (key != null && info.itemCount != 0) {
                // Fast path: the item at index still has this key, so no lookup is needed.
                if (index < info.itemCount && key == info.getKey(index)) {
                    return index
                } else {
                    val newIndex = info.getIndex(key)
                    // If the key is no longer present (-1), the old index is kept.
                    return if (newIndex == -1) index else newIndex
                }
            } else {
                return index
            }
        }

        @JvmStatic
        public fun findPropertyByName(
            name: k40.f_2,
            classDescriptor: h30.e_2,
        ): h30.f1_2? {
            val constructors = classDescriptor.l()
            // Properties are matched only by parameter name of a sole constructor; zero or several
            // constructors give null.
            if (constructors.size != 1) {
                return null
            } else {
                for (param in constructors.iterator().next().h()) {
                    if (param.getName() == name) {
                        return param
                    }
                }
                return null
            }
        }

        @JvmStatic
        public fun toDurationOfInt(magnitude: Int, sourceUnit: o50.c_2): Long {
            // An Int count in units up to SECONDS always fits in nanoseconds: about 2.1e9 s is
            // about 2.1e18 ns, under the 4611686018426999999 ns bound.
            if (sourceUnit.compareTo(o50.c_2.SECONDS) <= 0) {
                val rawValue = a30.b_2.f(magnitude.toLong(), sourceUnit, o50.c_2.NANOSECONDS) shl 1
                val marker = o50.a_2.d
                val unit = o50.b_2.a
                return rawValue
            } else {
                return toDurationOfLong(magnitude.toLong(), sourceUnit)
            }
        }

        @JvmStatic
        public fun toDurationOfLong(magnitude: Long, sourceUnit: o50.c_2): Long {
            // This is the nanosecond bound expressed in sourceUnit. Inside it the value is stored
            // as shifted nanoseconds; outside it the value is converted to milliseconds with the
            // low marker bit.
            val maxNsInUnit = a30.b_2.f(4611686018426999999L, o50.c_2.NANOSECONDS, sourceUnit)
            return if (-maxNsInUnit <= magnitude && magnitude <= maxNsInUnit) {
                val rawValue = a30.b_2.f(magnitude, sourceUnit, o50.c_2.NANOSECONDS) shl 1
                val marker = o50.a_2.d
                val unit = o50.b_2.a
                rawValue
            } else {
                encodeRawValue(
                    x20.h_2.t(a30.b_2.e(magnitude, sourceUnit, o50.c_2.MILLISECONDS), -4611686018427387903L, 4611686018427387903L)
                )
            }
        }

        @JvmStatic
        public fun <D> resolveOverrides(
            name: k40.f_2,
            membersFromSupertypes: Collection<D>,
            membersFromCurrent: Collection<D>?,
            classDescriptor: h30.e_2,
            errorReporter: x40.s_2,
            overridingUtil: n40.l_2,
            isStatic: Boolean,
        ): LinkedHashSet<D> {
            // LinkedHashSet keeps results in the order they are added and drops duplicates. It is
            // handed to the v30.a_2 callback and returned after h finishes.
            val result = LinkedHashSet<D>()
            overridingUtil.h(
                name,
                membersFromSupertypes,
                membersFromCurrent,
                classDescriptor,
                v30.a_2(errorReporter, result, isStatic)
            )
            return result
        }

        @JvmStatic
        public fun <D> resolveOverridesForNonStaticMembers(
            name: k40.f_2,
            membersFromSupertypes: AbstractCollection<D>,
            membersFromCurrent: Collection<D>?,
            classDescriptor: h30.e_2,
            errorReporter: x40.s_2,
            overridingUtil: n40.l_2,
        ): LinkedHashSet<D> {
            // Identical to resolveOverrides with isStatic false.
            return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false)
        }

        @JvmStatic
        public fun <D> resolveOverridesForStaticMembers(
            name: k40.f_2,
            membersFromSupertypes: Collection<D>,
            membersFromCurrent: AbstractCollection<D>?,
            classDescriptor: y30.f_2,
            errorReporter: m30.g_2,
            overridingUtil: n40.l_2,
        ): LinkedHashSet<D> {
            // Identical to resolveOverrides with isStatic true.
            return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true)
        }
    }
}
