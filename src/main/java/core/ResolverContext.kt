/*
 * Holds four untyped values set by one of two constructors. One constructor stores two catalogs
 * and two scroll events as given. The other stores resolver components and bounds and builds a
 * TypeResolver from this context.
 */
package core

import bounds.Bounds
import resolver.ResolverComponents
import resolver.TypeParameterResolver
import types.TypeResolver

class ResolverContext {
    val primary: Any?
    val resolver: Any?
    val bounds: Any?
    val typeParameters: Any?

    constructor(
        catalog: Catalog?,
        otherCatalog: Catalog?,
        event: ArticleScrollEvent?,
        otherEvent: ArticleScrollEvent?
    ) {
        primary = catalog
        resolver = otherCatalog
        bounds = event
        typeParameters = otherEvent
    }

    constructor(
        primary: ResolverComponents?,
        typeParameterResolver: TypeParameterResolver,
        bounds: Bounds?
    ) {
        this.primary = primary
        resolver = typeParameterResolver
        this.bounds = bounds
        // The other three fields are already assigned when this context is passed to TypeResolver.
        typeParameters = TypeResolver(this, typeParameterResolver)
    }
}
