/*
 * Mutable text-layout inputs plus a cache keyed by density. updateDensity must run with a non-null
 * density before layoutText, because layoutText dereferences density with !!. Each density is
 * folded into a Long key, and a change of key drops layoutResult and paragraph.
 */
package textlayout

/**
 * Holds the inputs of a text layout and the cached layout state, which is
 * cleared when the density changes.
 */
internal class TextLayoutState(
    var text: t2.b_2,
    var options: t2.g0_2,
    var fontResolverKey: w2.d_2.a_2,
    var maxLines: Int,
    var softWrap: Boolean,
    var overflow: Int,
    var minLines: Int,
    var spans: List<Any>?,
) {

    var cache: q0.c_2? = null

    var density: k3.c_2? = null
    var fontResolver: k3.m_2? = null
    /**
     * Despite its name, this holds the density key from q0.a_2.a, and starts at the no-density
     * value.
     */
    var layoutTime: Long = q0.a_2.a
    var layoutResult: t2.d0_2? = null
    var paragraph: t2.k? = null

    fun updateDensity(density: k3.c_2?) {
        val currentDensity = this.density

        val densityId =
            if (density != null) q0.a_2.a(density.density, density.s0()) else q0.a_2.a

        if (currentDensity == null) {
            // The first density seen does not clear any cached result.
            this.density = density
            this.layoutTime = densityId
        } else if (density == null || this.layoutTime != densityId) {
            this.density = density
            this.layoutTime = densityId

            this.layoutResult = null
            this.paragraph = null
        }
    }


    fun layoutText(
        usages: k3.m_2,
        constraints: Long,
        paragraphInstrinsics: t2.j_2
    ): t2.d0_2 {
        // This takes the smaller of paragraphInstrinsics.a.b() and paragraphInstrinsics.d.
        var minHeight = minOf(paragraphInstrinsics.a.b(), paragraphInstrinsics.d)
        return t2.d0_2(
            t2.c0_2(
                text,
                options,
                spans ?: emptyList(),
                overflow,
                softWrap,
                maxLines,
                density!!,
                usages,
                fontResolverKey,
                constraints
            ), paragraphInstrinsics,
            k3.b_2.d(
                constraints,
                (p0.g_2.a(minHeight).toLong() shl 32) or
                    (p0.g_2.a(paragraphInstrinsics.e).toLong() and 0xffffffffL)
            )
        )
    }

}
