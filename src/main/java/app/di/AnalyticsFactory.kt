/*
 * Supplies the IssueApi that the ZeroedBase from the injected provider creates, and throws if that
 * result is null. The module argument is accepted but not stored.
 */
package app.di

import api.IssueApi
import app.base.ZeroedBase
import app.common.AppUtils
import javax.inject.Provider
import dagger.internal.Preconditions

class AnalyticsFactory(
    module: Any?,
    @JvmField val source: Provider<ZeroedBase>
    ) : Provider<Any> {

    override fun get(): Any {
        val provider = source.get()
        val issueApi = provider.create(IssueApi::class.java) as IssueApi
        Preconditions.checkNotNullFromProvides(issueApi)
        return issueApi
    }

}
