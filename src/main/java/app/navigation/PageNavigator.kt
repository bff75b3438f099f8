package app.navigation

/**
 * A screen that can be left with a result for its opener: navigate(resultCode, data) (the premium
 * landing's network-error dialog cancels with navigate(0, null), app.ui.compose.ActionCallback kind 1).
 */
typealias PageNavigator = app.fragments.BaseFragment
