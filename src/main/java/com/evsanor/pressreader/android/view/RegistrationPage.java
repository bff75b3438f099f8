package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.util.SparseArray;

import com.evsanor.pressreader.android.registration.RegistrationField;

/**
 * One page of a registration or billing form: it checks its fields, exchanges their values
 * and tells its title and the height of its content.
 */
public interface RegistrationPage {

    /** True when the page's fields are valid; the values go into allFields (by view id). */
    boolean validate(Activity activity, SparseArray<RegistrationField> allFields);

    String getViewTitle();

    /** Exchanges the page's field values with allFields (by view id). */
    void populate(SparseArray<RegistrationField> allFields);

    int getContentHeight();

    /** The same as {@link #populate(SparseArray)}: the page's values go into allFields. */
    default void save(SparseArray<RegistrationField> allFields) {
        populate(allFields);
    }
}
