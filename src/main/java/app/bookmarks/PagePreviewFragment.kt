package app.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import app.search2.FeedSource
import app.di5.AppContainer

class PagePreviewFragment : FlowFragment() {

    override fun getSource(): FeedSource? = null

    var preview: AnimatedPagePreview? = null
    var favouriteIcon: ImageView? = null

    var currentPage = 0

    /**
     * View references are cleared because the fragment can outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        preview = null
        favouriteIcon = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolsContainer = toolbar?.findViewById<View>(R.id.toolbar_menu_toc)
        preview = view.findViewById(R.id.page_preview)

        preview?.setPdfDocumentController(previewViewModel.theme)
        // This screen shows no search field, menu icon or icon row, only the page preview and its
        // tools.
        searchView?.visibility = View.GONE

        menuIcon?.visibility = View.GONE

        toolbar?.findViewById<View>(R.id.iconsWithSearch)?.visibility =
            View.GONE

        val ttsButton = view.findViewById<ImageView>(R.id.iv_tools_listen)
        favouriteIcon = view.findViewById<ImageView>(R.id.iv_toolbar_favourite)

        val component = AppContainer.getInstance()
        // The favourite icon appears only when favourites are enabled in the app configuration and
        // the service manager lists no services.
        if (component.getAppConfiguration().favourites
            .isEnabled
            && component.getCoreServiceManager().getServices().isEmpty()
        ) {
            favouriteIcon?.visibility = View.VISIBLE
        } else {
            favouriteIcon?.visibility = View.GONE
        }

        val spinner = toolbar?.findViewById<ImageView>(R.id.toolbar_spinner_masthead)
        val currentPosition = toolbar?.findViewById<TextView>(R.id.title_current_position)

        throw NullPointerException()
    }


}
