/*
 * Edits a user's billing details in a form and sends them to the profile service. The existing
 * values and the service come from intent extras, and the field definitions come from a raw
 * registration config. A confirmed form is validated, copied into the field map and sent to
 * ProfileApi on an IO thread, and the reply is handled on the main thread. On success the field
 * values are merged into the billing data and returned with result code 1001. A tap outside the
 * window hides the soft keyboard.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.registration.RegistrationConfig;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.BillingInfoView;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillingInfo extends ToolbarActivity{
    /**
     * Holds the in-flight update so onDestroy can unsubscribe and no reply reaches a finished
     * activity.
     */
    private CompositeSubscription subscriptions;

    private BillingInfoView billingInfoView;
    /** The form fields by view id, loaded from the registration config. */
    private final android.util.SparseArray<RegistrationField> fields = new android.util.SparseArray<>();

    /**
     * Starts as the "billing_info" extra; on success it is filled from the form and sent back as
     * the result.
     */
    RegistrationViewAnalyser.BillingInfoUiData billingInfoData;
    Service service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_info);
        setToolbarTitle(getString(R.string.billing_information));
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setupToolbar();
        setRightButtonText(getString(R.string.abc_action_mode_done));

        subscriptions = new CompositeSubscription();

        billingInfoData = getIntent().getParcelableExtra("billing_info");
        service = getIntent().getParcelableExtra("extra_service");

        RegistrationConfig.loadConfig(fields, R.raw.registration_config_base);

        billingInfoView = (BillingInfoView) findViewById(R.id.billing_info_view);
        billingInfoView.bind(this, analyser, billingInfoData, new BillingInfoView.ProcessListener() {
            @Override
            public final void onProcess() {
                saveBillingInfo();
            }
        });

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public final void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics metrics) {
        int height;
        ViewGroup billingData = (ViewGroup) findViewById(R.id.billing_data);
        height = getToolbarHeight() + billingData.getChildAt(0).getHeight();

        if (metrics.heightPixels > height + 50 * metrics.density) {
            params.height = height;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

    @Override
    protected final void saveBillingInfo() {
        if (billingInfoView.validate(this, fields)) {
            showProgress();
            billingInfoView.populate(fields);

            // The request runs on an IO scheduler and the reply is handled on the main thread,
            // where the views are touched.
            Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<ProfileApi.Response>() {
                        @Override
                        public final void call(Subscriber<? super ProfileApi.Response> subscriber) {
                            subscriber.onNext(ProfileApi.updateBillingInfo(service, RegistrationViewAnalyser.buildBillingPairs(fields).pairs));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ProfileApi.Response>() {
                        @Override
                        public final void call(ProfileApi.Response response) {
                            String errorMessage = null;
                            List<Pair<Integer, String>> errors = response.errors;
                            String cardNumber = fields.get(R.id.payment_credit_card_number).value;
                            // Listed errors take precedence over the status; if every listed error
                            // is skipped, errorMessage stays null and the save counts as a
                            // success.
                            if (errors.size() > 0) {
                                for (Pair<Integer, String> error : errors) {
                                    // error 606 counts only while the card number is not masked
                                    if (error.first == 606 && !ValueUtils.isMasked(cardNumber)) {
                                        // If several errors qualify, the last one in the list is
                                        // shown.
                                        errorMessage = error.second;
                                    }
                                }
                            }else  if (response.status != null && !"ok".equals(response.status.toLowerCase())){
                                errorMessage = response.status;
                            }

                            hideProgress();
                            if (errorMessage != null) {
                                showError(errorMessage);
                            }else {
                                AppLogger.log(BillingInfo.class.getSimpleName(), "CC info updated");

                                RegistrationField card = fields.get(R.id.payment_credit_card_number);
                                Pair<Integer, String> cc_pair = null;
                                // a masked card number keeps the previously stored card type
                                if (card != null && card.value.contains("*")){
                                    cc_pair = new Pair<>(R.id.payment_credit_card_type, billingInfoData.values.get(R.id.payment_credit_card_type));
                                }
                                if (billingInfoData == null) {
                                    billingInfoData = new RegistrationViewAnalyser.BillingInfoUiData(new HashMap<Integer, String>());
                                }
                                // Every field value overwrites the matching entry, so values the
                                // form does not hold are kept from the original data.
                                for (int i = 0; i < fields.size(); i++) {
                                    RegistrationField face = fields.valueAt(i);
                                    billingInfoData.values.put(face.id, face.value);
                                }
                                // Applied after the loop so the stored card type wins over
                                // whatever the loop wrote for that id.
                                if (cc_pair != null){
                                    billingInfoData.values.put(cc_pair.first, cc_pair.second);
                                }
                                Intent data = new Intent();
                                data.putExtra("billing_info", billingInfoData);
                                // The caller receives the merged data under the same
                                // "billing_info" key the activity was started with.
                                setResult(1001, data);
                                finish();
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        Rect viewRect = new Rect();
        getWindow().getDecorView().getHitRect(viewRect);
        // Only an ACTION_DOWN outside the decor view's bounds counts as an outside tap.
        if (!viewRect.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (softInputVisible) {
                InputMethodManager imm = (InputMethodManager) App.app.getSystemService(INPUT_METHOD_SERVICE);
                View view = findViewById(android.R.id.content);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The outside touch is not passed to super, so the activity does not dispatch it any
            // further.
            ret = false;
        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }
}
