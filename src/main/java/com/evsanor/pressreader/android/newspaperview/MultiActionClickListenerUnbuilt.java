/**
 * Kind 4 of newspaperview.MultiActionClickListener (a radio screen action), kept verbatim: no code in this part of
 * the program builds it (the builders: OrderFragment kind 1, BannerAdapter kind 7, AddCommentView kind 8).
 */
import radio.RadioAction;
import app.radio2.RadioFragment;
class MultiActionClickListenerUnbuilt {
    Object target;
    public void onClick(int action) {
        switch (action) {
            case 4:
                ((RadioFragment) target).sendAction(RadioAction.Kind.instance);
                break;
        }
    }
}
