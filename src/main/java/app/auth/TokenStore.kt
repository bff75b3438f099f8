package app.auth

/**
 * The access token of the log upload (the client-credentials token requested before a file is
 * uploaded) and the time it expires, as the token response gave them.
 */
object TokenStore {
    @JvmStatic
    var accessToken: String? = null

    /** Seconds since the epoch, the token response's expires_on. */
    @JvmStatic
    var expiresOn: Long = 0L
}
