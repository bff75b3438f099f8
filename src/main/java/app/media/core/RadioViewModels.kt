/*
 * Gives process-wide access to one RadioPlayerViewModel, kept in a private ViewModelStore that
 * lives in this companion rather than in any activity or fragment. component must be assigned
 * before viewModel() is called, or an IllegalArgumentException is thrown. After the first call the
 * store already holds the view model, so later calls return that instance and the factory is
 * consulted only when the store lacks one.
 */
package app.media.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.radio2.RadioPlayerViewModel

interface RadioViewModels {
    companion object {
        /**
         * Reassigning this after the first viewModel() call leaves the stored instance in place,
         * because the store still holds the view model built by the earlier factory.
         */
        var component: RadioAppComponents? = null
        private val storeOwner = object : ViewModelStoreOwner {
            val store = ViewModelStore()
            override val viewModelStore: ViewModelStore get() = store
        }

        fun viewModel(): RadioPlayerViewModel {
            return (component?.let {
                val factory = it.viewModelFactory.get()
                val owner: ViewModelStoreOwner = storeOwner
                ViewModelProvider(
                    storeOwner.store,
                    factory,
                    if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                )[RadioPlayerViewModel::class.java]
            } ?: throw IllegalArgumentException("RadioComponent is not initialized")) as RadioPlayerViewModel
        }
    }
}
