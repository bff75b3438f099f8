package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.article.Article
import app.article5.ArticleViewModel
import app.di2.ComponentHolder
import app.media.core.RadioViewModels
import app.onlineview.TranslationLoader
import app.radio2.RadioAction
import app.radio2.RadioPlayerViewModel
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * One article on its own, without the pager: a toolbar (R.id.toolbar) over an ArticleDetailsView
 * bound to [article], in the language of the "ArticleDetailsFragment.translation" argument. The
 * routers set [article] (or [pendingArticle]) and the "com.evsanor.pressreader.android.ArticleId"
 * argument before opening it.
 */
class ArticleDetailsFragment : ControllerFragment() {

    var article: Article? = null

    /** The article handed over by a deep link; the same as [article]. */
    var pendingArticle: Article?
        get() = article
        set(value) {
            article = value
        }

    lateinit var articleDetailsView: ArticleDetailsView

    /** The article's controller, when the hosting flow gives one. */
    var nativeFlow: ArticleDetailsController? = null

    val viewModelProvider: ViewModelProvider.Factory
        get() = ComponentHolder.component.mapProvider.get()

    val viewModel: ArticleViewModel by viewModels { viewModelProvider }

    fun getPlayerViewModel(): RadioPlayerViewModel = RadioViewModels.viewModel()

    /** Starts the player on the article. */
    fun requestPlayback() {
        getPlayerViewModel().handleRadioAction(RadioAction.Play)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        article?.let { viewModel.article = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // The theme's window background, as the app's other full screens have: the screen below does not show through.
        context.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground)).apply { root.background = getDrawable(0); recycle() }
        val toolbar = Toolbar(context)
        toolbar.id = R.id.toolbar
        // The back arrow closes the article, as the pager's toolbar does.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        articleDetailsView = ArticleDetailsView(context, null, toolbar, null, viewLifecycleOwner)
        root.addView(articleDetailsView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val translation = arguments?.let { TranslationArgs.getTranslation(it) } as TranslationLoader.Language?
        val articleId = arguments?.getString("com.evsanor.pressreader.android.ArticleId")
        if (article == null && articleId != null) {
            // An article named by its id (a deep link's): the server's copy is shown once it has come.
            val service = viewModel.service ?: app.di5.AppContainer.getInstance().services().getActiveService()
            @Suppress("UNCHECKED_CAST")
            val loading = app.data.ArticleRequests.getArticle(service, articleId) as io.reactivex.Single<Article>
            disposables.add(loading.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ loaded ->
                article = loaded
                viewModel.article = loaded
                articleDetailsView.bind(loaded, null, service, translation, true, null, true)
            }, { error: Throwable -> logging.Logger.e(error) }))
            return
        }
        articleDetailsView.bind(article, null, viewModel.service, translation, true, null, true)
    }
}
