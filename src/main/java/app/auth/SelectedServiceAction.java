package app.auth;

import java.util.List;

/**
 * Signs in with the service chosen from the list: index is the chosen position in serviceNames.
 */
public final class SelectedServiceAction {
    public final AuthorizationHandler handler;
    public final String userName;
    public final String password;
    public final String accountKey;
    public final List<String> serviceNames;
    public final boolean emailPermissionRequired;

    public SelectedServiceAction(AuthorizationHandler handler, String userName, String password, String accountKey,
                                 List<String> serviceNames, boolean emailPermissionRequired) {
        this.handler = handler;
        this.userName = userName;
        this.password = password;
        this.accountKey = accountKey;
        this.serviceNames = serviceNames;
        this.emailPermissionRequired = emailPermissionRequired;
    }

    public final void select(int index) {
        handler.loginWithService(userName, password, accountKey, emailPermissionRequired, serviceNames.get(index));
    }
}
