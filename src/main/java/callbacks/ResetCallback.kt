package callbacks

import actions.ActionCallback
import outcomes.ActionResult

/**
 * The callback an interests list keeps for its last load (kind 1: set each time the interests are
 * submitted, InterestsAdapter.loadState); nothing calls into it.
 */
class ResetCallback(@JvmField val kind: Int) : ActionCallback<ActionResult>
