package app.stats

/**
 * Default values of the usage statistics, read lazily. Kind 0: the minimum duration (ms) of an
 * entry; no source of the app sets one, so it is 0 and only the one-second rule of
 * UsageTracker.endEntry drops short entries.
 */
class StatsDefaults(val kind: Int) : () -> Int {
    override fun invoke(): Int = 0
}
