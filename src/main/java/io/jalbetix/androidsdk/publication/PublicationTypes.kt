package io.jalbetix.androidsdk.publication

/**
 * The manifest formats that Publication.makePublication is asked to parse.
 */
enum class PublicationTypes {
    Readium,
    EPUB,
    W3C,
}
