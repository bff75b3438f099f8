/*
 * Runs the sign-up form for a session that is already logged in. The form's fields are loaded from
 * an XML config into registrationFields and validated on the create-account click. They are then
 * sent to ProfileApi.createProfile on an IO thread, and the result is handled on the main thread.
 * A status starting with "ok" starts a ResourceDownloader with the new email and password, and its
 * result or cancellation leads to completeRegistration. That method either returns a result to a
 * payment caller, simply finishes, or shows a welcome page or dialog before opening home. All
 * request subscriptions live in one CompositeSubscription that is released on close or destroy.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evsanor.pressreader.android.core.BaseOperation;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.ResourceDownloader;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.content.LocalPages;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.util.XmlElement;
import com.evsanor.pressreader.android.registration.RegistrationConfig;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.CreateAccountView;
import com.evsanor.pressreader.android.view.FilePageDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CreateAccount extends ToolbarActivity {

    /**
     * Built on the first valid submit and reused afterwards; each subscribe runs createProfile
     * again with the field values current at that moment.
     */
    protected Observable<XmlElement> pendingRequest;
    /**
     * Holds every request subscription so close and onDestroy can cancel them together.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Read from the "return_to_payment" extra; when set, sign-in forwards the caller's extras and
     * completeRegistration returns a result instead of going home.
     */
    private boolean returnToPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a logged-in session may use this screen; otherwise the activity closes before any
        // layout is set.
        if (!App.instance.getSession().isLoggedIn()) {
            finish();
            return;
        }

        setContentView(R.layout.create_account);
        setToolbarTitle(getString(R.string.sign_up));
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        returnToPayment = getIntent().getBooleanExtra("return_to_payment", false);

        ((CreateAccountView) findViewById(R.id.create_account_view)).setListener(new CreateAccountView.CreateAccountListener() {
            @Override
            public void onCreateAccountClick() {
                signUp();
            }

            @Override
            public void onSignInClick() {
                finish();
                App.instance.refreshAccount();
                Intent intent = IntentFactory.createHomeIntent(false, null);
                if (CreateAccount.this.returnToPayment) {
                    // Copies the caller's extras onto the home intent so they travel on with it.
                    intent.putExtras(CreateAccount.this.getIntent().getExtras());
                }
                startActivity(intent);
            }
        });

        subscriptions = new CompositeSubscription();
        // signUp validates and sends these fields, so they must be loaded before the form is used.
        RegistrationConfig.load(registrationFields, R.xml.registration_config_sign_up);
        // When the account was authorized on another host, two alerts are chained: the second is
        // shown only from the first one's completion callback.
        if (getIntent().getBooleanExtra("authorized_on_other_host", false)) {
            showAlert("", getString(R.string.authorized_at, getIntent().getStringExtra("preferred_service")), new Runnable() {
                @Override
                public void run() {
                    showAlert("", getString(R.string.authorization_text, "news-service.example"), null);
                }
            });
        }
        refreshForm();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics displayMetrics) {
        // Measures the first child of the registration data container plus the bottom inset to
        // size the dialog window.
        int viewHeight = ((ViewGroup) findViewById(R.id.registration_data)).getChildAt(0).getHeight();
        viewHeight += getBottomInset();
        // Uses the content height only when the screen has more than 50 dp to spare. For example,
        // at density 2 with content of 1000 px, a 1200 px screen exceeds 1100 and gets 1000, while
        // a 1050 px screen falls back to -2, the wrap-content value.
        if (displayMetrics.heightPixels > viewHeight + 50 * displayMetrics.density) {
            params.height = viewHeight;
        } else {
            params.height = -2;
        }
        getWindow().setAttributes(params);
    }

    public void signUp() {
        // Errors from the previous attempt are cleared first so only this validation's messages
        // remain.
        clearErrors(new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name});
        clearError(R.id.user_email_promo);
        clearError(R.id.user_email_service);
        boolean valid = RegistrationViewAnalyser.validateFields(this, findViewById(R.id.root_view), new int[]{
                R.id.user_email,
                R.id.user_pwd,
                R.id.user_confrim_pwd,
                R.id.user_first_name,
                R.id.user_last_name
        }, registrationFields);
        // The form is refreshed even when validation fails, so it reflects the check just run.
        refreshForm();
        if (valid) {
            ((CreateAccountView) findViewById(R.id.create_account_view)).save(registrationFields);
            showProgress();
            if (pendingRequest == null) {
                pendingRequest = Observable.create(new Observable.OnSubscribe<XmlElement>() {
                    @Override
                    public void call(Subscriber<? super XmlElement> subscriber) {
                        try {
                            // Runs on the IO scheduler and emits a single value; any exception
                            // from the call is routed to onError instead of being thrown.
                            subscriber.onNext(ProfileApi.createProfile(registrationFields));
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
            Subscription request = pendingRequest.subscribe(new Subscriber<XmlElement>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    hideProgress();
                    showError(throwable.getLocalizedMessage());
                }

                @Override
                public void onNext(XmlElement result) {
                    // A null response yields an empty status, which fails the check below and
                    // shows an empty error. A status such as "OK" passes because only its
                    // lowercased prefix is compared.
                    String status = result == null ? "" : result.getChild("status").text;
                    if (status.toLowerCase().startsWith("ok")) {
                        ResourceDownloader downloader = new ResourceDownloader(CreateAccount.this);
                        downloader.callback = new ResourceDownloader.Callback() {
                            @Override
                            public void onResult(boolean success) {
                                completeRegistration(success);
                            }
                        };
                        downloader.setCancelListener(new BaseOperation.CancelListener() {
                            @Override
                            public void onCancel() {
                                completeRegistration(false);
                            }
                        });
                        // Signs in with the email and password just registered, for the active
                        // service; both the result callback and cancellation end in
                        // completeRegistration.
                        downloader.download(registrationFields.get(R.id.user_email).value, registrationFields.get(R.id.user_pwd).value, ServiceRegistry.getActiveServiceId(), (Bundle) null);
                    } else {
                        hideProgress();
                        showError(status);
                    }
                }
            });
            // Tracking each request lets close and onDestroy stop its delivery to this activity.
            subscriptions.add(request);
        }
    }

    @Override
    public void close() {
        // Subscriptions are cancelled only when a request was ever built, since none can exist
        // otherwise.
        if (pendingRequest != null) {
            subscriptions.unsubscribe();
        }
        finish();
    }

    protected void completeRegistration(boolean isReady) {
        // When the intent carries a get_issues_result extra, a non-payment caller just gets the
        // activity finished with no welcome step.
        GetIssuesResponse getIssuesResult = getIntent().getParcelableExtra("get_issues_result");
        hideProgress();
        // Payment callers receive RESULT_OK with the created service, whether or not the download
        // succeeded.
        if (returnToPayment) {
            Intent data = new Intent();
            data.putExtra("extra_created_service", ServiceRegistry.getCreatedService());
            setResult(RESULT_OK, data);
            finish();
        } else {
            if (getIssuesResult != null) {
                finish();
            } else {
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean isReady1 = isReady;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isReady1) {
                            hideProgress();
                            // On success, a local registration page whose file exists is shown in
                            // a dialog that can only be closed through its close button. Otherwise
                            // the account is refreshed and an alert leads home.
                            if (LocalPages.instance.getRegistrationPage().exists()) {
                                FilePageDialog dialog = new FilePageDialog(CreateAccount.this, LocalPages.instance.getRegistrationPage().getAbsolutePath());
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.options.showCloseButton = true;
                                dialog.show();
                            } else {
                                App.instance.refreshAccount();
                                final Intent intent = IntentFactory.createHomeIntent();
                                // Both OK and cancel (back press) lead to the same place: dismiss,
                                // open home, finish.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(intent);
                                        finish();
                                    }
                                };
                                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        startActivity(intent);
                                        finish();
                                    }
                                };
                                new AlertDialog.Builder(CreateAccount.this)
                                        .setMessage(App.instance.getString(R.string.account_created))
                                        .setCancelable(true)
                                        .setOnCancelListener(cancelListener)
                                        .setPositiveButton(CreateAccount.this.getString(R.string.btn_ok), listener)
                                        .show();
                            }
                        } else {
                            // A failed or cancelled download just closes the screen.
                            finish();
                        }
                    }
                });
            }
        }
    }
}
