package mapping

/**
 * Maps the client config for the ad config stream; [kind] is the index the callers pass to pick it.
 */
class ConfigMapper(val kind: Int)
