/*
 * An unchecked exception with a message, left open so other exceptions can extend it.
 */
package com.evsanor.pressreader.android.core.auth

open class AuthorizationException(message: String) : RuntimeException(message)
