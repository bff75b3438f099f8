/**
 * Kinds 4, 5 and the default of app.article2.ActionClickListener, kept verbatim: no code in this part of the program
 * builds them (FlowFragment builds kind 0, PageSliderView 2, SearchView 3, RequestUserInfoView 6; the library's edit
 * mode, the device list refresh and the account details' close have their own listeners).
 */
import app.library3.MyLibraryViewModel;
import app.devicemanagement.DeviceManagementFragment;
import app.account3.AccountAction;
import app.account3.AccountDetailsFragment;
class ActionClickListenerUnbuilt {
    Object target;
    public void onClick(int i) {
        if (i == 4) {
            ((MyLibraryViewModel) this.target).setEditMode(true);
        } else if (i == 5) {
            ((DeviceManagementFragment) this.target).refresh();
        } else if (i != 7) {
            ((AccountDetailsFragment) this.target).onAction(AccountAction.CloseClicked.INSTANCE);
        }
    }
}
