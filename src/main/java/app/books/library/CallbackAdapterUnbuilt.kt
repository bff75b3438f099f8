package app.books.library

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.di5.AppContainer
import app.loading.ContentLoader
import app.ui2.Resource
import com.evsanor.pressreader.android.R

// Branches of CallbackAdapter's accept switch that no code in this part of the program constructs, kept verbatim.
// accept kinds 5 (a Resource posted to a MutableLiveData) and 6 (ContentLoader error reset)

            5 -> (target as MutableLiveData<Resource<*>>).l(o as Resource<*>)
            6 -> {
                val e = o as Throwable
                val loader = target as ContentLoader
                logging.Logger.e(e)
                Toast.makeText(
                    AppContainer.getInstance().context,
                    AppContainer.getInstance().context.getString(R.string.error_network_error),
                    Toast.LENGTH_SHORT
                ).show()
                // The reset flag is raised only while resetItems runs, so code reacting to the
                // reset can tell it apart from a normal change.
                loader.isResetting = true
                loader.resetItems()
                loader.isResetting = false
                loader.finishLoading()
                loader.isResetting = false
                // The pending action runs only once
                val pendingAction = loader.pendingAction
                if (pendingAction != null) {
                    loader.pendingAction = null
                    pendingAction.run()
                }
                // Unlike the pending action, the error action is kept and runs again on every
                // later error.
                val errorAction = loader.errorAction
                errorAction?.run()
            }
