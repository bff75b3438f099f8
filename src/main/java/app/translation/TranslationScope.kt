/*
 * The kinds of view an auto-translation switch applies to, each switched separately in
 * AutoTranslationManager.
 */
package app.translation

enum class TranslationScope {
    TEXT_VIEW,
    ARTICLE_DETAILS,
}
