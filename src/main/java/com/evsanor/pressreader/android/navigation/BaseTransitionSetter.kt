/*
 * Wraps TransitionHelper.apply as a function on a FragmentTransaction, with one shared instance
 * because the constructor is private.
 */
package com.evsanor.pressreader.android.navigation

import androidx.fragment.app.FragmentTransaction

import so.TransitionHelper

class BaseTransitionSetter private constructor() : Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        TransitionHelper.apply(transaction)
    }

    companion object {
        val instance = BaseTransitionSetter()
    }
}
