/*
 * Pairs a delegate type with the abbreviation it was written as, and keeps the two in step: every
 * change returns a new AbbreviatedType instead of mutating fields. Nullability and refinement
 * reach both halves, while annotation and delegate replacement touch only the delegate side.
 */
package app.typing

import app.compare.KotlinTypeRefiner

class AbbreviatedType(
    @JvmField val delegate: SimpleType,
    @JvmField val abbreviation: SimpleType
) : CatalogRepository() {

    override fun getDelegate(): SimpleType {
        return delegate
    }

    override fun makeNullable(nullable: Boolean): AbbreviatedType {
        return AbbreviatedType(
            delegate.makeNullableAsSpecified(nullable),
            abbreviation.makeNullableAsSpecified(nullable)
        )
    }

    override fun replaceAnnotations(newAttributes: Annotations): SimpleType {
        // The abbreviation keeps its old annotations.
        return AbbreviatedType(delegate.replaceAnnotations(newAttributes), abbreviation)
    }

    override fun replaceDelegate(newDelegate: SimpleType): CatalogRepository {
        return AbbreviatedType(newDelegate, abbreviation)
    }

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): AbbreviatedType {
        // Each cast throws ClassCastException if the refiner returns a type that is not a
        // SimpleType.
        return AbbreviatedType(
            kotlinTypeRefiner.refineType(delegate) as SimpleType,
            kotlinTypeRefiner.refineType(abbreviation) as SimpleType
        )
    }

    override fun makeNullableAsSpecified(nullable: Boolean): SimpleType {
        return makeNullable(nullable)
    }

    override fun refineAsSimple(kotlinTypeRefiner: KotlinTypeRefiner): UnwrappedType {
        return refine(kotlinTypeRefiner)
    }

    override fun refineAsType(kotlinTypeRefiner: KotlinTypeRefiner): SimpleType {
        return refine(kotlinTypeRefiner)
    }
}
