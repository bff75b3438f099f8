package mapping

import android.content.Context

/**
 * The report manager's context mapper: keeps the context it is given. [kind] is the index the
 * callers pass to pick it.
 */
class ContextMapper(val kind: Int, val context: Context)
