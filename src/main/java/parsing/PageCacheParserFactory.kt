package parsing

import javax.inject.Provider

/**
 * Dagger factory of the page cache parser, a shared instance (InstanceHolder.INSTANCE) that AppInitializer wires
 * into the catalog component. The object it builds is not part of this program, so get() fails
 * (nothing reads it: the component's holder has no readers).
 */
class PageCacheParserFactory : Provider<Any> {
    override fun get(): Any = throw UnsupportedOperationException("parsing.PageCacheParserFactory")

    object InstanceHolder {
        @JvmField
        val INSTANCE = PageCacheParserFactory()
    }
}
