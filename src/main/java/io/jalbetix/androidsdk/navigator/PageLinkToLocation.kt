/*
 * Asks the navigator's JavaScript navigator to turn a link object into a Locator and writes it
 * into the shared reference. A non-Locator result stores null, and an exception is only logged.
 */
package io.jalbetix.androidsdk.navigator

import app.errors.ErrorLogger
import app.errors.SdkError as ErrorSource
import io.jalbetix.androidsdk.publication.Locator
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal suspend fun pageLinkToLocation(
  newLocator: Ref.ObjectRef<Locator?>,
  navigator: Navigator,
  linkObject: JSONObject,
) {
  try {
    val jsNavigator = navigator.jsNavigator
    newLocator.element = jsNavigator.method("pageLinkToLocation").invoke(linkObject) as? Locator
  } catch (e: java.lang.Exception) {
    ErrorLogger.logError(ErrorSource.pageLinkToLocation, e)
  }
}
