/*
 * Lists navigation tabs, each paired with a short string value.
 */
package app.callbacks6

enum class NavTab(val value: String) {
    HOME("home"),
    EXPLORE("explore"),
    LIBRARY("library"),
    ORDER("order"),
    PAGE_0("page0"),
    PAGE_N1("pageN"),
    NONE("")
}
