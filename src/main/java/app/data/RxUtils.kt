package app.data

import io.reactivex.Single

/** Small conversions into RxJava sources. */
object RxUtils {

    /** A Single of a value already at hand (the library screen zips the user's subscriptions in). */
    @JvmStatic
    fun <T : Any> toSingle(value: T): Single<T> = Single.just(value)
}
