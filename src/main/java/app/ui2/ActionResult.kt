package app.ui2

/** The outcome of a screen's action: a [SuccessResult] with its data or an [ErrorResult]. */
sealed class ActionResult
