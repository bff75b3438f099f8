package app.radio2

/**
 * Player commands from the radio UI. Argument-free actions are shared singletons. SeekTo, Seek,
 * SetSpeed and Inline carry a value.
 */
interface RadioAction {

    object Pause : RadioAction

    object Play : RadioAction

    object PlayPause : RadioAction

    object Next : RadioAction

    object Previous : RadioAction

    object SkipNext : RadioAction

    object SkipPrevious : RadioAction

    object Rewind : RadioAction

    object FastForward : RadioAction

    /**
     * As sent by SeekBarListener, this is seek bar progress times 1000.
     */
    class SeekTo(@JvmField val value: Int) : RadioAction

    /** A seek asked for from the article details, in milliseconds. */
    class Seek(@JvmField val value: Int) : RadioAction

    class SetSpeed(@JvmField val value: Int) : RadioAction

    object Speed : RadioAction

    class Inline(@JvmField val index: Int) : RadioAction

    /** Sent by the radio screen's upward swipe (ViewThunk kind 2): the next section of the issue. */
    object Close : RadioAction

    object Repeat : RadioAction

    /** Sent by the radio screen's rightward swipe (ActionRunner kind 6): the previous article. */
    object Toggle : RadioAction

    object Read : RadioAction

    object Listen : RadioAction

    object Open : RadioAction

    object Stop : RadioAction

    /** Sent by the radio screen's downward swipe (ActionThunk kind 3): the previous section of the issue. */
    object Retry : RadioAction

    /** Sent by the radio screen's leftward swipe (ProviderLambda kind 4): the next article. */
    object ManageDevices : RadioAction

    /** The text-to-speech data install is being started. */
    object TtsSetup : RadioAction
}
