/*
 * Creates a JavaScript-side navigator through the relay proxy and stores it on this Navigator. It
 * then sets its style sheets and asset bases and subscribes handlers, bound to the navigator
 * argument, to each JS event. Last, it opens the publication from the given JSON with serialized
 * options. The callback gets the exception if creation fails, otherwise null after the open call.
 */
package io.jalbetix.androidsdk.navigator

import android.util.Log
import app.errors.ErrorLogger
import app.errors.SdkError as ErrorSource
import relay.Proxy
import io.jalbetix.androidsdk.publication.Locator

internal suspend fun Navigator.openPublicationFromJs(
  js: Proxy,
  callback: (Exception?) -> Unit,
  navigator: Navigator,
  locator: Locator?,
  viewSettings: ViewSettings,
  json: String,
) {
  // Crear el jsNavigator con el argumento 'body'
  val jsNavigator = try {
    // A failed call, a null result or a non-Proxy result all end in the catch below through the
    // cast.
    js.method("navigator", "createNavigatorForNative").invoke("body") as Proxy
  } catch (e: Exception) {
    ErrorLogger.logError(ErrorSource.createNavigatorForNative, e)
    Log.e("Navigator", NavigatorError.errorDescription(e).message.toString())
    callback(e)
    // Returning here leaves this.jsNavigator unchanged and skips every subscription and the open
    // call.
    return
  }
  // This sets the receiver, which can be a different object from the navigator parameter the
  // handlers below are bound to.
  this.jsNavigator = jsNavigator

  // A failure here is only logged, and setup goes on.
  try {
    jsNavigator.method("setCustomStyleSheetPaths").invoke(this.customStyleSheetPaths)
  } catch (e: java.lang.Exception) {
    ErrorLogger.logError(ErrorSource.setCustomStyleSheetPaths, e)
  }

  jsNavigator.method("setContentModuleBase")
    .invoke("https://assets.example/Runtime/WebView/node_modules/@example/content/dist")

  jsNavigator.method("setCssBase")
    .invoke("https://assets.example/Runtime/WebView/readium-css")

  jsNavigator.method("onLocationChanged").subscribe(InternalLocationChangedHandler(navigator))
  jsNavigator.method("onSelectionChanging").subscribe(InternalSelectionChangingHandler(navigator))
  jsNavigator.method("onViewportTapped").subscribe(InternalViewportTappedHandler(navigator))
  jsNavigator.method("onHighlightSelected").subscribe(InternalHighlightSelectedHandler(navigator))
  jsNavigator.method("onSelectionChanged").subscribe(InternalSelectionChangedHandler(navigator))
  jsNavigator.method("onPinch").subscribe(InternalPinchHandler(navigator))
  jsNavigator.method("onExternalLinkClicked").subscribe(ExternalLinkHandler(navigator))
  jsNavigator.method("onContentIsLoading").subscribe(ContentLoadingHandler(navigator))
  jsNavigator.method("onPageLabelInfoChanged").subscribe(PageLabelInfoHandler(navigator))
  jsNavigator.method("onViewportResizeStart").subscribe(InternalViewportResizeStartHandler(navigator))
  jsNavigator.method("onViewportResized").subscribe(InternalViewportResizedHandler(navigator))
  jsNavigator.method("onViewportResizeStartImmediate")
    .subscribe(InternalViewportResizeStartImmediateHandler(navigator))

  val options = OpenPublicationOptions(
    locator = locator,
    viewSettings = viewSettings,
  )
  // Options are serialized with the navigator's Moshi adapter and passed third, after the JSON and
  // an empty string.
  val adapter = navigator.moshi.adapter(OpenPublicationOptions::class.java)
  val optionsJSON = adapter.toJson(options)
  jsNavigator.method("openPublicationFromJSON").invoke(json, "", optionsJSON)

  callback(null)
}
