package app.viewmodel

import androidx.lifecycle.a1_2
import androidx.lifecycle.b1_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.y0_2
import app.viewmodel.keys.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelResolver(val store: b1_2, val factory: y0_2, val extras: CreationExtras) {
    @Suppress("UNCHECKED_CAST")
    fun <T : u0_2> getViewModel(modelClass: KClass<T>, key: String): T {
        val viewModels = store.a
        // A stored value of a different class counts as absent and gets replaced below.
        val viewModelOrNull = viewModels[key] as u0_2?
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
            (viewModels.put(key, viewModel) as u0_2?)?.e()
            viewModel as T
        }
    }
}
