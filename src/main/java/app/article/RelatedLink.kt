package app.article

/**
 * text, type and title may be null; href and rel are always present.
 */
data class RelatedLink(val href: String, val text: String?, val rel: LinkRelation, val type: String?, val title: String?)
