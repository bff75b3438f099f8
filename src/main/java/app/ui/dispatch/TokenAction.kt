/*
 * View actions that either reset the token or pass along the last token provided.
 */
package app.ui.dispatch

import app.base.viewmodel.ViewAction

internal sealed interface TokenAction : ViewAction {
    object Reset : TokenAction
    data class OnLastTokenProvided(val lastToken: String) : TokenAction
}
