/**
 * The MultiActionClickListener (app.search2) kinds that no code in this part of the program builds (its one
 * builder is LocalStoreAdapter, kind 1, a region row), kept verbatim.
 */
import android.graphics.drawable.ColorDrawable;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import app.category.SupplierDispatch;
import articlemodel.ArticleImage;
import app.account3.ContextBottomSheet;
class MultiActionClickListenerUnbuilt {
    public final void onClick(Object obj, Object obj2, int kind) {
        switch (kind) {
            // Kind 0: the target is the details view and the extra is the image to open.
            case 0:
                ColorDrawable colorDrawable = ArticleDetailsView.COLOR_DRAWABLE;
                ((ArticleDetailsView) obj2).openImage((ArticleImage) obj);
                return;
            // Any other kind runs the supplier action, then dismisses the bottom sheet held in
            // extra.
            default:
                ((SupplierDispatch) obj2).invoke();
                ((ContextBottomSheet) obj).dismiss();
                return;
        }
    }
}
