/*
 * Dialog click handler guarded by a shared MutableRef flag, so only the first click acts. The
 * first constructor (kind 0) turns the clicked position into an option token and registers the
 * chosen service through the authorization handler. The second (kind 1) reloads an OrderHelper.
 * Both branches set the flag and dismiss the dialog before acting.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;
import app.ui2.OrderHelper;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final MutableRef flag;

    public ChoiceClickListener(MutableRef mutableRef, ServiceSelection serviceSelection) {
        this.kind = 0;
        this.flag = mutableRef;
        this.target = serviceSelection;
    }

    public ChoiceClickListener(OrderHelper orderHelper, MutableRef mutableRef) {
        this.kind = 1;
        this.target = orderHelper;
        this.flag = mutableRef;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                MutableRef mutableRef = this.flag;
                // The flag must already hold a Boolean, because null would throw when unboxed.
                // Once it is true, later clicks, including those on any other dialog sharing the
                // ref, are ignored.
                if (!((Boolean) mutableRef.value)) {
                    mutableRef.value = Boolean.TRUE;
                    dialogInterface.dismiss();
                    ServiceSelection serviceSelection = (ServiceSelection) this.target;
                    AuthorizationHandler authorizationHandler = serviceSelection.handler;
                    // i is the clicked position and indexes options directly. For example,
                    // clicking the third entry (i = 2) sends options.get(2) as the token.
                    String token = (String) serviceSelection.options.get(i);
                    authorizationHandler.registerService(serviceSelection.service, serviceSelection.name, serviceSelection.email, serviceSelection.password, token);
                }
                return;
            }
            default: {
                OrderHelper orderHelper = (OrderHelper) this.target;
                MutableRef mutableRef = this.flag;
                if (!((Boolean) mutableRef.value)) {
                    mutableRef.value = Boolean.TRUE;
                    dialogInterface.dismiss();
                    orderHelper.reload();
                }
                return;
            }
        }
    }
}
