package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Enum class representing the status of a book license renewal.
 */
enum class RenewalStatus {
	/**
	 * The book status remained unchanged after the renewal.
	 */
	@SerializedName("Unchanged")
	UNCHANGED,

	/**
	 * The book license was successfully renewed.
	 */
	@SerializedName("Renewed")
	RENEWED,

	/**
	 * A grace period was added to the book license.
	 */
	@SerializedName("GracePeriodAdded")
	GRACE_PERIOD_ADDED,

	/**
	 * A purchase is required to renew the book license.
	 */
	@SerializedName("PurchaseRequired")
	PURCHASE_REQUIRED
}
