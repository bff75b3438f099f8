package webclient

/**
 * The page that a WebView loads its script modules into: part 1 comes before the modules' script
 * tags, part 2 after them.
 */
object MediaUrls {
    const val runtimeWebViewPart1 =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
    const val runtimeWebViewPart2 = "</head><body></body></html>"
}
