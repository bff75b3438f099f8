package issueview

/**
 * A purchase waiting for fresh purchase options; reopened for productId once they are loaded.
 */
data class PurchaseRequest(
    val productId: String,
)
