/*
 * Two attribution sources as enum constants: PressReader and Appsflyer.
 */
package app.di5

enum class AttributionProvider {
    PressReader,
    Appsflyer
}
