// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
package app.ads.omsdk;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER
}
