/*
 * View binding for the product bundle payment cell. The inflate method inflates the layout and
 * looks up six required child views, then exposes each under two names. The root is inflated
 * without a parent, so the caller must attach getRoot() to its container.
 */
package app.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.R;

import androidx.viewbinding.ViewBinding;

public final class PaymentProductBundleBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialButton btnSubscribe;

    public final TextView footer;

    public final RecyclerView rvIssues;

    public final TextView tvDescription;

    public final TextView tvPaymentInfo;

    public final TextView tvTitle;

    /** The same views under the names the bundle cell binds them by. */
    public final TextView title;

    public final TextView description;

    public final TextView payPeriod;

    public final MaterialButton button;

    public final TextView showOnce;

    public final RecyclerView publications;

    public PaymentProductBundleBinding(LinearLayout linearLayout, MaterialButton materialButton, TextView textView, RecyclerView recyclerView, TextView textView2, TextView textView3, TextView textView4) {
        this.root = linearLayout;
        this.btnSubscribe = materialButton;
        this.footer = textView;
        this.rvIssues = recyclerView;
        this.tvDescription = textView2;
        this.tvPaymentInfo = textView3;
        this.tvTitle = textView4;
        this.title = textView4;
        this.description = textView2;
        this.payPeriod = textView3;
        this.button = materialButton;
        this.showOnce = textView;
        this.publications = recyclerView;
    }

    public static PaymentProductBundleBinding inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.payment_product_bundle, null, false);
        // i always holds the id of the child being looked up, so the error below names the first
        // one that is missing.
        int i = R.id.btnSubscribe;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnSubscribe);
        if (materialButton != null) {
            i = R.id.footer;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.footer);
            if (textView != null) {
                i = R.id.rvIssues;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvIssues);
                if (recyclerView != null) {
                    i = R.id.tvDescription;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tvDescription);
                    if (textView2 != null) {
                        i = R.id.tvPaymentInfo;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tvPaymentInfo);
                        if (textView3 != null) {
                            i = R.id.tvTitle;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                            if (textView4 != null) {
                                // The root is cast to LinearLayout, so the layout's top-level view
                                // must be one.
                                return new PaymentProductBundleBinding((LinearLayout) view, materialButton, textView, recyclerView, textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
