package app.events

/**
 * Posted when the user selects a content language.
 */
class LanguageSelection
