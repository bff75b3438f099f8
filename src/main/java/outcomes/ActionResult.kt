package outcomes

/** The outcome of a load step (success or error), the one app.ui2 declares. */
typealias ActionResult = app.ui2.ActionResult
