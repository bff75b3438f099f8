/*
 * Handles the result of opening a publication. On an error or a null publication it shows an error
 * dialog and stops. Otherwise it loads the table of contents into the fragment's view model,
 * creates a navigator whose web view fills the reader container, and builds an open action from
 * the stored book settings. The local and remote reading positions are reduced to pages. If the
 * pages differ, the user picks where to resume; otherwise the local position opens directly. The
 * navigator is stored on the fragment last, after either path has been set up.
 */
package app.callbacks3

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import webview.ThirdPartyAssetHandler
import app.di5.AppContainer
import app.palette.BookReadingLocation
import app.reader.BookReaderViewModel
import app.publication.PublicationUtils
import app.recycler.FontPopup
import app.text.TextAlignment2
import com.evsanor.pressreader.android.R
import io.jalbetix.androidsdk.navigator.AdvancedSettings
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.ViewSettings
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.webview.WebView
import java.text.SimpleDateFormat
import java.util.Locale

class PublicationOpenCallback(private val fragment: BookReaderFragment,
                              private val readingPosition: BookReadingLocation) : (Publication?, Exception?) -> Unit {

    override fun invoke(publication: Publication?, error: Exception?) {
        // An error is checked before the publication, so an error wins even when a publication is
        // also passed. Each failure path returns before any view or navigator is created.
        if (error != null) {
            AlertDialog.Builder(fragment.requireActivity()).apply {
                setTitle(R.string.error_dialog_title)
                setMessage(error.message)
            }.show()
            return
        }
        if (publication == null) {
            AlertDialog.Builder(fragment.requireActivity()).apply {
                setTitle(R.string.error_dialog_title)
                setMessage("No publication")
            }.show()
            return
        }

        val viewModel = fragment.viewModel
        // Clearing first keeps a reopen from duplicating the table of contents, which is then
        // inserted starting at index 0.
        viewModel.chapters.clear()
        viewModel.addChapters(0, publication.toc)

        // Third-party assets of the publication host are served by the app's own handler
        val thirdPartyHandler = ThirdPartyAssetHandler(fragment.requireActivity())
        // Assigning replaces any existing path map for this host key, mapping only the
        // /ThirdParty/ prefix to the handler.
        WebView.cache["assets.jalbetix.io"] = hashMapOf("/ThirdParty/" to thirdPartyHandler)
        val navigator = Navigator.makeNavigator(fragment.requireActivity(), WebView.Companion)
        fragment.readerContainer?.addView(navigator.webView)

        navigator.webView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        navigator.setCustomStyleSheets(FontPopup.fontCssUrls)

        val settings2 = AppContainer.instance.userSettings
        val fontFamily = settings2.booksFontFamily
        val fontSize = settings2.booksFontSize
        // Each !! throws NullPointerException when that setting is unset, and valueOf throws on an
        // unknown alignment name; either happens after the web view was already added to the
        // container.
        val readingMode = BookReaderViewModel.parseReadingMode(settings2.booksReadingMode!!)
        val spreadMode = BookReaderViewModel.parseSpreadMode(settings2.booksSpreadMode!!)
        val textAlignment = BookReaderViewModel.toTextAlignment(TextAlignment2.valueOf(settings2.booksTextAlignment!!))

        // Built once, so the dialog's two actions and the direct path share the same navigator,
        // publication and settings.
        var openAction = ReaderOpenAction(navigator, publication, ViewSettings(
                alignedPercentY = 50,
                fontSize = fontSize,
                fontFamily = fontFamily,
                spreadMode = spreadMode,
                readingMode = readingMode,
                textAlignment = textAlignment,
                advancedSettings = AdvancedSettings.ON
        ), fragment, readingMode)
        // A missing local or remote location counts as position 0, and only the second element of
        // the pagination result is compared. For example, pages 12 and 12 open directly, while 12
        // and 30 ask the user.
        val localPage = fragment.locationCalculator.paginate(readingPosition.local?.locations?.position
                ?: 0, PublicationUtils.positionCount(publication)).second
        val remotePage = fragment.locationCalculator.paginate(readingPosition.remote?.locations?.position
                ?: 0, PublicationUtils.positionCount(publication)).second

        if (localPage != remotePage) {
            // Parses the ISO timestamp with milliseconds and offset, then formats it as day, short
            // month and year. An empty timestamp yields an empty string, and a non-empty one that
            // cannot be parsed throws ParseException.
            val date = if (readingPosition.timestamp.isNotEmpty()) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(readingPosition.timestamp)?.let { SimpleDateFormat("dd MMM yyyy", Locale.US).format(it) }
                    ?: "" else ""
            // Parses the same timestamp again to get the 12-hour time with an AM/PM marker.
            val time = if (readingPosition.timestamp.isNotEmpty())  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(readingPosition.timestamp)?.let { SimpleDateFormat("h:mm a", Locale.US).format(it) }
                    ?: "" else ""

            // Yes runs a CompositeAction of kind 0 and No runs a LocatorAction; both wrap the same
            // open action and reading position.
            val positiveAction = CompositeAction(0, openAction, readingPosition)
            val negativeAction = LocatorAction(openAction, readingPosition)

            // The format arguments are the local page, the remote page, the device name, the date
            // and the time, followed by the remote page again passed unconverted.
            val message: String = fragment.getString(R.string.book_reader_reading_position_message,localPage.toString(),remotePage.toString(), readingPosition.deviceName, date, time, remotePage)

            // Local and remote positions differ: let the user choose where to continue
            AlertDialog.Builder(fragment.requireActivity()).apply {
                setTitle(fragment.getString(R.string.book_reader_reading_position_title))
                setMessage(message)
                setPositiveButton(fragment.getString(R.string.btn_yes)) { _, _ -> positiveAction() }
                setNegativeButton(fragment.getString(R.string.btn_no)) { _, _ ->  negativeAction() }
                // Because the dialog is not cancelable, it closes only through one of its two
                // buttons, each of which runs an open action.
                setCancelable(false)
            }.show()
        } else {
            // Both pages match, so the reader opens at the local location, which may be null when
            // none was stored.
            openAction(readingPosition.local)
        }

        // This is assigned even while the dialog still waits for a choice, so in that case the
        // fragment holds the navigator before any position has been opened.
        fragment.navigator = navigator
    }

}
