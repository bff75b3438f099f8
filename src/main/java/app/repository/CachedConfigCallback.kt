/*
 * A two-argument callback whose kind picks the work. Kind 0 handles the result of loading the
 * cached client config, and any other kind handles an account-update bundle for an account details
 * screen. The target is cast to the type each kind expects, so a mismatched target throws
 * ClassCastException.
 */
package app.repository

import android.os.Bundle
import app.account3.AccountDetailsFragment
import app.account3.AccountAction
import com.google.gson.JsonElement
import logging.Logger

class  CachedConfigCallback(private val kind: Int, private val target: Any?) : Function2<Any?,Any?,Any?>{
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val config = p1 as JsonElement?
                val error = p2 as Throwable?
                if (error != null) {
                    // The error and the value are checked independently, so a failed load with no
                    // value logs the error and then the no-value line.
                    Logger.tag("SignInOptionsDebug")
                    Logger.e(error, "ClientConfigRepository: loadCachedConfig failed")
                }
                // Unlike the online load, this never sets isLoaded, so a cached config does
                // not mark the online config as loaded.
                if (config != null) {
                    Logger.tag("SignInOptionsDebug")
                    Logger.i("ClientConfigRepository: loadCachedConfig succeeded, emitting cached config")
                    (target as ClientConfigRepository).cache.onNext(config)
                } else {
                    Logger.tag("SignInOptionsDebug")
                    Logger.i("ClientConfigRepository: loadCachedConfig produced no value")
                }
            }
        else ->{
                val key = p1 as String
                val bundle = p2 as Bundle
                // Only a true account_update_value flag triggers sign-out, and a missing flag
                // counts as false.
                if (bundle.getBoolean("account_update_value", false)) {
                    (target as AccountDetailsFragment).handleAction(AccountAction.SignOutAction)
                }
            }
        }
        return Unit
    }

}
