/*
 * Book access outcomes as a closed set; Granted and Purchase2 carry data, and Purchase2's product
 * may be null.
 */
package app.books2

sealed class BookAccessState {
    class Granted(val bookAccessStatus: ReadingModel) : BookAccessState()
    class Purchase2(val product: BookPurchaseProduct?) : BookAccessState()
    object Unavailable : BookAccessState()
    object Failed : BookAccessState()
}
