package articles

/** Posted on the event bus once the app config has been loaded and published. */
class AppConfigEvent
