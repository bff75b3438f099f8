package com.evsanor.pressreader.android.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

/**
 * Helpers of the form views: the text of a field, a tinted icon, and where a view shows on screen.
 */
public final class FormFieldHelper {
    private FormFieldHelper() {}

    /** Hears a page of the old store screens scroll: the scrolled page, its scroll position and the last step. */
    public interface ScrollListener {
        void onScroll(Object sender, int scrollY, int diff);
    }

    /** The text of the field with the id under root (a labeled field's edit text), or "" when there is none. */
    public static String getFieldText(View root, int id) {
        View field = root.findViewById(id);
        TextView text = field instanceof LabeledEditTextLayout ? ((LabeledEditTextLayout) field).getTextView()
                : field instanceof TextView ? (TextView) field : null;
        return text == null || text.getText() == null ? "" : text.getText().toString();
    }

    /** The drawable tinted with color. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Compares the fields with the given ids between the saved values and the user's values and puts the edited
     * ones into edited (id, label, new value); returns whether any was edited. With wholeGroup set (the billing
     * form, which is sent complete) every given field the user has goes in once one of them was edited.
     */
    public static boolean compareFields(SparseArray<RegistrationField> savedFields, SparseArray<RegistrationField> userFields,
                                        RegistrationViewAnalyser.BillingFieldList edited, int[] ids, boolean wholeGroup) {
        boolean changed = false;
        for (int id : ids) {
            RegistrationField saved = savedFields.get(id);
            RegistrationField user = userFields.get(id);
            if (user != null && (saved == null || !android.text.TextUtils.equals(saved.value, user.value))) {
                changed = true;
                if (!wholeGroup) {
                    edited.add(id, user.label, user.value);
                }
            }
        }
        if (changed && wholeGroup) {
            for (int id : ids) {
                RegistrationField user = userFields.get(id);
                if (user != null) {
                    edited.add(id, user.label, user.value);
                }
            }
        }
        return changed;
    }

    /** The same as {@link #getVisibleRects}: the view's on-screen bounds and its parent's (the clip). */
    public static void getViewBounds(View view, Rect viewRect, Rect clipRect) {
        getVisibleRects(view, viewRect, clipRect);
    }

    /** The on-screen rectangles of view (into viewRect) and of its parent (into parentRect). */
    public static void getVisibleRects(View view, Rect viewRect, Rect parentRect) {
        view.getGlobalVisibleRect(viewRect);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).getGlobalVisibleRect(parentRect);
        }
    }

    /**
     * Stores the values the user entered in the views under root into the fields with those ids: a
     * check box as "1" or "0" (as restoreFields reads it back), any other view through
     * {@link RegistrationField#readFrom(View)}. Ids without a field are skipped.
     */
    public static void populateFields(SparseArray<RegistrationField> fields, View root, int[] ids) {
        for (int id : ids) {
            RegistrationField field = fields.get(id);
            if (field == null) {
                continue;
            }
            View view = root.findViewById(id);
            if (view instanceof CompoundButton) {
                field.value = ((CompoundButton) view).isChecked() ? "1" : "0";
            } else {
                field.readFrom(root);
            }
        }
    }

    /** The same as {@link #populateFields(SparseArray, View, int[])} with the ids listed. */
    public static void readFields(SparseArray<RegistrationField> fields, View root, int... ids) {
        populateFields(fields, root, ids);
    }

    /** A new item view of the old store's grids (the order screen's issues): a newspaper view is prepared as when bound. */
    public static void setupView(View view) {
        if (view instanceof com.evsanor.pressreader.android.localstore.NewspaperItemView) {
            prepare((com.evsanor.pressreader.android.localstore.NewspaperItemView) view);
        }
    }

    /** A newspaper view bound to another item draws again (its holder lays it out next). */
    public static void prepare(com.evsanor.pressreader.android.localstore.NewspaperItemView view) {
        view.refresh();
    }
}
