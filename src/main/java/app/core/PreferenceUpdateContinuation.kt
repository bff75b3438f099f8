/*
 * Runs the transform on the receiver, then sets the AtomicBoolean behind the result's frozen
 * delegate, so the result must be MutablePreferences.
 */
package app.core

import java.util.concurrent.atomic.AtomicBoolean

public suspend fun PreferenceUpdateContinuation(
    receiver: Preferences,
    transform: suspend (Preferences) -> Preferences,
): Preferences {
    val transformed = transform(receiver)
    (((transformed as MutablePreferences).frozen.delegate) as AtomicBoolean).set(true)
    return transformed
}
