package app.library

/**
 * An issue kept on the device, as its local XML describes it: a library item with the flag and
 * text value that the XML listeners set on it.
 */
open class LocalIssue : LibraryItem() {
	@JvmField var flag = false
	@JvmField var textValue: String? = null

	fun setEnableSmart(enabled: Boolean) {
		enableSmart = enabled
	}
}
