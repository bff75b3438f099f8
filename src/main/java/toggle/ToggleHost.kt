package toggle

/** Something with an on/off state that FlagToggleAction flips. */
interface ToggleHost {
    val enabled: Boolean

    fun onToggle(enabled: Boolean)
}
