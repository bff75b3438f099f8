/**
 * Kinds 4 (a radio screen action) and 2 (the authorization screen) of
 * newspaperview.MultiActionClickListener, kept verbatim: no code in this part of
 * the program builds it (the builders: OrderFragment kind 1, BannerAdapter kind 7, AddCommentView kind 8).
 */
import radio.RadioAction;
import app.radio2.RadioFragment;
import app.authorization.AuthorizationFragment;
class MultiActionClickListenerUnbuilt {
    Object target;
    public void onClick(int action) {
        switch (action) {
            case 4:
                ((RadioFragment) target).sendAction(RadioAction.Kind.instance);
                break;
            case 2:
                ((AuthorizationFragment) target).openScreen(2, false);
                break;
        }
    }
}
