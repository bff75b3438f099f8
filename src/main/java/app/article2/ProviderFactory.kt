/*
 * A Provider whose get() builds a new object on each call from two injected providers. The first
 * constructor leads to an ArticlePreviewViewModel and the second to a BookAnnotationApi.
 */
package app.article2

import app.device.AppConfig
import app.di2.AppServices
import app.di5.FlagHolder
import app.di5.SecondaryComponent
import app.article.ui.PickerSizing
import annotations.BookAnnotationApi
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider

class ProviderFactory private constructor(
    val kind: Int,
    val first: Provider<*>,
    val second: Provider<*>
) : Provider<Any> {
    constructor(first: AppServices.ConfigProvider, second: AppServices.AccountProvider) : this(0, first, second)

    constructor(flags: FlagHolder, first: SecondaryComponent.ServiceManagerProvider, second: Provider<*>) :
        this(1, first, second)

    override fun get(): Any {
        return when (kind) {
            0 -> {
                // The config provider's result is cast to PickerSizing and the account provider's
                // to AppConfig, so a different type throws ClassCastException here.
                ArticlePreviewViewModel(
                    (first as AppServices.ConfigProvider).get() as PickerSizing,
                    (second as AppServices.AccountProvider).get() as AppConfig
                )
            }
            else -> {
                // second is typed only as Provider<*>, so it must supply a Gson or the cast fails.
                BookAnnotationApi(
                    (first as SecondaryComponent.ServiceManagerProvider).get() as ServicesCache,
                    second.get() as Gson
                )
            }
        }
    }
}
