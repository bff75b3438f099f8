package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The binding exists only from onCreateView to onDestroyView. Calling getBinding outside that
 * window throws RuntimeException.
 */
abstract class BaseBindingFragment<B : androidx.viewbinding.ViewBinding> : ControllerFragment() {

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

    val binding: B get() {
        return if (_binding != null) {
            _binding!!
        } else {
            throw RuntimeException("BaseBindingFragment: _binding is null")
        }
    }
//endregion

//region UI initialization abstract methods
    /**
     * Initialize UI in this method and set any callbacks in a subclass
     */
    abstract fun bindView(binding: B)

    final override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This throws if the binding is already null when the view is destroyed.
        binding
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindView runs after super.onViewCreated, with the binding created in onCreateView.
        bindView(binding)
    }
//endregion
}
