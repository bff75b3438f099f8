package app.mapping

import app.data.ApiRequest

/**
 * Compiler-made mapper of the "register-account" reply (RegistrationViewModel, kind 3). A reply with an error
 * code has already failed the request with a ResponseException; a good reply hands on its parsed
 * XML (the request's local response node).
 */
class AccountResponseMapper(@JvmField val kind: Int) : io.reactivex.rxjava3.functions.Function<ApiRequest, Any> {
    override fun apply(request: ApiRequest): Any = request.localResponseNode
}
