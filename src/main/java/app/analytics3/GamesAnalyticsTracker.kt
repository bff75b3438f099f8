package app.analytics3

/**
 * Analytics of games and puzzles. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface GamesAnalyticsTracker {

    fun onGameEvent(score: Int, duration: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {}

    fun onGamesOpened(source: String?) {}

    fun onGameScore(score: Int?, type: String?, name: String?, id: String?) {}

    fun onGameLanguageSelected(gameLanguage: String?) {}

    fun onPuzzleDetails(categoryId: Int?, gameSlug: String?, gameTitle: String?, gameLanguage: String?) {}

    fun onGamePlay(issueId: Int, categoryId: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {}

    fun trackGamePlay(issueId: Int, categoryId: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {}

    fun trackGameLanguageSelected(gameLanguage: String) {}

    fun trackPuzzleDetails(categoryId: Int?, gameSlug: String, date: String, gameLanguage: String) {}
}
