package app.reader

import io.jalbetix.androidsdk.publication.Locator

/**
 * A compiler-made mapper of the book reader's bookmark toggle (app.callbacks3.BookLoadCallback,
 * kind 0): the text of the visible range becomes the bookmark request for that range at the
 * current locator (the repository adds the bookmark, or removes the one the range holds).
 */
class TextCache(
    @JvmField val viewModel: BookReaderViewModel,
    @JvmField val locations: List<Locator>,
    @JvmField val locator: Locator?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(text: Any?): Any? = when (kind) {
        0 -> viewModel.bookReaderRepository.createAnnotation(viewModel.bookItem, locations, locator, text as String)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
