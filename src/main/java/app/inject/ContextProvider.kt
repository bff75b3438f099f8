package app.inject

import android.content.Context
import app.di5.ContextHolder
import javax.inject.Provider

/**
 * Provides the context of the holder it was given; the holder is a ContextHolder.
 */
class ContextProvider(val holder: Any) : Provider<Context> {
    override fun get(): Context = (holder as ContextHolder).context
}
