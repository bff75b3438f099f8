package di

/**
 * The component factories' provides check: a provided value must not be null (dagger's
 * checkNotNullFromProvides does the check).
 */
object Preconditions {
    @JvmStatic
    fun <T> checkProvided(value: T): T = dagger.internal.Preconditions.checkNotNullFromProvides(value)
}
