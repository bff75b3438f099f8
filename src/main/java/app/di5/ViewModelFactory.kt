/*
 * Creates ViewModels for ViewModelProvider from a map of class to provider. It tries an exact key
 * first, then a subtype match, and throws IllegalArgumentException when neither is found.
 */
package app.di5

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider as a_2

class ViewModelFactory(
    val viewModelProviders: Map<Class<out ViewModel>, a_2<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var provider = viewModelProviders[modelClass]
        if (provider == null) {
            // Fall back to the first registered class that is a subtype of the requested one
            for ((key, value) in viewModelProviders) {
                if (modelClass.isAssignableFrom(key)) {
                    provider = value
                    break
                }
            }
        }
        if (provider == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        // A provider that throws is logged and rethrown wrapped in RuntimeException; the unchecked
        // cast to T takes the provider's result as the requested type.
        try {
            return provider.get() as T
        } catch (e: Exception) {
            logging.Logger.e(e)
            throw RuntimeException(e)
        }
    }
}
