package app.compare

import app.typing.KotlinType

// Strict order over the default relation: a precedes b, but b does not precede a.
class StrictOrderPredicate(val receiver: OrderingSupport) : (@ParameterName("a") KotlinType, @ParameterName("b") KotlinType) -> Boolean {
    /**
     * False when each type precedes the other, so equal types never count as strictly ordered.
     */
    override operator fun invoke(a: KotlinType, b: KotlinType): Boolean =
        OrderRelations.defaultRelation.let { relation -> relation.precedes(a, b) && !relation.precedes(b, a) }
}
