/*
 * Confirms a payment for either a subscription plan ("selected_subscription" extra) or a single
 * issue (the "get_issues_response" extra, read when no plan is given). Billing details from the
 * "billing_info" extra are shown as a masked summary. Tapping it opens BillingInfo with request
 * code 1000, and result code 1001 brings back new details. The process button works only once a
 * card number is present. Processing either updates the subscription through an Rx call on the
 * network executor or hands an issue purchase to PurchaseHelper. On success the layout is replaced
 * by a receipt whose done buttons finish with RESULT_OK.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.OrderService;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.mylibrary.PurchaseHelper;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PaymentConfirmation extends ToolbarActivity {
    /**
     * Read from "extra_service" and replaced by issuesResponse.service in the issue flow.
     */
    private Service service;
    /**
     * Non-null selects the subscription flow in labels and in processPayment.
     */
    private SubscriptionPlan subscriptionPlan;
    /**
     * Set only when subscriptionPlan is null.
     */
    private GetIssuesResponse issuesResponse;
    /**
     * Field values keyed by view ids, such as the card number id. It is null when the intent
     * carries no billing info.
     */
    private RegistrationViewAnalyser.BillingInfoUiData billingInfo;
    private TextView billingInfoView;
    private View processButton;
    private PurchaseHelper purchaseHelper;
    /**
     * Captured before updateBillingInfo can apply the error colour, so it can be restored later.
     */
    private int defaultTextColor;
    /**
     * Holds the subscription-update request so onDestroy can unsubscribe it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    private void paymentReceipt() {
        // Replacing the content view means every id looked up from here on, including those in
        // populatePriceLabels, must exist in the receipt layout.
        setContentView(R.layout.payment_receipt);
        setTitleText(getString(R.string.payment_receipt));
        TextView userInfoView = findViewById(R.id.receipt_user_info);
        TextView receiptBillingView = findViewById(R.id.receipt_billing_info);
        // The text is the current date, a newline, then the user name with the email in
        // parentheses. The email is empty when userInfo is null.
        userInfoView.setText(PaymentOptions.formatDisplayDate(Calendar.getInstance().getTime()) + "\n" + service.getUserName() + "("
                + (service.userInfo != null ? service.userInfo.email : "") + ")");
        // Reached only after a payment, which requires a card number, so formatBillingInfo has
        // data to mask.
        receiptBillingView.setText(formatBillingInfo());
        populatePriceLabels();
        // The close button is hidden; both done buttons finish with RESULT_OK.
        findViewById(R.id.dialog_close).setVisibility(View.GONE);
        View doneButton = findViewById(R.id.dialog_toolbar_done);
        if (doneButton != null) {
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithSuccess();
                }
            });
        }
        findViewById(R.id.receipt_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSuccess();
            }
        });
        // The receipt has different content, so the window is resized.
        updateWindowSize();
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_confirmation);
        setTitleText(getString(R.string.confirmation));
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        initDialog();
        subscriptions = new rx.subscriptions.CompositeSubscription();
        service = getIntent().getParcelableExtra("extra_service");
        subscriptionPlan = getIntent().getParcelableExtra("selected_subscription");
        // The issue flow requires the "get_issues_response" extra, and its service replaces the
        // one read above.
        if (subscriptionPlan == null) {
            issuesResponse = getIntent().getParcelableExtra("get_issues_response");
            service = issuesResponse.service;
        }
        populatePriceLabels();
        billingInfo = getIntent().getParcelableExtra("billing_info");
        billingInfoView = findViewById(R.id.payment_billing_info);
        // Taken before updateBillingInfo runs, while the text still has its layout colour.
        defaultTextColor = billingInfoView.getTextColors().getDefaultColor();
        updateBillingInfo();

        billingInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProvider.app.notifyUserAction();
                Intent intent = new Intent(ActivityProvider.app, BillingInfo.class)
                        .putExtra("billing_info", billingInfo).putExtra("extra_service", service);
                // Request code 1000 is the one onActivityResult checks.
                startActivityForResult(intent, 1000);
            }
        });
        // Sized once laid out: the content height that adjustWindowHeight measures is 0 before that.
        adjustWindow();
    }

    @Override
    protected void onDestroy() {
        // The purchase helper is set only in the issue flow.
        if (purchaseHelper != null) {
            purchaseHelper.dispose();
        }
        // Unsubscribing stops a pending subscription update from calling back into this activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public final void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics displayMetrics) {
        // The needed height is the first child of the info container plus the header height.
        int height = ((ViewGroup) findViewById(R.id.payment_confirmation_info))
                .getChildAt(0).getHeight() + getHeaderHeight();
        // The measured height is kept when the screen is more than 50 dp taller; otherwise -2
        // (WRAP_CONTENT) is used. Example at density 2 with 1920 px: 1000 px fits because 1920 >
        // 1100, but 1900 px does not (1920 > 2000 is false), giving -2.
        height = displayMetrics.heightPixels > height + 50 * displayMetrics.density ? height : -2;
        params.height = height;
        getWindow().setAttributes(params);
    }

    private void populatePriceLabels() {
        final TextView currentSubscriptionTitle = findViewById(R.id.payment_issue_label);
        final TextView currentSubscription = findViewById(R.id.payment_issue);
        final TextView priceTitle = findViewById(R.id.payment_price_label);
        final TextView price = findViewById(R.id.payment_price);
        final TextView totalPrice = findViewById(R.id.payment_total_price);

        // Only the subscription flow rewrites the two title labels; the issue flow keeps the
        // layout's titles. In both flows price and total show the same value.
        if (subscriptionPlan != null) {
            currentSubscriptionTitle.setText(R.string.subscription_plan);
            priceTitle.setText(R.string.payment_monthly_fee);
            currentSubscription.setText(subscriptionPlan.subscriptionName);
            price.setText(subscriptionPlan.price);
            totalPrice.setText(subscriptionPlan.price);
        } else {
            // Shown as the title followed by the display date in parentheses.
            currentSubscription.setText(issuesResponse.getTitle() + " (" + PaymentOptions.toDisplayDate(issuesResponse.getIssueDate()) + ")");
            price.setText(issuesResponse.getFormattedPrice());
            totalPrice.setText(issuesResponse.getFormattedPrice());
        }
    }

    private void updateBillingInfo() {
        String str = getString(R.string.enter_billing_info);

        // Billing counts as present only when billingInfo exists and holds a non-empty card
        // number.
        boolean hasCredentials = !(billingInfo == null || ValueUtils.isEmpty(billingInfo.values.get(R.id.payment_credit_card_number)));
        if (hasCredentials) {
            str = formatBillingInfo();
        }
        if (hasCredentials) {
            // The action text changes to confirm only when billing is present; otherwise it is
            // left unchanged.
            setActionButtonText(getString(R.string.btn_confirm).toUpperCase());
        }

        billingInfoView.setText(str);
        // Old drawables are cleared before the arrow is rebuilt with a new tint.
        billingInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Wrapping the drawable lets DrawableCompat tint it.
        Drawable right = androidx.core.graphics.drawable.DrawableCompat.wrap(getResources().getDrawable(R.drawable.i_lc_arrow_right));

        if (!hasCredentials) {
            // Missing billing shows the text and arrow in the error colour.
            final int color = getResources().getColor(R.color.design_textinput_error_color);
            billingInfoView.setTextColor(color);
            androidx.core.graphics.drawable.DrawableCompat.setTintList(right, ColorStateList.valueOf(color));
        } else {
            billingInfoView.setTextColor(defaultTextColor);
            androidx.core.graphics.drawable.DrawableCompat.setTint(right, defaultTextColor);
            androidx.core.graphics.drawable.DrawableCompat.setTintList(right, ColorStateList.valueOf(defaultTextColor));
        }

        billingInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);

        // The click listener is set again on each update; it always calls processPayment.
        processButton = findViewById(R.id.billing_info_process_button);
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processPayment();
            }
        });
        // Without billing the button is dimmed to 25% opacity and disabled.
        if (hasCredentials) {
            processButton.setAlpha(1.0f);
        } else {
            processButton.setAlpha(0.25f);
        }
        processButton.setEnabled(hasCredentials);
    }

    /**
     * Builds lines for card type with the last four digits, holder, street, state with the first
     * part of the country, and zip. Example: a token "abcd1234" has length 8, position 4, and
     * gives "***1234". The token must have at least 4 characters, or substring throws. Missing
     * values are appended by StringBuilder as "null".
     */
    private String formatBillingInfo() {
        StringBuilder billingInfoString = new StringBuilder();
        String billingToken = billingInfo.values.get(R.id.payment_credit_card_number);
        int last4DigitsPosition = billingToken.length() - 4;
        billingInfoString.append(billingInfo.values.get(R.id.payment_credit_card_type))
                .append(" ***").append(billingToken.substring(last4DigitsPosition)).append("\n")
                .append(billingInfo.values.get(R.id.payment_credit_card_holder)).append("\n")
                .append(billingInfo.values.get(R.id.payment_credit_card_street)).append("\n");

        billingInfoString
                .append(billingInfo.values.get(R.id.payment_credit_card_state))
                .append(" ").append(RegistrationViewAnalyser.getFirstPart(billingInfo.values.get(R.id.user_credit_card_country))).append("\n");

        billingInfoString.append(billingInfo.values.get(R.id.payment_credit_card_zip));
        return billingInfoString.toString();
    }

    @Override
    protected final void processPayment() {
        if (subscriptionPlan != null) {
            showProgress();
            subscriptions.add(Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    Subscriber subscriber = (Subscriber) o;
                    try {
                        // Runs on the network executor. An exception is sent to onError, which
                        // hides the progress indicator and shows the exception's message.
                        ProfileApi.updateSubscription(subscriptionPlan.productId);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.from(ActivityProvider.app.getExecutors().networkExecutor)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object response) {

                        }

                        @Override
                        public void onCompleted() {
                            hideProgress();
                            AppLogger.log("Payment", "Subscription Updated");
                            // Completion replaces the confirmation with the receipt.
                            paymentReceipt();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showError(e.getMessage());
                        }
                    }));
        } else {
            // The issue flow passes the issue's id, date, product, amount and currency. Only a
            // true result shows the receipt, posted to the UI thread; a false result does nothing
            // here.
            purchaseHelper = ActivityProvider.app.getPurchaseHelper();
            purchaseHelper.purchase(this, issuesResponse.getIssueId(), issuesResponse.getIssueDate(), null, service, issuesResponse.productId, issuesResponse.amount, issuesResponse.currency, new OrderService.PurchaseCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        AppLogger.log("Payment", "item purchased: " + issuesResponse.getTitle() + " " + issuesResponse.getIssueDate());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                paymentReceipt();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with result code 1001 is handled. Any other result is ignored and the
        // superclass is not called. data must carry the new billing info.
        if (requestCode == 1000 && resultCode == 1001) {
            billingInfo = data.getParcelableExtra("billing_info");
            updateBillingInfo();
            // The window is resized because the billing text height may have changed.
            updateWindowSize();
        }
    }
}
