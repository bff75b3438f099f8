package app.auth;

public final class ErrorHandler implements g10.d_2 {
    public final AuthorizationHandler controller;
    public final String first;
    public final String second;

    public ErrorHandler(AuthorizationHandler authorizationHandler, String first, String second) {
        this.controller = authorizationHandler;
        this.first = first;
        this.second = second;
    }

    /**
     * Reports the failure through the handler. The listener it passes carries the two strings
     * captured here.
     */
    @Override // g10.d_2
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AuthorizationHandler authorizationHandler = this.controller;
        authorizationHandler.showError(th, new ServiceLoginErrorListener(authorizationHandler, this.first, this.second));
    }
}
