// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
package app.ads.omsdk;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
