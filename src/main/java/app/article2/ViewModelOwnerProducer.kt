package app.article2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The owner of a flow fragment's shared view model: the router fragment that holds it (kind 0),
 * so every flow fragment of one router sees the router's ArticlePreviewViewModel.
 */
class ViewModelOwnerProducer(val kind: Int, val fragment: Fragment) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.requireParentFragment()
}
