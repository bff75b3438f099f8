package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for account_product_line: one purchased product of the account.
 */
public final class AccountProductLineBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final LinearLayout llBackIssueContainer;
    public final LinearLayout llBalanceContainer;
    public final LinearLayout llExpirationContainer;
    public final LinearLayout llPlanContainer;
    public final LinearLayout llRenewContainer;
    public final TextView productName;
    public final TextView tvBackIssueDescription;
    public final TextView tvBalanceDescription;
    public final TextView tvExpirationDescription;
    public final TextView tvPlanDescription;
    public final TextView tvRenewDescription;

    private AccountProductLineBinding(LinearLayout root, LinearLayout llBackIssueContainer, LinearLayout llBalanceContainer, LinearLayout llExpirationContainer, LinearLayout llPlanContainer, LinearLayout llRenewContainer, TextView productName, TextView tvBackIssueDescription, TextView tvBalanceDescription, TextView tvExpirationDescription, TextView tvPlanDescription, TextView tvRenewDescription) {
        this.mRoot = root;
        this.llBackIssueContainer = llBackIssueContainer;
        this.llBalanceContainer = llBalanceContainer;
        this.llExpirationContainer = llExpirationContainer;
        this.llPlanContainer = llPlanContainer;
        this.llRenewContainer = llRenewContainer;
        this.productName = productName;
        this.tvBackIssueDescription = tvBackIssueDescription;
        this.tvBalanceDescription = tvBalanceDescription;
        this.tvExpirationDescription = tvExpirationDescription;
        this.tvPlanDescription = tvPlanDescription;
        this.tvRenewDescription = tvRenewDescription;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static AccountProductLineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AccountProductLineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_product_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static AccountProductLineBinding bind(View root) {
        LinearLayout llBackIssueContainer = ViewBindings.findChildViewById(root, R.id.ll_back_issue_container);
        if (llBackIssueContainer == null) {
            throw missing(root, R.id.ll_back_issue_container);
        }
        LinearLayout llBalanceContainer = ViewBindings.findChildViewById(root, R.id.ll_balance_container);
        if (llBalanceContainer == null) {
            throw missing(root, R.id.ll_balance_container);
        }
        LinearLayout llExpirationContainer = ViewBindings.findChildViewById(root, R.id.ll_expiration_container);
        if (llExpirationContainer == null) {
            throw missing(root, R.id.ll_expiration_container);
        }
        LinearLayout llPlanContainer = ViewBindings.findChildViewById(root, R.id.ll_plan_container);
        if (llPlanContainer == null) {
            throw missing(root, R.id.ll_plan_container);
        }
        LinearLayout llRenewContainer = ViewBindings.findChildViewById(root, R.id.ll_renew_container);
        if (llRenewContainer == null) {
            throw missing(root, R.id.ll_renew_container);
        }
        TextView productName = ViewBindings.findChildViewById(root, R.id.product_name);
        if (productName == null) {
            throw missing(root, R.id.product_name);
        }
        TextView tvBackIssueDescription = ViewBindings.findChildViewById(root, R.id.tv_back_issue_description);
        if (tvBackIssueDescription == null) {
            throw missing(root, R.id.tv_back_issue_description);
        }
        TextView tvBalanceDescription = ViewBindings.findChildViewById(root, R.id.tv_balance_description);
        if (tvBalanceDescription == null) {
            throw missing(root, R.id.tv_balance_description);
        }
        TextView tvExpirationDescription = ViewBindings.findChildViewById(root, R.id.tv_expiration_description);
        if (tvExpirationDescription == null) {
            throw missing(root, R.id.tv_expiration_description);
        }
        TextView tvPlanDescription = ViewBindings.findChildViewById(root, R.id.tv_plan_description);
        if (tvPlanDescription == null) {
            throw missing(root, R.id.tv_plan_description);
        }
        TextView tvRenewDescription = ViewBindings.findChildViewById(root, R.id.tv_renew_description);
        if (tvRenewDescription == null) {
            throw missing(root, R.id.tv_renew_description);
        }
        return new AccountProductLineBinding((LinearLayout) root, llBackIssueContainer, llBalanceContainer, llExpirationContainer, llPlanContainer, llRenewContainer, productName, tvBackIssueDescription, tvBalanceDescription, tvExpirationDescription, tvPlanDescription, tvRenewDescription);
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
