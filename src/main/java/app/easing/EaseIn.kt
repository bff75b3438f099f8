package app.easing

import app.animation.Easing

/** One shared instance; the kind declares no state of its own. */
object EaseIn : Easing()
