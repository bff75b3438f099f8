package app.reader.shared.lib.core.layout

/** The reader's name for a link on a document page: the hyperlink block of that page. */
typealias PageLink = app.article.Link
