/*
 * Routes a click to one of several unrelated screen actions, chosen by the integer selector fixed
 * at construction. Each branch casts target to the type it needs, so selector and target must be
 * paired to match or the cast throws ClassCastException. Branches build and show a themed popup
 * menu from a radio fragment's menu items, open the search field with the keyboard, dismiss a
 * dialog before showing a font-size sheet, or dispatch order, onboarding, page-slider and account
 * actions. Any selector without its own branch sends the account sign-in action.
 */
package app.article2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.article.PopupItemHandler
import app.callbacks4.FontSizeSheetDialog
import app.callbacks6.ThemedPopupMenu
import app.menu.MenuAdapter
import onboarding.OnboardingFragment
import app.radio2.RadioFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * Click listener whose action is picked by [selector].
 */
class ButtonClickHandler(
  val selector: Int,
  val target: Any
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (selector) {
      6 -> {
        val fragment = target as RadioFragment
        val menuItems = fragment.viewModel.menuItems
        // When the view model has no menu items yet, the click does nothing.
        if (menuItems != null) {
          // v is force-unwrapped here, so this branch needs a non-null clicked view.
          val popup = ThemedPopupMenu.create(v!!.context)
          for (item in menuItems) {
            // Listeners are attached to every item before the adapter is built, so each popup
            // entry already carries its handler when shown.
            item.clickListener = PopupItemHandler(2, popup, fragment)
          }
          val context = v.context
          val adapter = MenuAdapter(context, menuItems)
          adapter.itemLayout = R.layout.menu_list_item_light_noicon
          adapter.headerLayout = R.layout.menu_list_item_header_light
          // The anchor is looked up inside the clicked view, so v must contain the
          // radio_toolbar_toc view.
          popup.anchorView = v.findViewById(R.id.radio_toolbar_toc)
          popup.setMenuAdapter(adapter)
          popup.showMenu()
        }
      }
      1 -> (target as OnboardingFragment).viewModel.onActionClick()
      4 -> {
        val searchView = target as SearchView
        searchView.setIconified(false)
        // Focus goes to the query field first because the keyboard is then requested for that same
        // field.
        searchView.queryTextView.requestFocus()
        (searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
          .showSoftInput(searchView.queryTextView, 0)
      }
      2 -> (target as OrderFragment).dispatchAction(NewOrderAction.OnFinish(0))
      0 -> {
        val fragment = target as FlowFragment
        // Any open dialog is closed first so the font-size sheet is not stacked over it.
        fragment.dialog?.dismiss()
        val context = fragment.requireContext()
        FontSizeSheetDialog(context).show()
      }
      3 -> (target as PageSliderView).moveToAdjacentSection(true)
      else -> (target as AccountDetailsFragment).sendAction(AccountAction.SignInAction)
    }
  }
}
