package app.random

import java.util.Random

/**
 * A Random started from the seed its callers pass.
 */
class SeededRandom(seed: Int) : Random(seed.toLong())
