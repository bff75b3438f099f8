package app.compose

import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the account views' presenters (the registration form, the user-info error handler): the
 * subscriptions a presenter starts are kept together in [disposables].
 */
open class ViewHolderBase {
    @JvmField
    val disposables = CompositeDisposable()
}

/** The user-info presenters' name for the same base. */
typealias BaseErrorHandler = ViewHolderBase
