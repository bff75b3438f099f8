/*
 * Lists the menu icon identifiers, each paired with its string alias in value.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * Aliases do not always match the constant names, as with FOR_YOU to forYou or PRINT_EDITION to
 * printEditions, so lookups must compare against value.
 */
enum class MenuIconAlias(val value: String) {
    HOME("home"),
    FOR_YOU("forYou"),
    CATALOG("catalog"),
    PRINT_EDITION("printEditions"),
    LIBRARY("library"),
    ACCOUNT("account"),
    WEATHER1("weather"),
    WEATHER2("weather2"),
    SETTINGS("settings"),
    HOTSPOT("hotspot"),
    ABOUT("about"),
    HELP("help"),
    SUBSCRIPTIONS("subscriptions"),
    SEND_FEEDBACK("feedback"),
    WEBVIEW("webView"),
    VIDEO("video"),
    MORE("more"),
    CUSTOMER_SUPPORT("customerSupport"),
    SPORTS("sports"),
    FINANCIAL("financial"),
    OBITUARIES("obituaries"),
    PODCASTS("podcasts"),
    PUZZLES("puzzles"),
}
