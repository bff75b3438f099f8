/*
 * Returns the view model stored under a key, or creates and stores one through the factory when
 * the store holds no instance of the requested class. A reused instance is passed to onRequery
 * when the factory is an OnRequeryFactory. A new one gets a copy of the extras with the key added
 * under VIEW_MODEL_KEY.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

class ViewModelResolver(val store: ViewModelStore, val factory: Factory, val extras: CreationExtras) {
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        val viewModelOrNull = store[key]
        // A stored model of another class counts as a miss and is replaced below.
        return if (modelClass.isInstance(viewModelOrNull)) {
            (factory as? ViewModelProvider.OnRequeryFactory)?.onRequery(checkNotNull(viewModelOrNull))
            viewModelOrNull as T
        } else {
            // Copying keeps the key out of the shared extras.
            val extras = MutableCreationExtras(extras)
            extras[ViewModelProvider.VIEW_MODEL_KEY] = key
            // Fall back to the older create methods when the factory does not implement the newer ones.
            val viewModel = try {
                factory.create(modelClass, extras)
            } catch (e: AbstractMethodError) {
                try {
                    factory.create(modelClass.java, extras)
                } catch (e1: AbstractMethodError) {
                    factory.create(modelClass.java)
                }
            }
            // The store clears a view model it replaces.
            store.put(key, viewModel)
            viewModel as T
        }
    }
}
