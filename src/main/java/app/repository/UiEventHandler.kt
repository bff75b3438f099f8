/*
 * A two-argument callback whose kind picks the work. Kind 0 handles the result of loading the
 * client config online, and kind 1 draws a back-navigation icon button in Compose. Any other kind
 * does nothing, and every kind returns Unit.
 */
package app.repository

import androidx.compose.runtime.Composer
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import publications.ui.LocalStoreHubFragment
import logging.Logger

class UiEventHandler (private val kind: Int, private val target: Any?) :Function2<Any?,Any?,Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(kind){
            0->{
                val config = p1 as JsonElement?
                val error = p2 as Throwable?
                if (error != null) {
                    Logger.tag("SignInOptionsDebug")
                    Logger.e(error, "ClientConfigRepository: loadOnlineConfig failed")
                }
                val repository = target as ClientConfigRepository
                if (config != null) {
                    Logger.tag("SignInOptionsDebug")
                    Logger.i("ClientConfigRepository: loadOnlineConfig succeeded, emitting online config")
                    // The flag is set before emitting, so subscribers already see isLoaded
                    // true.
                    repository.isLoaded = true
                    // The config is emitted before the cache file is written, so subscribers get
                    // it even if the write later fails.
                    repository.cache.onNext(config)
                    // The write runs in the background on the io scheduler. Its result is ignored,
                    // and a failure is only logged.
                    io.reactivex.internal.operators.single.SingleFromCallable(ClientConfigCacheWriter(repository, config)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(
                            io.reactivex.internal.observers.ConsumerSingleObserver(
                                io.reactivex.functions.Consumer<Any?> { },
                                io.reactivex.functions.Consumer<Throwable> { Logger.e(it, "ClientConfigRepository: writing the config cache failed") }
                            )
                        )
                } else {
                    Logger.tag("SignInOptionsDebug")
                    // A missing value leaves isLoaded as it was, so an earlier success is not
                    // undone.
                    Logger.i("ClientConfigRepository: loadOnlineConfig produced no value, onlineLoaded stays " + repository.isLoaded)
                }
            }
            1->{
               val composer = p1 as Composer
               val flags = p2 as Int
                // When the low two bits of flags equal 2 and the composer reports skipping, the
                // body is skipped and the group is closed.
                if ((flags and 0x3) == 0x2 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(5004770)
                    val onBackPressed = target as () -> Unit
                    val backKey = composer.changedInstance(onBackPressed)
                    var value = composer.rememberedValue()
                    // The wrapped callback is rebuilt when onBackPressed is a different instance
                    // or nothing is remembered yet. Otherwise the remembered one is reused across
                    // recompositions.
                    if (backKey || value == Composer.Empty) {
                        value = ActionLambda(3,onBackPressed)
                        composer.updateRememberedValue(value)
                    }
                    composer.endReplaceGroup()
                    val onNavBackPressed = value as () -> Unit
                    ComposableSingletons.iconButton(onNavBackPressed, null, false, null, null, ComposableSingletons.backIcon, composer, 0x30000, 0x1e)
                }
            }
            else -> Unit
        }
        return Unit
    }
}
