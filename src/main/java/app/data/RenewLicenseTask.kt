/*
 * For taskId 0, fetches an auth token for the Service passed in. For any other id, renews the
 * download license of a LibraryItem: it sends the item's CID and issue date as an XML fragment and
 * reads the expiration date, screenshot value and TTS flag from the reply into the item. It then
 * persists the item through MyLibraryItemDbAdapter and returns it.
 */
package app.data

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import app.di5.AppContainer
import app.library.LibraryItem
import app.mylibrary.MyLibraryItemDbAdapter
import app.xml.XmlNode
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

class RenewLicenseTask(val taskId: Int, val input: Any?) : Callable<Any?> {
    override fun call(): Any? {
        when (taskId) {
            0 -> {
                return AuthService.fetchToken(input as Service)
            }
            else -> {
                val myLibraryItem = input as LibraryItem

                val expireDateFormatter: SimpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US
                )
                // The pattern treats 'Z' as a literal, so the UTC zone must be set for the expiry
                // to be read as UTC rather than device time.
                expireDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"))

                val r = ApiRequest("renew-download-license", true)
                val issueDateFormatter: SimpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US
                )

                val issueDate = myLibraryItem.getIssueDate()
                val issueDateStr: String =
                    if (issueDate != null) issueDateFormatter.format(issueDate) else ""
                val sb = StringBuilder()
                sb.append("<CID>").append(myLibraryItem.getCid()).append("</CID>")
                sb.append("<issueDate>").append(issueDateStr).append("</issueDate>")

                r.fallbackContent = sb.toString()
                // The request goes to the core service whose name the library item carries.
                r.request(
                    AppContainer.getInstance().getCoreServiceManager()
                        .getService(myLibraryItem.getServiceName()), null
                )

                val node: XmlNode = r.responseNode
                val expirationDateNode = node.getChild("expiration-date")
                val expirationDateStr: String? = expirationDateNode.text

                // parse throws ParseException when the text does not match the pattern. The
                // exception leaves call, and the item is then not saved.
                myLibraryItem.expirationDate = expireDateFormatter.parse(expirationDateStr)

                val maxScreenshotNode = node.getChild("max-screenshot")
                val screenshotStr: String = maxScreenshotNode.text
                // toIntOrNull leaves the field unchanged when the text is not a number.
                val screenshotNumber: Int? = screenshotStr.toIntOrNull()
                if (screenshotNumber != null) {
                    // The value is inverted: a positive count gives 0 and zero or less gives 1, so
                    // "3" becomes 0 and "0" becomes 1.
                    val pending: kotlin.Int = if (screenshotNumber > 0) 0 else 1
                    myLibraryItem.pendingVersion = pending
                }

                val ttsNode = node.getChild("TTS-enable")
                val ttsStr: String = ttsNode.text
                val ttsNumber: Int? = ttsStr.toIntOrNull()
                if (ttsNumber != null) {
                    // The same inversion applies: TTS-enable "1" gives ttsDisabled 0, and "0"
                    // gives 1.
                    val attrVal: kotlin.Int = if (ttsNumber > 0) 0 else 1
                    myLibraryItem.ttsDisabled = attrVal
                }

                // Saving before returning keeps the database row in step with the returned item.
                MyLibraryItemDbAdapter.updateItem(myLibraryItem)

                return myLibraryItem
            }
        }
    }

}
