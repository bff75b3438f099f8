package catalogrepo

import javax.inject.Provider

/**
 * Dagger factory of the feature flags, a shared instance (InstanceHolder.INSTANCE) that AppInitializer wires
 * into the catalog component. The object it builds is not part of this program, so get() fails
 * (nothing reads it: the component's holder has no readers).
 */
class FeatureFlagsFactory : Provider<Any> {
    override fun get(): Any = throw UnsupportedOperationException("catalogrepo.FeatureFlagsFactory")

    object InstanceHolder {
        @JvmField
        val INSTANCE = FeatureFlagsFactory()
    }
}
