package pageindex

import javax.inject.Provider

/**
 * Dagger factory of the page cache index, a shared instance (InstanceHolder.INSTANCE) that AppInitializer wires
 * into the catalog component. The object it builds is not part of this program, so get() fails
 * (nothing reads it: the component's holder has no readers).
 */
class PageCacheIndexFactory : Provider<Any> {
    override fun get(): Any = throw UnsupportedOperationException("pageindex.PageCacheIndexFactory")

    object InstanceHolder {
        @JvmField
        val INSTANCE = PageCacheIndexFactory()
    }
}
