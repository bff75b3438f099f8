/*
 * Edits an existing account across up to three pages in a ViewFlipper (personal info, subscription
 * plans and billing info), with the mode extra choosing which pages stay. On create, a background
 * task loads the base registration config and merges in the profile fields fetched for the
 * preferred service. The main thread then binds only the pages still present. Next and process
 * validate and save the current page first; process then gathers changed values from each present
 * page into one list and sends it with ProfileApi.updateProfile. The update result decides between
 * jumping to billing info, showing an error, or returning RESULT_OK with what changed.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.registration.RegistrationConfig;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.BillingInfoView;
import com.evsanor.pressreader.android.view.CreateAccountView;
import com.evsanor.pressreader.android.view.RegistrationPage;
import com.evsanor.pressreader.android.view.SubscriptionPlansView;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditAccount extends ToolbarActivity {

    protected View buttonsView;
    protected View previousButton;
    protected View nextButton;
    protected View processButton;
    protected ViewFlipper viewSwitcher;
    protected CreateAccountView personalInfoView;
    protected SubscriptionPlansView subscriptionPlansView;
    protected BillingInfoView billingInfoView;

    /**
     * Server profile fields loaded in onCreate; submitChanges passes them to the page validators
     * together with the local fields. They stay null until that load finishes.
     */
    protected SparseArray<RegistrationField> profileFields;
    /**
     * Page bit mask from the "mode" extra; 0 keeps all pages.
     */
    protected int mode = 0;
    protected String subscriptionPlanId;
    /**
     * Falls back to the active service when no service is found for the extra.
     */
    protected Service preferredService;
    protected CompositeSubscription subscriptions;
    /**
     * Padding in pixels, set in onCreate and also added to the window height in
     * adjustWindowHeight.
     */
    private int buttonPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_account);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subscriptionPlanId = extras.getString("subscription_plan_id");
            mode = extras.getInt("mode", 0);
            preferredService = ServiceRegistry.getService(extras.getLong("preferred_service"));
        }
        if (preferredService == null) {
            preferredService = ServiceRegistry.getActiveService();
        }
        viewSwitcher = (ViewFlipper) findViewById(R.id.view_switcher);
        previousButton = findViewById(R.id.registration_previous_button);
        nextButton = findViewById(R.id.registration_next_button);
        processButton = findViewById(R.id.registration_process_button);
        buttonsView = findViewById(R.id.buttons_view);

        personalInfoView = (CreateAccountView) viewSwitcher.findViewById(R.id.personal_info);
        subscriptionPlansView = (SubscriptionPlansView) viewSwitcher.findViewById(R.id.subscription_info);
        billingInfoView = (BillingInfoView) viewSwitcher.findViewById(R.id.billing_info);

        // mode is a bit mask of the pages to keep: 8 personal info, 4 subscription plans, 2 billing info
        if (mode != 0) {
            // Example: mode 12 (8 | 4) keeps personal info and plans and removes billing info.
            if ((mode & 8) == 0) {
                viewSwitcher.removeView(personalInfoView);
            }
            if ((mode & 4) == 0) {
                viewSwitcher.removeView(subscriptionPlansView);
            }
            if ((mode & 2) == 0) {
                viewSwitcher.removeView(billingInfoView);
            }
        }
        if (viewSwitcher.getChildCount() == 1) {
            refreshForm();
        }
        updateNavigation();
        // 20 dp on phones and 40 dp on tablets, converted to pixels: a phone at density 2 gets 40
        // px sides and 20 px top and bottom.
        buttonPadding = DeviceUtils.isTablet() ? 40 : 20;
        buttonPadding = (int) (buttonPadding * DeviceUtils.density);

        viewSwitcher.setPadding(buttonPadding, buttonPadding / 2, buttonPadding, 0);
        findViewById(R.id.buttons_view).setPadding(buttonPadding, 0, buttonPadding, buttonPadding / 2);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward requires the current page to validate; validateCurrentPage also
                // saves its values into registrationFields.
                if (validateCurrentPage()) {
                    viewSwitcher.setInAnimation(EditAccount.this, R.anim.slide_left_in);
                    viewSwitcher.setOutAnimation(EditAccount.this, R.anim.slide_left_out);
                    viewSwitcher.showNext();
                    updateNavigation();
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back does not validate or save the current page.
                viewSwitcher.setInAnimation(EditAccount.this, R.anim.slide_right_in);
                viewSwitcher.setOutAnimation(EditAccount.this, R.anim.slide_right_out);
                viewSwitcher.showPrevious();
                updateNavigation();
            }
        });
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the page on screen is validated and saved before submitting.
                if (validateCurrentPage()) {
                    submitChanges();
                }
            }
        });

        showProgress();
        subscriptions = new CompositeSubscription();
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Runs off the main thread; the local config is loaded before the server fields
                // are merged into it.
                RegistrationConfig.load(registrationFields, R.xml.registration_config_base);
                profileFields = ProfileApi.getFields(preferredService);
                for (int i2 = 0; i2 < profileFields.size(); i2++) {
                    RegistrationField field = profileFields.valueAt(i2);
                    RegistrationField localField = registrationFields.get(field.id);
                    // Server values overwrite local ones only when non-empty, and only for ids the
                    // local config defines.
                    if (localField != null && !ValueUtils.isEmpty(field.value)) {
                        localField.value = field.value;
                    }

                    // A field with a link (-1 means none) copies its value into the linked local
                    // field when that field allows it and is still empty.
                    if (field.linkedFieldId != -1) {
                        RegistrationField expirationField = registrationFields.get(field.linkedFieldId);
                        if (expirationField != null && expirationField.fillFromLinked && ValueUtils.isEmpty(expirationField.value)) {
                            expirationField.value = field.value;
                        }
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                showError(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
            }

            @Override
            public void onCompleted() {
                // Only pages that survived the mode mask are bound.
                if (hasChildView(personalInfoView)) {
                    personalInfoView.bindFields(registrationFields);
                }
                if (hasChildView(subscriptionPlansView)) {
                    subscriptionPlansView.bind(preferredService, null, subscriptionPlanId, true);
                }
                if (hasChildView(billingInfoView)) {
                    billingInfoView.bind(EditAccount.this, analyser, RegistrationViewAnalyser.buildBillingInfo(registrationFields), null);
                }
                hideProgress();
            }

            @Override
            public void onNext(Object o) {

            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics displayMetrics) {
        // Adds the button bar and padding to the current page's content height. The 50 dp rule
        // matches CreateAccount: fit to content when it fits, otherwise -2 (wrap content).
        int viewHeight = ((RegistrationPage) viewSwitcher.getCurrentView()).getContentHeight();
        viewHeight += getBottomInset() + buttonsView.getHeight() + buttonPadding;
        if (displayMetrics.heightPixels > viewHeight + 50 * displayMetrics.density) {
            params.height = viewHeight;
        } else {
            params.height = -2;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscriptions is created in onCreate, so it is non-null here.
        subscriptions.unsubscribe();
    }

    protected void submitChanges() {
        showProgress();
        final RegistrationViewAnalyser.BillingFieldList allEditedFields = new RegistrationViewAnalyser.BillingFieldList();
        // Each page check runs only when the page is present. The validators receive
        // allEditedFields, and their boolean results decide which update errors count below.
        boolean userNameEdited = hasChildView(personalInfoView) && CreateAccountView.validateForm(profileFields, registrationFields, allEditedFields);
        boolean subscriptionEdited = false;
        // A plan counts as changed only when one is selected and it differs from the current plan;
        // it is sent as product-id.
        if (hasChildView(subscriptionPlansView) && subscriptionPlansView.selectedPlanId != null
                && !subscriptionPlansView.selectedPlanId.equals(subscriptionPlansView.currentPlanId)) {
            allEditedFields.add(R.id.subscriptions_view, "product-id", subscriptionPlansView.selectedPlanId);
            subscriptionEdited = true;
        }
        boolean billingInfoEdited = hasChildView(billingInfoView) && BillingInfoView.validate(profileFields, registrationFields, allEditedFields);
        // Final copies for capture by the anonymous observer.
        final boolean subscriptionEdited1 = subscriptionEdited;
        final boolean billingInfoEdited1 = billingInfoEdited;
        final boolean userNameEdited1 = userNameEdited;
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ProfileApi.UpdateResult>() {
            @Override
            public void call(Subscriber<? super ProfileApi.UpdateResult> subscriber) {
                subscriber.onNext(ProfileApi.updateProfile(preferredService, allEditedFields));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileApi.UpdateResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                showError(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
            }

            @Override
            public void onNext(ProfileApi.UpdateResult result) {
                // Error codes outside 606–608 always set the message. Code 607 counts only if the
                // plan changed, 606 only if billing was edited with a card number, and 608 only if
                // the name was not edited; other cases in that range are ignored. Later errors
                // overwrite earlier messages.
                List<Pair<Integer, String>> errors = result.errors;
                String creditCardNumber = registrationFields.get(R.id.payment_credit_card_number).value;
                boolean shouldAjustPager = false;
                String errorMessage = null;
                if (errors.size() > 0) {
                    for (Pair<Integer, String> error : errors) {
                        if (error.first < 606 || error.first > 608) {
                            errorMessage = error.second;
                        } else if ((error.first == 606 && billingInfoEdited1 && !ValueUtils.isEmpty(creditCardNumber)) ||
                                (error.first == 607 && subscriptionEdited1) ||
                                (error.first == 608 && !userNameEdited1)) {
                            String lowerCaseMessage = error.second.toLowerCase();
                            // Example: a 607 "Credit card required" after a plan change matches
                            // case-insensitively, shows the billing toast and sets the pager jump.
                            if (subscriptionEdited1 && error.first == 607 &&
                                    (lowerCaseMessage.equals("cannot create paid subscription") ||
                                            lowerCaseMessage.equals("credit card required") ||
                                            lowerCaseMessage.equals("subscription not created"))) {
                                shouldAjustPager = true;
                                CharSequence text = getString(R.string.error_update_subscription_change_billing_info);
                                int duration = Toast.LENGTH_LONG;
                                Toast toast = Toast.makeText(EditAccount.this, text, duration);
                                toast.show();
                                hideProgress();
                            }
                            errorMessage = error.second;
                        }
                    }
                } else if (result.status != null && !"ok".equals(result.status.toLowerCase())) {
                    errorMessage = result.status;
                }
                hideProgress();
                // The pager jump takes precedence over errorMessage, so the stored text is not
                // shown. It steps one page at a time toward the first BillingInfoView and updates
                // navigation at each step. For example, billing at index 2 while showing 0 means
                // two showNext calls.
                if (shouldAjustPager) {
                    for (int i2 = 0; i2 < viewSwitcher.getChildCount(); i2++) {
                        View child = viewSwitcher.getChildAt(i2);
                        if (child instanceof BillingInfoView) {
                            int currentChild = viewSwitcher.getDisplayedChild();
                            if (i2 > currentChild) {
                                while (i2 != currentChild) {
                                    viewSwitcher.showNext();
                                    updateNavigation();
                                    currentChild++;
                                }
                            } else {
                                while (i2 != currentChild) {
                                    viewSwitcher.showPrevious();
                                    updateNavigation();
                                    currentChild--;
                                }
                            }
                            break;
                        }
                    }
                } else if (errorMessage != null) {
                    showError(errorMessage);
                } else {
                    // Success returns RESULT_OK with the edited full name when the personal page
                    // changed, plus a flag for a plan change.
                    CharSequence text = getString(R.string.account_updated);
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(EditAccount.this, text, duration);
                    toast.show();

                    Intent data = new Intent();
                    if (userNameEdited1) {
                        data.putExtra("EXTRA_EDITED_USER_NAME", personalInfoView.getUserFullName());
                    }
                    data.putExtra("EXTRA_SUBSCRIPTION_CHANGED", subscriptionEdited1);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        subscriptions.add(subscription);
    }

    protected boolean validateCurrentPage() {
        RegistrationPage childView = (RegistrationPage) viewSwitcher.getCurrentView();
        // Saves into registrationFields only when the page validates, so invalid input never
        // reaches the shared fields.
        boolean isValid = childView.validate(this, registrationFields);
        if (isValid) {
            childView.save(registrationFields);
        }
        return isValid;
    }

    protected boolean hasChildView(View view) {
        // Pages removed by the mode mask are no longer children, so indexOfChild gives -1.
        return viewSwitcher.indexOfChild(view) != -1;
    }

    protected void updateNavigation() {
        int viewsCount = viewSwitcher.getChildCount();
        int currentIndex = viewSwitcher.getDisplayedChild();
        // Previous hides on the first page and next on the last; with one page both hide. The
        // toolbar title follows the page shown.
        previousButton.setVisibility(currentIndex > 0 ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(currentIndex < viewsCount - 1 && viewsCount > 1 ? View.VISIBLE : View.GONE);
        setToolbarTitle(((RegistrationPage) viewSwitcher.getCurrentView()).getViewTitle());
    }
}
