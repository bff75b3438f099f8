/*
 * Pairs each of the four content kinds with a fixed integer value from 0 to 3.
 */
package `is`

enum class ContentType(val value: Int) {
    Interests(0), InterestsSearch(1), Publications(2), PublicationsSearch(3)
}
