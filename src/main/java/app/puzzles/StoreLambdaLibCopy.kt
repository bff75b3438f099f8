package app.puzzles

// Library copy (an R8-merged library lambda inside StoreLambda: kind 6 writes the low half of a packed
// size, k3.l_2, to a MutableIntState). Nothing in the program constructs StoreLambda(6, ...). Left out
// of the build (LIBCOPY list).

internal class StoreLambdaLibCopy(val type: Int, val capture: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            6 -> {
                // Lower 32 bits of the packed value
                val index = ((p1 as k3.l_2).a and 0xffffffffL).toInt()
                val state = capture as androidx.compose.runtime.MutableIntState
                state.intValue = index
                return Unit
            }
            else -> Unit
        }
    }
}
