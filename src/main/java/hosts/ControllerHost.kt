package hosts

/**
 * An object that owns a player controller and hands it out to the Runnables it posts to the main thread
 * (androidx.activity.DeferredAction kind 7 shows it, PostedAction kind 8 hides it). spotx.SpotXVideoPresenter posts both: kind 7
 * when the ad group came back empty, kind 8 when the ad finished.
 */
interface ControllerHost {
    /** The controller of the player this host drives (a players.PlayerController), or null before one is attached. */
    val controller: Any?
}
