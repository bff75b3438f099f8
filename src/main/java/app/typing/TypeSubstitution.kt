/*
 * Maps type-parameter types to projections, using the parameter's index into the parallel arrays
 * parameters and arguments.
 */
package app.typing

class TypeSubstitution(
    val parameters: Array<descriptors.TypeParameterDescriptor>,
    val arguments: Array<TypeProjection>,
    val approximate: Boolean
) : DefaultObject() {

    constructor() : this(throw NullPointerException(), emptyArray(), false)

    override fun isApproximate(): Boolean {
        return approximate
    }

    override fun get(key: KotlinType): TypeProjection? {
        val classifier = key.getConstructor().getClassifier()
        // A key whose classifier is not a type parameter has no substitution.
        val param = classifier as? descriptors.TypeParameterDescriptor ?: return null
        val index = param.index
        if (index < parameters.size) {
            val p = parameters[index]
            // A matching index is not enough: the parameter in that slot must also share the key's
            // type constructor, or null is returned.
            if (p.getTypeConstructor() == param.getTypeConstructor()) {
                return arguments[index]
            }
        }
        return null
    }

    override fun isEmpty(): Boolean {
        // Emptiness is judged by arguments alone.
        return arguments.size == 0
    }
}
