package app.menu

/** A menu row under the name the menus build their item lists with. */
typealias MenuItem = FontSizeItem
