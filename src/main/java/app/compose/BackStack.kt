package app.compose

/**
 * The screen a list adapter works for, kept on the adapter so its row listeners reach it: e.g.
 * ui.preferences.PreferenceListAdapter.layoutHelper holds the auto-delivery screen
 * (app.subscription.dialogs.AutoDeliveryFragment), and a row click (app.article2.FlowClickListener kind 4)
 * asks there whether to unsubscribe.
 */
class BackStack(@JvmField val state: Any?)
