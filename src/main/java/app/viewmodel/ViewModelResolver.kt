package app.viewmodel

import androidx.lifecycle.a1_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import app.viewmodel.keys.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelResolver(val store: ViewModelStore, val factory: Factory, val extras: CreationExtras) {
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        val viewModels = store.a
        // A stored value of a different class counts as absent and gets replaced below.
        val viewModelOrNull = viewModels[key] as ViewModel?
        return if (modelClass.isInstance(viewModelOrNull)) {
            (factory as? a1_2)?.d(checkNotNull(viewModelOrNull))
            viewModelOrNull as T
        } else {
            val extras = MutableCreationExtras(extras)
            // The key is added on top of the given extras so the factory can read it.
            extras.map[ViewModelKeys.viewModelKey] = key
            // Fall back to the older create methods when the factory does not implement the newer ones.
            val viewModel = try {
                factory.c(modelClass, extras)
            } catch (e: AbstractMethodError) {
                try {
                    factory.b(modelClass.java, extras)
                } catch (e1: AbstractMethodError) {
                    factory.a(modelClass.java)
                }
            }
            (viewModels.put(key, viewModel) as ViewModel?)?.e()
            viewModel as T
        }
    }
}
