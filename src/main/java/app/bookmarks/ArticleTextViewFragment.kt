package app.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.Article
import app.callbacks4.TranslationPicker
import app.comments.HomeFeedAdapter
import app.feed.item.ArticleItem
import app.feed4.TranslatedArticlesSource
import app.fragments.ControllerFragment
import app.library.LibraryItem
import app.search2.FeedSource
import app.translation.TranslatedPopup
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

/**
 * The articles of a downloaded issue as a text list, in the language or a translation.
 * Its arguments: "arg_service" and "arg_item" (the LibraryItem).
 */
class ArticleTextViewFragment : ControllerFragment() {

    val viewModel: ArticleTextViewModel by viewModels()

    var recyclerView: RecyclerView? = null

    val contentType: FeedSource
        get() = FeedSource.TextView

    val translationBadgeView: TranslationBadgeView
        get() = requireView().findViewById(R.id.translation_badge_view)

    val pagePreview: Lazy<AnimatedPagePreview?> = lazy { view?.findViewById(R.id.page_preview) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_text_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getSerializable("arg_item")?.let { viewModel.item = it as LibraryItem }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(view.context)
        }
        view.findViewById<View>(R.id.tools_close)?.setOnClickListener { onCloseClick() }
        translationBadgeView.setOnClickListener { showTranslationDialog() }
        refreshAdapter(null)
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * Builds the list again for the view model's language; onLoaded runs once it is shown.
     */
    fun refreshAdapter(onLoaded: Runnable?) {
        val service = arguments?.getSerializable("arg_service") as Service? ?: return
        val source = TranslatedArticlesSource(service, viewModel.item).apply {
            translationEnabled = viewModel.translationEnabled
            language = viewModel.languageCode
        }
        viewModel.reloadPending = false
        recyclerView?.adapter = HomeFeedAdapter(source, null, null, null, FeedSource.TextView, onLoaded)
    }

    fun findArticleAt(position: Int): Article? =
        ((recyclerView?.adapter as HomeFeedAdapter?)?.getArticleAt(position) as? ArticleItem)?.article

    fun updateTranslationState(state: Resource<Boolean>, article: Article?) {
        translationBadgeView.showTranslationState(state)
    }

    /**
     * The language picker; the chosen language is shown through BundleLoadLambda's language kind.
     */
    fun showTranslationDialog() {
        TranslationPicker(context, viewModel.getSelectedLanguage()).apply {
            translationMode = FeedSource.TextView
            onLanguageSelected = { language ->
                viewModel.translationEnabled = true
                viewModel.languageCode = language.isoCode
                viewModel.reset()
                refreshAdapter(null)
            }
        }.showTranslationDialog()
    }

    fun onCloseClick() {
        findParentRouter()?.popBackStack()
    }

    /**
     * "Show original": the articles in the issue's own language again.
     */
    class ShowOriginalClickListener(val fragment: ArticleTextViewFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.viewModel.translationEnabled = false
            fragment.viewModel.languageCode = null
            fragment.viewModel.reset()
            fragment.refreshAdapter(null)
        }
    }

    /**
     * The translated popup's actions: an upgrade opens the language picker, a dismissed prompt
     * shows the list again.
     */
    class ToolbarActionsListener(val fragment: ArticleTextViewFragment) : TranslatedPopup.TranslationListener {
        override fun onUpgradeRequested() {
            fragment.showTranslationDialog()
        }

        override fun onPromptDismissed() {
            fragment.refreshAdapter(null)
        }
    }
}
