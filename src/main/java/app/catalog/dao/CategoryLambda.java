/*
 * A one-argument callback whose kind picks the work. Kind 0 forwards its captured objects and the
 * given continuation to the default mergeItems. Any other kind takes a switch's checked state and
 * updates the switch text and another view. The captured objects are untyped, so a wrong pairing
 * shows up only as a ClassCastException inside invoke.
 */
package app.catalog.dao;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.ArrayList;

public final class CategoryLambda implements Function1 {
    public final int kind;
    public final Object target;
    public final Object holder;
    public final Object view;

    public CategoryLambda(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        target = arg0;
        holder = arg1;
        view = arg2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            // For kind 0, target, holder and view are the ReadingListSource, an ArrayList and a
            // List.
            case 0: {
                final Continuation continuation = (Continuation)object;
                return ReadingListSource.DefaultImpls.mergeItems((ReadingListSource)target,
                        (ArrayList)holder, (List)view, continuation);
            }
            default: {
                // Any nonzero kind lands here, and the argument must be a non-null Boolean or
                // unboxing fails.
                final boolean isChecked = ((Boolean)object).booleanValue();
                final String string;
                // When checked, the switch text is cleared; when unchecked, it shows the
                // auto-download label read through the holder's item view context.
                if (isChecked) {
                    string = null;
                } else {
                    final String label = ((com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder)holder)
                            .itemView.getContext()
                            .getString(com.evsanor.pressreader.android.R.string.auto_download_new_issues);
                    string = label;
                }
                ((SwitchCompat)target).setText(string);
                final int visibility;
                // 0 is View.VISIBLE and 8 is View.GONE, so the extra view shows only while the
                // switch is checked.
                if (isChecked) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                ((View)view).setVisibility(visibility);
                return Unit.INSTANCE;
            }
        }
    }
}
