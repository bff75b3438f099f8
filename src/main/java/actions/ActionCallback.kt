package actions

/**
 * The callback an action's load keeps for its result of type [T] (InterestsAdapter.loadState, set to
 * callbacks.ResetCallback each time the interests are submitted); nothing calls into it.
 */
interface ActionCallback<T>
