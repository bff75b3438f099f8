/*
 * Five layout choices, in order from List through Carousel.
 */
package app.catalog.filter

enum class LayoutMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel
}
