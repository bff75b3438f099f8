package smartzoom

/**
 * The smart-zoom helper the replica reader's view model is built with (DalmeFenViewModel's
 * smartZoomResolver). The resolution itself is the view model's resolveSmartZoomTarget (the page's
 * own point under a double tap, when the smart-zoom setting is on); no member of this helper is
 * called by the files that hold it.
 */
class SmartZoomResolver
