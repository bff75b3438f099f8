/*
 * Chains serialization contexts. Each child shares its parent's strings, resolver, type table and
 * extensions but keeps its own type-parameter index map, and a lookup walks up the chain.
 */
package kotlin.metadata.serialization

import f40.s_2

class SerializerContext(
    val strings: h40.d_2,
    val nameResolver: h40.h_2?,
    val typeTable: h40.k?,
    val parent: SerializerContext?,
    val contextExtensions: List<Any>,
) {
    val typeParameterIndices = mutableMapOf<Int, Int>()
    val versionRequirements: List<s30.j_2> = s30.j_2.a()

    /**
     * Returns null only when neither this context nor any ancestor has the id.
     */
    fun findTypeParameterIndex(id: Int): Int? =
        typeParameterIndices[id] ?: parent?.findTypeParameterIndex(id)

    fun withTypeParameters(typeParameters: List<s_2>): SerializerContext = SerializerContext(
        strings,
        nameResolver,
        typeTable,
        this,
        contextExtensions
    ).apply {
        // Keys each entry by f with value e, in the child's map only, so the parent is unchanged.
        typeParameters.forEach { typeParameterIndices[it.f] = it.e }
    }
}
