package app.background;

import auth.AuthProvider;

/**
 * The callback of a sharing sign-in (the provider's login asked for publishing rights): told the
 * account key once the share account is authorized, or the error.
 */
public interface SharingCallback extends AuthProvider.ProviderCallback {
}
