package app.compare

import app.typing.KotlinType

// Applies [OrderRelation.test] of the bound relation.
class OrderPredicate(val receiver: OrderRelation) : (@ParameterName("a") KotlinType, @ParameterName("b") KotlinType) -> Boolean {
    /**
     * The relation is fixed at construction; each call only delegates to it.
     */
    override operator fun invoke(a: KotlinType, b: KotlinType): Boolean = receiver.test(a, b)
}
