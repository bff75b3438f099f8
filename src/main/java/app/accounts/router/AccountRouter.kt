package app.accounts.router

import app.navigation2.Navigator2

/**
 * The accounts screens' way to the app's navigator (sign-in, device management and the other
 * account pages are opened through it).
 */
class AccountRouter(val navigator: Navigator2)
