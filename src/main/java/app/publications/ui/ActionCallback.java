/*
 * Zero-argument callback whose action depends on kind. Kind 0 scrolls a publication details view
 * to a date; any other value asks an account details fragment to manage the subscription of an
 * auth provider. target and argument are untyped, so the caller must pass the types that match the
 * kind.
 */
package app.publications.ui;

import com.evsanor.pressreader.android.publications.view.PublicationDetailsView;

import auth.AuthProvider;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import java.util.Date;

import app.account3.AccountAction;
import app.account3.AccountDetailsFragment;

public final class ActionCallback implements Function0 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke() {
        // A mismatched target or argument throws ClassCastException only here, e.g. kind 0 with a
        // fragment as target.
        switch (this.kind) {
            case 0:
                PublicationDetailsView publicationDetailsView = (PublicationDetailsView) this.target;
                Date date = (Date) this.argument;
                int i = PublicationDetailsView.NO_FLAGS;
                publicationDetailsView.scrollToDate(date);
                // Both branches return Unit so the result satisfies Kotlin's Function0.
                return Unit.INSTANCE;
            default:
                ((AccountDetailsFragment) this.target).sendAction(new AccountAction.ManageSubscriptionAction(((AuthProvider) this.argument).getId()));
                return Unit.INSTANCE;
        }
    }
}
