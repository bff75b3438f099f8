package app.article

import app.callbacks6.ThemedPopupMenu
import app.menu.FontSizeItem
import app.radio2.RadioAction
import app.radio2.RadioFragment

/**
 * A popup menu row's pick; [kind] names the menu. Kind 2: the radio toolbar's table of contents
 * (app.article2.ButtonClickHandler kind 6, one row per section of the playlist): the popup closes
 * and the picked section plays (RadioAction.Inline selects that section's page, as the pager does).
 */
class PopupItemHandler(
    @JvmField val kind: Int,
    @JvmField val popup: ThemedPopupMenu,
    @JvmField val target: Any,
) : FontSizeItem.Listener {

    override fun onSelected(position: Int) {
        popup.dismiss()
        (target as RadioFragment).viewModel.handleRadioAction(RadioAction.Inline(position))
    }
}
