package app.account2

/**
 * Compiler-made rx consumer that picks its work on [target] from [kind]. Kind 1 is the registration
 * request's success step (RegistrationViewModel): the account exists, so the state becomes a
 * Failure with no error, the state on which the screen signs in with the e-mail and password the
 * user gave (collectWhenResumed).
 */
class DispatchingCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1 -> (target as RegistrationViewModel).setState(RegistrationState.Failure())
        }
    }
}
