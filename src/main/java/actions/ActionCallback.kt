package actions

/**
 * The callback an interests list keeps for its last load (app.localstore.InterestsAdapter.loadState,
 * set to callbacks.ResetCallback(1) each time the interests are submitted); nothing calls into it.
 */
interface ActionCallback<T>
