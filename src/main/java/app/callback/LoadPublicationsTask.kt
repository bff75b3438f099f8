package app.callback

import com.evsanor.pressreader.android.ui.NewspaperViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the order screen's publication load on the main thread: the selected title, then its
 * supplements and sections (NewspaperViewModel.loadNewspaper).
 */
fun LoadPublicationsTask(viewModel: NewspaperViewModel): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.Main) {
        viewModel.loadNewspaper()
    }
}
