/*
 * Supplies ReadingDependencies through javax.inject.Provider. Each get() fetches the book
 * repository from the AppContainer singleton again and constructs a new ReadingDependencies around
 * it.
 */
package app.media.core

import com.evsanor.pressreader.android.core.MainHandler as MainThread
import app.deps.ReadingDependencies
import app.di5.AppContainer
import javax.inject.Provider

class NewspaperProviderFactory(mainThread: MainThread) :
    Provider<ReadingDependencies> {
    override fun get(): ReadingDependencies {
        val repository = AppContainer.getInstance().getBookRepository()
        return ReadingDependencies(
            repository,
        )
    }
}
