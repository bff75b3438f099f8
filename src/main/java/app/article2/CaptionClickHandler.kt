package app.article2

/** The "similar stories" caption's click; kind 3 of [ClickHandler] clicks the card's similar badge. */
typealias CaptionClickHandler = ClickHandler
