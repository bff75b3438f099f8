/*
 * RxJava error consumer for a service login. It casts the emitted value to Throwable and asks the
 * authorization handler to show it. It attaches a ServiceLoginErrorListener built from the same
 * handler and the two captured strings.
 */
package app.auth;

public final class ErrorHandler implements io.reactivex.functions.Consumer {
    public final AuthorizationHandler controller;
    public final String first;
    public final String second;

    public ErrorHandler(AuthorizationHandler authorizationHandler, String first, String second) {
        this.controller = authorizationHandler;
        this.first = first;
        this.second = second;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AuthorizationHandler authorizationHandler = this.controller;
        authorizationHandler.showError(th, new ServiceLoginErrorListener(authorizationHandler, this.first, this.second));
    }
}
