/*
 * Wraps a ReplicaPageSource so it can travel as one event value.
 */
package app.easing

import app.articles2.ReplicaPageSource

data class DataProviderEvent(val provider: ReplicaPageSource)
