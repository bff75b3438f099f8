package app.puzzles

// Library copy (an R8-merged library lambda inside StoreLambda: kind 6 frees a slot of an obfuscated
// library pool, k3.l_2 / z0.c1_2). Nothing in the program constructs StoreLambda(6, ...). Left out
// of the build (LIBCOPY list).

            6 -> {
                // Lower 32 bits of the packed value
                val index = ((p1 as k3.l_2).a and 0xffffffffL).toInt()
                val pool = capture as z0.c1_2
                pool.h(index)
                return Unit
            }
