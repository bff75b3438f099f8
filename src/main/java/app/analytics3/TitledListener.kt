package app.analytics3

import android.app.Activity

/**
 * Listener to analytics actions
 */
interface TitledListener {

    // region **><** Titled **><** //

    /**
     * Dialog shown with detailed title
     */
    fun onDialogShown(fragment: Activity?, id: Int, title: String) {}

    /**
     * Title set
     */
    fun onTitleSet(id: Int, title: String) {}

    // endregion

}
