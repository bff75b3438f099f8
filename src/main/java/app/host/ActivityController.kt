package app.host

import androidx.fragment.app.FragmentActivity

/**
 * The activity a navigator is created for (Navigator2.createActivityController); [isRoot] is false
 * for the controllers it creates.
 */
class ActivityController(val activity: FragmentActivity, val isRoot: Boolean)
