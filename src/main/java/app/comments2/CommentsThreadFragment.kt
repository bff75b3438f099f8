/*
 * Shows an article's comment thread in a dialog fragment. onAttach takes the view-model factory
 * from the cached session, and the inflater wraps a CommentsThreadView root in the binding.
 * bindView then hands the article to the view model and loads the thread into that view. Results
 * from another activity are forwarded as an attachment to the thread's add-comment view. article
 * must be assigned before the view binds; otherwise the dialog cancels itself.
 */
package app.comments2

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.car.app.model.AppHelpers
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.article.Article
import app.di2.ComponentHolder
import app.fragments.BaseDialogBindingFragment
import app.callbacks6.ViewUtils
import app.text.util.DeviceInfo
import app.ui.binding.CommentsBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import javax.inject.Provider

class CommentsThreadFragment : BaseDialogBindingFragment<CommentsBinding>() {
    /**
     * Set only when onAttach finds a cached session; without it, reading viewModel throws.
     */
    private lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var article: Article
    private val viewModel: CommentsViewModel by viewModels<CommentsViewModel> { viewModelFactory }

    var commentsHelper: app.article.CommentsHelper? = null

    /**
     * Always null, so load below receives no session token.
     */
    private val sessionToken: String? by lazy {
        null
    }

    override val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) -> CommentsBinding
        get() = CommentsThreadBindingInflater

    private object CommentsThreadBindingInflater :
        (LayoutInflater, ViewGroup?, Boolean) -> CommentsBinding {
        override fun invoke(
            inflater: LayoutInflater,
            container: ViewGroup?,
            attachToParent: Boolean
        ): CommentsBinding {
            val currentRoot =
                inflater.inflate(R.layout.dialog_fragment_comments_thread, container, false)

            // container must be non-null when attachToParent is true.
            if (attachToParent) {
                container!!.addView(currentRoot)
            }

            if (currentRoot == null) {
                throw NullPointerException("rootView")
            }

            // The layout root must be a CommentsThreadView. The same view fills both threadView and
            // repliesView.
            val commentsThreadView = currentRoot as CommentsThreadView
            val binding = CommentsBinding(commentsThreadView, commentsThreadView)
            return binding
        }

    }

    override fun bindView(binding: CommentsBinding) {
        with(binding) {
            if (!::article.isInitialized) {
                dismissWithCancel()
                return@with
            }

            // Copied into the view model first; load then reads it back from there.
            viewModel.article = article

            ViewUtils.installInsetsListener(root)
            threadView.apply {
                load(AppHelpers.a(), viewModel.article, sessionToken)
                setListener(ArticleScrollEvent(this@CommentsThreadFragment))

                // On tablets the thread is limited to a comfortable reading width
                if (DeviceInfo.isTablet()) {
                    // Width is min(short display side, 600dp in multi-window or 700dp otherwise)
                    // minus 32dp; at 2 px per dp on a 1200×1920 display this gives min(1200, 1400)
                    // − 64 = 1136 px.
                    val w = layoutParams
                    val ctx = requireContext()
                    val maxComfortableReaderWidth = DeviceInfo.dpToPx(
                        if (requireActivity().isInMultiWindowMode) 600 else 700
                    )
                    // The shorter side is used, so the width is the same in portrait and
                    // landscape.
                    val monitorSize = DeviceInfo.getDisplaySize(ctx).run {
                        if (x > y) {
                            y
                        } else {
                            x
                        }
                    }.let { minOf(maxComfortableReaderWidth, it) }
                    w.width = monitorSize - DeviceInfo.dpToPx(32)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data?.data passes null when the result carries no intent.
        binding.threadView.addCommentView.uploadAttachment(data?.data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When no session is cached, injection is skipped and the factory stays unset.
        app.util.AppUtils.cachedSession?.let {
            injectDependencies(it.mapProvider)
        }
    }

    private fun injectDependencies(viewModelFactoryProvider: Provider<out ViewModelProvider.Factory>) {
        viewModelFactory = viewModelFactoryProvider.get()
    }

}
