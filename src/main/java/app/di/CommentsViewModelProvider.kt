package app.di

import app.comments2.CommentsViewModel
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider

/**
 * Builds the comments view model; each get() builds a new one.
 */
class CommentsViewModelProvider(@JvmField val serviceManagerProvider: Provider<ServicesCache>) : Provider<CommentsViewModel> {

    override fun get(): CommentsViewModel = CommentsViewModel()
}
