package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * This is the dialog counterpart of BaseBindingFragment. Here onCreateView stays open for
 * subclasses to override.
 */
abstract class BaseDialogBindingFragment<B : androidx.viewbinding.ViewBinding> : BaseFragment() {

    ///region Abstract properties
    /**
     * To pass a class inflater method.
     * For example: [ActivityMainBinding::inflate]
     *
     * Defining in a subclass:
     * override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ActivityMainBinding
     *         get() = ActivityMainBinding::inflate
     */
    abstract val bindingInflater: Function3<LayoutInflater, ViewGroup?, Boolean, B>
    ///endregion

//region Binding implementation
    private var _binding: B? = null
    /**
     * Every read goes through getBinding, so any use outside the view lifecycle throws
     * RuntimeException.
     */
    val binding: B get() {
        return _binding ?: throw RuntimeException("BaseDialogBindingFragment: _binding is null")
    }
//endregion

//region UI initialization abstract methods
    /**
     * Initialize UI in this method and set any callbacks in a subclass
     */
    abstract fun bindView(binding: B)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading binding throws if it is already null when the view is destroyed.
        binding
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses receive the binding only after the superclass has handled onViewCreated.
        bindView(binding)
    }
//endregion
}
