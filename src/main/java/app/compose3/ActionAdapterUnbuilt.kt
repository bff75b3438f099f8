package app.compose3

import app.radio2.RadioPlayerViewModel
import app.comments2.CommentsThreadFragment

// Branches of ActionAdapter's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, else (nothing in the tree builds an app.compose3.ActionAdapter).

private fun actionAdapterBranch(kind: Int, target: Any): Any? = when (kind) {
            1 -> (target as RadioPlayerViewModel).serviceConnection.value
            else -> (target as CommentsThreadFragment).viewModelProvider
}
