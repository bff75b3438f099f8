/*
 * Function2 that sets the bottom padding of the publications sections list to its second argument
 * converted from dp to pixels. Start, top and end padding are kept, and only the second argument
 * affects the result.
 */
package publications.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import app.text.util.DeviceInfo;

public final class PaddingApplier implements Function2 {
    public final View root;

    public PaddingApplier(View view) {
        this.root = view;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj).intValue();
        int intValue2 = ((Integer) obj2).intValue();
        View view = this.root;
        // The root must contain the publications_sections view, because the result is used without
        // a null check.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.publications_sections);
        recyclerView.setPadding(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), DeviceInfo.dpToPx(intValue2));
        return Unit.INSTANCE;
    }
}
