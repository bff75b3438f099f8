package app.state

import io.reactivex.subjects.BehaviorSubject

/**
 * The shared string state the client-config fetch (app.articles.AppConfig.fetchConfig) takes hold
 * of before it requests the config; it keeps the last value for late subscribers.
 */
object StringState {
    @JvmField
    val SUBJECT: BehaviorSubject<String> = BehaviorSubject.create()
}
