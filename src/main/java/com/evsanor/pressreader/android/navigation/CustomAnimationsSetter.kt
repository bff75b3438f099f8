/*
 * Gives fragment transactions a scale-fade entry and a fade exit, with 0 for both pop animations
 * so going back uses no custom animation; the private constructor means callers share the one
 * instance.
 */
package com.evsanor.pressreader.android.navigation

import androidx.fragment.app.FragmentTransaction

import com.evsanor.pressreader.android.R

class CustomAnimationsSetter private constructor() : Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(
                R.anim.scale_fade_in,
                R.anim.fade_out,
                0,
                0
        )
    }

    companion object {
        val instance = CustomAnimationsSetter()
    }
}
