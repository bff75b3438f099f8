package io.jalbetix.androidsdk.navigator

/**
 * Whether a page label's location is a page-list entry or a table-of-contents entry.
 */
enum class PageLabelLocationType {
    pageList,
    toc,
}
