/**
 * Library code that R8 inlined into {@code app.avatar.AvatarPicker.showPickMenu}: appcompat's
 * PopupMenu.show() (MenuPopupHelper.tryShow under R8 names), kept verbatim. The picker calls the
 * served PopupMenu.show() in its place.
 */
import androidx.appcompat.view.menu.MenuPopupHelper;
class AvatarPickerLibCopy {
    void show(Object menu) {
        final MenuPopupHelper helper = menu.helper;
        if (helper.b()) {
            return;
        }
        if (helper.e == null) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        helper.d(0, 0, false, false);
    }
}
