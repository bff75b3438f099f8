package app.reader.shared.lib.core.layout

/** The reader's name for a page of a document's layout: the layout page the render views draw. */
typealias Page = app.article.Page
