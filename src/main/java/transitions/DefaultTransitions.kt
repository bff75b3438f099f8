package transitions

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut

/**
 * How a part of a screen appears: it fades in while expanding (AnimatedVisibility's default).
 */
val defaultEnter: EnterTransition = fadeIn() + expandIn()

/**
 * How a part of a screen disappears: it shrinks while fading out (AnimatedVisibility's default).
 */
val defaultExit: ExitTransition = shrinkOut() + fadeOut()
