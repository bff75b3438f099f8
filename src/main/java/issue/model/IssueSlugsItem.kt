/*
 * Holds country and newspaper slug strings; equality compares both.
 */
package issue.model

data class IssueSlugsItem(
    val country: String,
    val newspaper: String
)
