/*
 * The three kinds of region a PageHighlight can mark on a page.
 */
package app.reading.geometry

enum class HighlightType {
    Link,

    ArticleTitle,

    MediaContent
}
