package app.fragments

import androidx.fragment.app.FragmentTransaction
import app.articles4.applyTransition

/**
 * The screens' default fragment transition (scale and fade on tablets, slide down on phones).
 */
object FragmentTransitions {
    @JvmStatic
    fun applyDefault(transaction: FragmentTransaction) {
        transaction.applyTransition()
    }
}
