package app.flow

/**
 * The flow screens' back action: the click listener whose kind 0 navigates the flow fragment back
 * (app.reader2.ActionClickListener's last kind runs it before dropping the section).
 */
typealias NavigationAction = app.article2.ButtonClickListener
