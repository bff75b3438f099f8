package catalogrepo

import javax.inject.Provider

/**
 * Dagger factory of the recommendations repository that AppInitializer wires into a feature component. It keeps the
 * providers and modules it is handed; the object it builds is not part of this program, so get()
 * fails (nothing reads it: the component's holder has no readers).
 */
class RecommendationsRepositoryFactory(vararg val parts: Any?) : Provider<Any> {
    override fun get(): Any = throw UnsupportedOperationException("catalogrepo.RecommendationsRepositoryFactory")
}
