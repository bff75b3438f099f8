// Branches of app.ui.compose.ReplicaContent's kind switch that no code in this part of the program constructs, kept
// verbatim (kind 1: the payment screen's issue-response callback; kind 2: the dalmefen NewspaperView draws
// PageViewerScreen itself; the default, a String as body text: no caller builds a kind other than 0). Package-less shell so javac still parses
// the tree.
import androidx.compose.runtime.Composer;
import com.evsanor.pressreader.android.dalmefen.view.NewspaperView;
import pagestate.PageViewerState;
import replica.page.PageViewerScreenKt;
import kotlin.Unit;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import app.subscription.PaymentViewModel;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.material3.TypographyKt;

class ReplicaContentUnbuilt {
    Object target;

    Object invoke(Object obj, Object obj2) {
        switch (0) {
            case 1:
                GetIssuesResponse response = (GetIssuesResponse) obj;
                // error is never read. Only the content of response decides the outcome.
                Throwable error = (Throwable) obj2;
                PaymentViewModel paymentViewModel = (PaymentViewModel) target;
                // The loading flag is cleared before either outcome.
                paymentViewModel.loading.setValue(Boolean.FALSE);
                if (response != null) {
                    paymentViewModel.getPaymentData().putAllDetails(response.issueDetails);
                    paymentViewModel.getPaymentData().bundleProducts = response.bundleProducts;
                    paymentViewModel.getPaymentData().setProducts(response.iapProducts);
                    // A "result" detail of "0" completes the purchase without reloading. Any other
                    // value, a missing key, or a null response reloads the payment data.
                    if ("0".equals(paymentViewModel.getPaymentData().issueDetails.get("result"))) {
                        paymentViewModel.onPurchaseResult(null, null, true);
                        return Unit.INSTANCE;
                    }
                }
                paymentViewModel.loadPaymentData(true);
                return Unit.INSTANCE;
            case 2:
                Composer composer2 = (Composer) obj;
                int intValue = (Integer) obj2;
                // Unlike the other cases, the flags go through composer2.C, with bit 0 and the
                // low-two-bits test.
                if ((intValue & 3) != 2 || !composer2.getSkipping()) {
                    PageViewerScreenKt.PageViewerScreen((PageViewerState) ((NewspaperView) target).viewModel.getValue(), androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1f), composer2, 48);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    // target must be a String in this case.
                    TextStyle style = composer3.consume(TypographyKt.getLocalTypography()).getBodyLarge();
                    TextKt.Text((String) target, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, style, composer3, 0, 0, 65534);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
