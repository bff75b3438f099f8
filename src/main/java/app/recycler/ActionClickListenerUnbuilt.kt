package app.recycler

import android.view.View
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import app.di5.AppContainer
import actions.PendingAction
import cleanup.CleanupMenuAction
import com.facebook.login.widget.f_2
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import dialogs.ActionDialog
import app.paymentflow.ui.PremiumLandingFragment
import app.fragments.MyLibraryFragment
import app.menu.FontSizeItem
import app.menu.MenuAdapter
import app.callbacks6.ThemedPopupMenu
import support.LibraryMenuAction
import viewmode.GridModeClickListener
import app.catalog.filter.LayoutMode
import attrs.ThemeAttributes

// Branches of ActionClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 4, else

            1 -> {
                val _this = owner as View
                val popupMenu = ThemedPopupMenu.create(_this.context)
                val items: MutableList<FontSizeItem> = mutableListOf()
                val viewGroup = _this
                val menu = popupMenu

                items += FontSizeItem(1, 0, _this.context.getString(R.string.view), null, null)

                val fragment = extra as MyLibraryFragment
                items += FontSizeItem(
                    R.drawable.am_view_list,
                    _this.context.getString(R.string.list),
                    null,
                    fragment.mode == LayoutMode.List,
                    f_2(viewGroup, menu)
                )

                items += FontSizeItem(
                    R.drawable.am_view_grid,
                    _this.context.getString(R.string.grid),
                    null,
                    fragment.mode == LayoutMode.Grid,
                    GridModeClickListener(viewGroup, menu)
                )
                items += FontSizeItem(1, 0, _this.context.getString(R.string.main_settings), null, null)

                items += FontSizeItem(
                    0,
                    R.drawable.i_edit_dark,
                    _this.context.getString(R.string.edit),
                    null,
                    LibraryMenuAction(1, popupMenu, fragment)
                ).apply {
                    // Edit is enabled only when loaded library data exists and is non-empty. Null
                    // data counts as empty.
                    enabled = fragment.viewModel.libraryItems.value?.data?.isNotEmpty() == true
                    layoutRes = R.layout.menu_list_item_light
                }
                val keepIssues = AppContainer.getInstance().userSettings.keepBackIssuesCount()
                items += FontSizeItem(
                    R.drawable.am_removeissues,
                    _this.context.getString(R.string.pref_cleanup),
                    null,
                    false,
                    CleanupMenuAction(1, popupMenu, fragment)
                ).apply {
                    // A count of -1 shows the "never" text; any other value is formatted into the
                    // keep-back-issues text.
                    subTitle = if (keepIssues == -1) {
                        _this.context.getString(R.string.cleanup_never)
                    } else {
                        _this.context.getString(R.string.keep_back_issues, keepIssues)
                    }
                    layoutRes = R.layout.menu_list_item_light
                }

                popupMenu.setAdapter(
                    MenuAdapter(
                        _this.context,
                        items,
                        fragment.userSettings.isNightModeEnabled()
                    )
                )

                // Anchored to the menu view inside the clicked view and shifted down 16 dp.
                popupMenu.anchorView = _this.findViewById(R.id.menu)
                popupMenu.setVerticalOffset(DeviceInfo.dpToPx(16))
                popupMenu.horizontalOffset = _this.context.resources.getInteger(R.integer.library_contex_menu_horizontal_offset)
                popupMenu.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        _this.context,
                        ThemeAttributes.resolveResourceId(_this.context, R.attr.myLibraryMenuListBg, R.drawable.menu_list_bg)
                    )
                )
                popupMenu.show()
            }
            4 -> {
                val fragment = owner as PremiumLandingFragment
                val viewModel = fragment.viewModel
                val product = extra as BundleProduct
                viewModel.onBundleSelected(product)
            }
            else -> {
                // The action runs before the dialog closes.
                val action = owner as PendingAction
                action.invoke()
                val dialog = extra as ActionDialog
                dialog.dismiss()
            }
