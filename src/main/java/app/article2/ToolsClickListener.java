/*
 * Handles toolbar clicks by kind. Kind 0 shows the fragment's menu as a popup under the clicked
 * view, kind 2 closes a page slider, and other kinds do nothing.
 */
package app.article2;

import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import app.callbacks6.ThemedPopupMenu;
import app.menu.MenuAdapter;
import app.text.util.DeviceInfo;

public final class ToolsClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ToolsClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            FlowFragment fragment = (FlowFragment) this.target;
            ThemedPopupMenu popupMenu = ThemedPopupMenu.create(fragment.getContext());
            MenuAdapter menuAdapter = new MenuAdapter(fragment.getContext(), fragment.getMenuItems());
            // The popup is 240 dp wide, converted to pixels for this device. Gravity 5 is the
            // value of Gravity.RIGHT.
            popupMenu.setWidth(DeviceInfo.dpToPx(240));
            popupMenu.setDropDownGravity(5);
            popupMenu.setAnchorView(view);
            popupMenu.setAdapter(menuAdapter);
            // Menu item clicks go to the fragment's own listener.
            popupMenu.setOnItemClickListener(fragment.menuItemClickListener);
            popupMenu.show();
            // The fragment is handed the shown popup as its current dialog.
            fragment.setDialog(popupMenu);
        } else if (i == 2) {
            ((PageSliderView) this.target).setOpen(false);
        }
    }
}
