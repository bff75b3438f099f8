package app.prefetch

/**
 * Steps of a preview: navigation targets with optional animation names.
 */
sealed class PreviewStep {
    /**
     * Pairs a navigation target with one set of transition names; as a data class, two deep links
     * are equal only when both the target and all four names match.
     */
    data class DeepLink(
        val destination: Target,
        val animation: Animation,
    ) : PreviewStep() {
        data class Animation(val enter: String?, val exit: String?, val popEnter: String?, val popExit: String?)

        /**
         * Sealed, so a `when` over targets covers only Newsfeed and PublicationsCatalog.
         */
        sealed class Target {
            data class Newsfeed(val section: String) : Target()
            data class PublicationsCatalog(val mode: String) : Target()
        }
    }

    data class Newspaper(
        val cid: String,
        val enterAnim: String?,
        val exitAnim: String?,
        val iterateToPage: Int?,
    ) : PreviewStep()

    /**
     * Has the same fields as MyDocuments, but a `when` over PreviewStep still tells the two apart
     * by type.
     */
    data class MyPublications(
        val enterAnim: String?,
        val exitAnim: String?,
        val iterateToPage: Int?,
        val stepCount: Int?,
    ) : PreviewStep()

    data class MyDocuments(
        val enterAnim: String?,
        val exitAnim: String?,
        val iterateToPage: Int?,
        val stepCount: Int?,
    ) : PreviewStep()

    /**
     * Unlike the list steps, carries no page or step count.
     */
    data class Document(
        val documentId: String,
        val enterAnim: String?,
        val exitAnim: String?,
    ) : PreviewStep()
}
