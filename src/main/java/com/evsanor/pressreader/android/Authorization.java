/*
 * Runs the sign-in screen, which has a name, password and client-name form, a row of
 * social-provider buttons, and a password-recovery page that a ViewSwitcher slides in over the
 * form. onCreate builds every view and wires the listeners. Form sign-in passes a ConnectionCheck
 * and then authorize, which hands the credentials to a ResourceDownloader. Social sign-in trades a
 * provider token through the same downloader, and both routes end in finishWithResult, which
 * chooses the next screen from intent extras. The shared serverUrl, when non-empty, turns off
 * social login, hides the recovery and sign-up links, and is passed to the downloader. The
 * activity result starts as RESULT_CANCELED and is set to RESULT_OK only when a sign-in reports
 * success.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.BaseTask;
import com.evsanor.pressreader.android.core.ConnectionCheck;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.ResourceDownloader;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.core.net.JsonRequest;
import com.evsanor.pressreader.android.core.text.ClickableLinkMovementMethod;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.social.SocialProvider;
import com.evsanor.pressreader.android.social.events.ProvidersUpdatedEvent;
import com.evsanor.pressreader.android.view.OvalButton;
import com.evsanor.pressreader.android.view.RecyclerAdapterBase;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Activity behind the sign-in dialog. On a successful sign-in it returns RESULT_OK, and it may go
 * on to open the payment or local-store screen.
 */
public class Authorization
        extends ToolbarActivity {
    /**
     * Read from the "SERVER_URL" extra. A non-empty value makes the screen configurable:
     * hasSocialLogin returns false, the recovery and sign-up links are hidden, and authorize
     * passes the value to the downloader.
     */
    protected String                 serverUrl;
    /**
     * Null until authorize runs. It is kept so that cancelling the progress dialog with id 1 can
     * cancel the sign-in in flight.
     */
    protected ResourceDownloader     authorizer;
    /**
     * Child 0 is the sign-in form and the next child is the recovery page. onBackPressed and the
     * recovery flow move between them by index.
     */
    ViewSwitcher viewSwitcher;
    /**
     * Holds the provider buttons. finish and onDestroy clear its adapter, which detaches the
     * adapter and ends its event subscription.
     */
    private RecyclerView socialRecycler;

    /**
     * Shows one button per social provider. It works on its own copy of the manager's provider
     * list and replaces that copy whenever a ProvidersUpdatedEvent arrives.
     */
    final class SocialButtonAdapter
            extends RecyclerAdapterBase {

        /**
         * The copy is replaced whole by the event handler and never changed in place, so positions
         * stay consistent within one notifyDataSetChanged pass.
         */
        List<SocialProvider> buttons;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // The inflated root is either an OvalButton or an AppCompatButton, depending on the
            // layout variant, and onBindViewHolder branches on which one it got.
            return new SocialButtonViewHolder(
                    getLayoutInflater().inflate(R.layout.authorization_social_button, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SocialButtonViewHolder h = (SocialButtonViewHolder) holder;
            final SocialProvider item = buttons.get(position);

            // A click logs the provider page, then asks the provider to sign in. On success the
            // token goes to the server through signInWithToken. On failure an error alert is
            // shown.
            h.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The provider name is both the sign-in method sent with the token and
                            // the end of the analytics path; "facebook", for example, gives
                            // "/pressreader/authorize/social/facebook".
                            final String signMethod = item.getName();

                            ActivityProvider.App.getAnalytics().trackPage("/pressreader/authorize/social/" + signMethod);

                            item.signIn(Authorization.this, ServiceRegistry.getCurrentService(), new SocialProvider.SignInCallback() {
                                @Override
                                public void onSuccess(String accessToken) {
                                    ActivityProvider.App.getAnalytics().trackPage(
                                            "/pressreader/authorize/social/" + signMethod + "/successful");

                                    ResourceDownloader downloader = new ResourceDownloader(Authorization.this);
                                    downloader.resultListener = new ResourceDownloader.OnResultListener() {
                                        @Override
                                        public void onResult(boolean authorized) {
                                            // When the result is not authorized, the result stays
                                            // at the RESULT_CANCELED set in onCreate, and
                                            // finishWithResult runs either way.
                                            if (authorized) {
                                                setResult(RESULT_OK);
                                            }
                                            finishWithResult();
                                        }
                                    };
                                    // A cancelled token sign-in leaves the screen through the same
                                    // finishWithResult path.
                                    downloader.setOnCancelListener(new BaseTask.OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            finishWithResult();
                                        }
                                    });
                                    downloader.signInWithToken(accessToken, ActivityProvider.App.clientInfo.clientName, signMethod);
                                }

                                @Override
                                public void onFailure() {
                                    ActivityProvider.App.getAnalytics().trackPage(
                                            "/pressreader/authorize/social/" + signMethod + "/unsuccessful");

                                    // Showing a dialog against an activity that is already
                                    // finishing can fail because its window is being torn down, so
                                    // the alert is skipped then.
                                    if (!isFinishing()) {
                                        ActivityProvider.App.getDialogs().createAlertDialog(
                                                Authorization.this, getString(R.string.error_dialog_title),
                                                getString(R.string.error_user_authorization)).show();
                                    }
                                }
                            });
                        }
                    }
            );

            // An OvalButton is a round, icon-only button. Any other root is treated as a text
            // button with a left icon.
            View v = h.itemView;
            if (v instanceof OvalButton) {
                // Width and height get the same value, which makes the button square. The value
                // depends on the recycler's width, which is why the adapter is only created after
                // the list has been laid out.
                v.getLayoutParams().width = v.getLayoutParams().height = computeButtonSize();
                final OvalButton button = (OvalButton) v;

                // Four built-in provider names get a bundled icon and colour. Any other name has
                // its icon fetched from getIconUrl through the shared image loader.
                switch (item.getName()) {
                    case "library":
                        button.setColor(getResources().getColor(R.color.library_login_bg));
                        button.setImageResource(R.drawable.sn_library);
                        break;
                    case "facebook":
                        button.setImageResource(R.drawable.sn_facebook);
                        button.setColor(getResources().getColor(R.color.com_facebook_button_background_color));
                        break;
                    case "twitter":
                        button.setImageResource(R.drawable.sn_twitter);
                        button.setColor(getResources().getColor(R.color.blue));
                        break;
                    case "google":
                        button.setImageResource(R.drawable.sn_google);
                        button.setColor(getResources().getColor(R.color.google_plus_signin_bg));
                        break;
                    default:
                        // The task runs on the image loader's thread. It decodes the cached file
                        // from the "common" cache first and downloads only when that gives no
                        // bitmap, and it posts every view change back to the UI thread.
                        ActivityProvider.App.getImageLoader().enqueue(new ImageLoader.LoadTask(item.getName()) {
                            private String iconKey = item.getIconUrl();

                            @Override
                            public void run() {
                                File cached = super.getCacheFile("common", ImageLoader.getFileName(iconKey));
                                final Bitmap bitmap;

                                // A zero-length file, such as one left by a broken download, is
                                // treated as missing instead of being decoded.
                                if (cached.exists() && cached.length() > 0) {
                                    bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
                                } else {
                                    bitmap = null;
                                }

                                if (bitmap == null) {
                                    // The cache file is passed as the download target so that the
                                    // next bind can decode it from disk. If the download returns
                                    // null, the button keeps its layout's default image.
                                    Bitmap resultImage = super.downloadBitmap(null, cached, iconKey);
                                    if (resultImage != null) {
                                        final Bitmap result = resultImage;
                                        Authorization.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                button.setImageBitmap(result);
                                            }
                                        });
                                    }
                                } else {
                                    Authorization.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }

                            // Marks the icon load as high priority for the loader.
                            @Override
                            protected boolean isHighPriority() {
                                return true;
                            }
                        });
                        break;
                }
            } else {
                // Any root that is not an OvalButton is cast here, so a layout with another root
                // type would throw ClassCastException.
                final AppCompatButton button = (AppCompatButton) v;

                // Text buttons show the provider title and a left compound icon, and tint the
                // background with the provider colour.
                switch (item.getName()) {
                    case "library":
                        button.setText(item.getTitle());
                        button.setSupportBackgroundTintList(
                                ColorStateList.valueOf(getResources().getColor(R.color.library_login_bg)));
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_library, 0, 0, 0);
                        break;
                    case "facebook":
                        button.setText(item.getTitle());
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_facebook, 0, 0, 0);
                        button.setSupportBackgroundTintList(
                                ColorStateList.valueOf(getResources().getColor(R.color.com_facebook_button_background_color)));
                        break;
                    case "twitter":
                        button.setText(item.getTitle());
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_twitter, 0, 0, 0);
                        button.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                        break;
                    case "google":
                        button.setText(item.getTitle());
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sn_google, 0, 0, 0);
                        button.setSupportBackgroundTintList(
                                ColorStateList.valueOf(getResources().getColor(R.color.google_plus_signin_bg)));
                        break;
                    default:
                        // Loads and caches the icon the same way as the oval branch. The bitmap is
                        // wrapped in a BitmapDrawable built with the activity's resources so it is
                        // scaled for the screen density before being set as the left icon.
                        ActivityProvider.App.getImageLoader().enqueue(new ImageLoader.LoadTask(item.getName()) {
                            private String iconKey = item.getIconUrl();

                            @Override
                            public void run() {
                                File cached = super.getCacheFile("common", ImageLoader.getFileName(iconKey));
                                final Bitmap bitmap;

                                if (cached.exists() && cached.length() > 0) {
                                    bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
                                } else {
                                    bitmap = null;
                                }

                                if (bitmap == null) {
                                    Bitmap resultImage = super.downloadBitmap(null, cached, iconKey);
                                    if (resultImage != null) {
                                        final Bitmap result = resultImage;
                                        Authorization.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BitmapDrawable btnDrawable = new BitmapDrawable(Authorization.this.getResources(), result);
                                                button.setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null);
                                            }
                                        });
                                    }
                                } else {
                                    Authorization.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapDrawable btnDrawable = new BitmapDrawable(Authorization.this.getResources(), bitmap);
                                            button.setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null);
                                        }
                                    });
                                }
                            }

                            @Override
                            protected boolean isHighPriority() {
                                return true;
                            }
                        });
                        break;
                }
            }
        }

        /**
         * Takes a snapshot of the providers known now. The subscription is observed on the main
         * thread because its handler touches views through notifyDataSetChanged and
         * updateVisibility.
         */
        public SocialButtonAdapter() {
            buttons = new ArrayList<>(ActivityProvider.App.getSocialManager().getProviders());
            disposables.add(
                    ActivityProvider.App.getEventBus().toObservable(ProvidersUpdatedEvent.class)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<ProvidersUpdatedEvent>() {
                                @Override
                                public void call(ProvidersUpdatedEvent e) {
                                    buttons = new ArrayList<>(e.providers);
                                    notifyDataSetChanged();
                                    updateVisibility();
                                }
                            }));
        }

        @Override
        public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            // An unsubscribed CompositeSubscription also unsubscribes anything added to it later,
            // so a fresh one replaces it. The constructor's subscription is not added again, so
            // after a detach the list stops following provider updates until a new adapter is
            // built.
            disposables.unsubscribe();
            disposables = new rx.subscriptions.CompositeSubscription();
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public final int getItemCount() {
            return buttons.size();
        }

        /**
         * Button size in pixels. Each button gets an equal share of the recycler width, capped at
         * 144 dp. For example, a width of 1080 with 3 providers gives 360, and if 144 dp comes to
         * 432 px the result is 360. With no providers the result is 0.
         */
        int computeButtonSize() {
            int count = getItemCount();
            int result = 0;

            if (count > 0) {
                // A single button is limited to half the width rather than the full width, so one
                // provider does not stretch across the row.
                int maxWidth = (count == 1) ? (int) (socialRecycler.getWidth() / 2f) : socialRecycler.getWidth() / count;
                result = Math.min(DeviceUtils.dpToPx(144), maxWidth);
            }
            return result;
        }

        /**
         * Holds the event subscription. onDetachedFromRecyclerView ends it.
         */
        private rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();
    }

    /**
     * Holder with no extra fields. All binding is done on itemView.
     */
    private final class SocialButtonViewHolder
            extends RecyclerAdapterBase.ViewHolder {
        public SocialButtonViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When authorization is turned off in config, the activity finishes before any view is set
        // up. That is why finish and onDestroy check socialRecycler for null.
        if (!ActivityProvider.App.getConfig().isAuthorizationEnabled()) {
            finish();
            return;
        }

        ActivityProvider.App.getAnalytics().trackPage("/pressreader/authorize");

        final EditText userName;
        final EditText password;
        final EditText clientName;

        serverUrl = getIntent().getStringExtra("SERVER_URL");

        // True when a server URL was passed in, which selects the configurable layout behaviour
        // below.
        final boolean isConfigurable = !TextUtils.isEmpty(serverUrl);

        setContentView(R.layout.authorization_social);

        socialRecycler = (RecyclerView) findViewById(R.id.social_signin_container);
        // Small screens stack the provider buttons vertically, and other screens lay them out in
        // one horizontal row.
        socialRecycler.setLayoutManager(new LinearLayoutManager(this, DeviceUtils.isSmallScreen() ?
                LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        // Centres the horizontal row by giving only the first item a left offset. For example, a
        // width of 1080 with 2 buttons of 432 gives (1080 - 864) / 2 = 108. When the buttons
        // overflow the width, Math.max keeps the offset at 0.
        socialRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int count = parent.getAdapter().getItemCount();
                int offset = 0;

                if (position == 0) {
                    if (((LinearLayoutManager)socialRecycler.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        //compute offset to align buttons container
                        offset = Math.max(0, (int) ((parent.getWidth() -
                                ((SocialButtonAdapter) parent.getAdapter()).computeButtonSize() * count) / 2f));
                    }
                }

                outRect.set(offset, 0, 0, 0);
            }
        });
        // Social buttons are only set up when hasSocialLogin holds. The adapter's
        // ProvidersUpdatedEvent subscription is what picks up a refreshed provider list.
        if (hasSocialLogin()) {
            ActivityProvider.App.getSocialManager().loadProviders();
            // the adapter is created or refreshed once the list has a real width
            socialRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Compares the signed width (left - right) with the previous one. A missing
                    // adapter also counts as a change, so the first real layout creates the
                    // adapter.
                    boolean widthChanged = (left - right) != (oldLeft - oldRight) ||
                            (socialRecycler.getAdapter() == null);
                    // A zero width would make computeButtonSize return 0, so layouts without a
                    // positive width are ignored.
                    if (!isFinishing() && widthChanged && (right - left) > 0) {
                        // The change is posted so it runs after the current layout pass, because
                        // RecyclerView rejects adapter changes made while it is computing a
                        // layout.
                        socialRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (socialRecycler.getAdapter() != null) {
                                        socialRecycler.getAdapter().notifyDataSetChanged();
                                    } else {
                                        socialRecycler.setAdapter(new SocialButtonAdapter());
                                    }
                                    updateVisibility();
                                }
                            }
                        });
                    }
                }
            });
        }
        // First pass, before any providers may be known. It runs again after the adapter is set
        // and on each provider update.
        updateVisibility();

        userName = ((TextInputLayout) findViewById(R.id.authorization_user_name)).getEditText();
        password = ((TextInputLayout) findViewById(R.id.authorization_password)).getEditText();
        clientName = ((TextInputLayout) findViewById(R.id.authorization_client_name)).getEditText();
        final Button btnAuthorize = (Button) findViewById(R.id.authorization_btn_authorize);

        // Pre-fills the client name and puts the cursor at its end.
        clientName.setText(ActivityProvider.App.clientInfo.clientName);
        clientName.setSelection(clientName.getText().length());

        // The "username" and "password" extras may be absent. A null text shows as an empty field.
        userName.setText(getIntent().getStringExtra("username"));
        password.setText(getIntent().getStringExtra("password"));

        // When a username was supplied but no password, focus goes to the password. Otherwise it
        // goes to the username.
        if (!userName.getText().toString().trim().isEmpty() && password.getText().toString().trim().isEmpty()) {
            password.requestFocus();
        } else {
            userName.requestFocus();
        }

        // Checks the trimmed username, then the password, then the client name, and stops at the
        // first empty one. The error is shown on the enclosing TextInputLayout when there is one,
        // and each field that passes has its earlier error cleared.
        btnAuthorize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String user = userName.getText().toString().trim();

                if (TextUtils.isEmpty(user)) {
                    if (userName.getParent() instanceof TextInputLayout) {
                        ((TextInputLayout) userName.getParent()).setErrorEnabled(true);
                        ((TextInputLayout) userName.getParent()).setError(getString(R.string.error_empty_username));
                    } else {
                        userName.setError(getString(R.string.error_empty_username));
                    }
                    userName.requestFocus();
                    return;
                } else {
                    if (userName.getParent() instanceof TextInputLayout) {
                        ((TextInputLayout) userName.getParent()).setErrorEnabled(true);
                        ((TextInputLayout) userName.getParent()).setError(null);
                    } else {
                        userName.setError(null);
                    }
                }

                // The password is not trimmed, so a password made only of spaces passes the empty
                // check.
                final String pass = password.getText().toString();

                if (TextUtils.isEmpty(pass)) {
                    if (password.getParent() instanceof TextInputLayout) {
                        ((TextInputLayout) password.getParent()).setErrorEnabled(true);
                        ((TextInputLayout) password.getParent()).setError(getString(R.string.error_empty_password));
                    } else {
                        password.setError(getString(R.string.error_empty_password));
                    }
                    password.requestFocus();
                } else {
                    if (password.getParent() instanceof TextInputLayout) {
                        ((TextInputLayout) password.getParent()).setErrorEnabled(true);
                        ((TextInputLayout) password.getParent()).setError(null);
                    } else {
                        password.setError(null);
                    }

                    final String client = clientName.getText().toString();

                    if (TextUtils.isEmpty(client)) {
                        if (clientName.getParent() instanceof TextInputLayout) {
                            ((TextInputLayout) clientName.getParent()).setErrorEnabled(true);
                            ((TextInputLayout) clientName.getParent()).setError(getString(R.string.error_empty_clientname));
                        } else {
                            clientName.setError(getString(R.string.error_empty_clientname));
                        }
                        clientName.requestFocus();
                    } else {
                        if (clientName.getParent() instanceof TextInputLayout) {
                            ((TextInputLayout) clientName.getParent()).setErrorEnabled(true);
                            ((TextInputLayout) clientName.getParent()).setError(null);
                        } else {
                            clientName.setError(null);
                        }


                        // Sign-in starts only after the connection check proceeds. Cancelling the
                        // check closes the screen.
                        ConnectionCheck nn = new ConnectionCheck(Authorization.this);
                        nn.setOnProceedListener(new BaseTask.OnProceedListener() {
                            @Override
                            public void onProceed() {
                                authorize(user, pass, client);
                            }
                        }).setOnCancelListener(new BaseTask.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).start();


                    }
                }
            }
        });

        // Phone and tablet layouts use different header ids. setupSignUpLink skips any id the
        // current layout does not have.
        setupSignUpLink(isConfigurable, R.id.sign_in_header);
        setupSignUpLink(isConfigurable, R.id.sign_in_header_tablet);

        findViewById(R.id.recovery_btn_recovery).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The recovery page has its own name field, which the recovery link
                        // pre-fills from the sign-in form.
                        final EditText recoveryName = (EditText) findViewById(R.id.recovery_user_name);

                        final String logonName = recoveryName.getText().toString().trim();

                        if (TextUtils.isEmpty(logonName)) {
                            if (recoveryName.getParent() instanceof TextInputLayout) {
                                ((TextInputLayout) recoveryName.getParent()).setErrorEnabled(true);
                                ((TextInputLayout) recoveryName.getParent()).setError(getString(R.string.error_empty_username));
                            } else {
                                recoveryName.setError(getString(R.string.error_empty_username));
                            }
                            recoveryName.requestFocus();
                        } else {
                            if (recoveryName.getParent() instanceof TextInputLayout) {
                                ((TextInputLayout) recoveryName.getParent()).setErrorEnabled(true);
                                ((TextInputLayout) recoveryName.getParent()).setError(null);
                            } else {
                                recoveryName.setError(null);
                            }

                            // Like sign-in, recovery needs the connection check to pass first, and
                            // cancelling it closes the screen.
                            new ConnectionCheck(Authorization.this).setOnProceedListener(new BaseTask.OnProceedListener() {
                                @Override
                                public void onProceed() {
                                    // onPreExecute shows a progress dialog on the UI thread.
                                    // doInBackground posts {"logonName": name} to
                                    // "auth/RecoverPassword", and onPostExecute dismisses the
                                    // dialog and treats a non-null JSON result as success.
                                    new AsyncTask<String, Void, JsonElement>() {
                                        private JsonRequest prg;
                                        private ProgressDialog progressDialog;

                                        protected void onPreExecute() {
                                            progressDialog = new ProgressDialog(Authorization.this);
                                            progressDialog.show();
                                        }

                                        protected JsonElement doInBackground(String... params) {
                                            prg = new JsonRequest(ServiceRegistry.getCurrentService(), "auth/RecoverPassword");
                                            JsonObject body = new JsonObject();
                                            body.addProperty("logonName", params[0]);
                                            // getJson gives null when the request fails.
                                            // onPostExecute then reads prg.error for the message.
                                            return prg.post(body.toString()).getJson();
                                        }

                                        protected void onPostExecute(JsonElement result) {
                                            progressDialog.dismiss();
                                            // On success it confirms with a dialog, copies the
                                            // name into the sign-in field, slides back to the form
                                            // and restores the sign-in title.
                                            if (result != null) {
                                                new androidx.appcompat.app.AlertDialog.Builder(Authorization.this).
                                                        setTitle(R.string.password_recovery).
                                                        setMessage(getString(R.string.password_recovery_success, logonName)).
                                                        setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                if (!isFinishing()) {
                                                                    arg0.dismiss();
                                                                }
                                                            }
                                                        }).show();
                                                (((TextInputLayout) findViewById(R.id.authorization_user_name)).getEditText()).setText(logonName);
                                                viewSwitcher.setInAnimation(Authorization.this, R.anim.slide_right_in);
                                                viewSwitcher.setOutAnimation(Authorization.this, R.anim.slide_right_out);
                                                viewSwitcher.showPrevious();
                                                updateTitle();
                                            } else if (!isFinishing()) {
                                                new androidx.appcompat.app.AlertDialog.Builder(Authorization.this).
                                                        setTitle(R.string.error_dialog_title).
                                                        setMessage(prg.error != null ? prg.error.getMessage() : getString(R.string.error_connection)).
                                                        setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                if (!isFinishing()) {
                                                                    arg0.dismiss();
                                                                }
                                                            }
                                                        }).show();
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logonName);
                                }
                            }).setOnCancelListener(new BaseTask.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            }).start();
                        }
                    }
                }
        );

        // Assigned after the click listeners above are built. Those listeners only read it when
        // clicked, by which time it is set.
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        TextView btnRecovery = (TextView) findViewById(R.id.authorization_btn_recovery);

        btnRecovery.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        ((EditText) findViewById(R.id.recovery_user_name)).setText(userName.getText());
                        viewSwitcher.setInAnimation(Authorization.this, R.anim.slide_left_in);
                        viewSwitcher.setOutAnimation(Authorization.this, R.anim.slide_left_out);
                        viewSwitcher.showNext();
                        setToolbarTitle(getString(R.string.password_recovery));
                    }
                }
        );

        // Adds underlining to the link's existing paint flags without clearing any of the others.
        btnRecovery.setPaintFlags(btnRecovery.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The configurable mode takes any plain-text login id instead of the default input type
        // and hint, removes the password field's drawables, and hides the recovery link.
        if (isConfigurable) {
            userName.setInputType(InputType.TYPE_CLASS_TEXT);
            userName.setHint(R.string.login_id);
            btnRecovery = (TextView) findViewById(R.id.authorization_btn_recovery);
            password.setCompoundDrawables(null, null, null, null);
            btnRecovery.setVisibility(View.GONE);
        }

        // Default result, so any exit that is not a successful sign-in reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        adjustWindow();
        // Opens the soft keyboard when the window appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void finish() {
        // Clearing the adapter detaches it, which ends its ProvidersUpdatedEvent subscription.
        if (socialRecycler != null) {
            socialRecycler.setAdapter(null);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers destruction without a call to finish, such as a configuration change.
        if (socialRecycler != null) {
            socialRecycler.setAdapter(null);
        }
        super.onDestroy();
    }

    /**
     * The social header, sign-in label and divider are shown only when social accounts exist. The
     * footer is shown only when they do not. Each view is null-checked because layout variants may
     * leave it out.
     */
    private void updateVisibility() {
        boolean hasSocialSignIn = hasSocialAccounts();

        View socialHeader = findViewById(R.id.social_signin_header);
        if (socialHeader != null) {
            socialHeader.setVisibility(hasSocialSignIn ? View.VISIBLE: View.GONE);
        }

        View footer = findViewById(R.id.footer_container);
        if (footer != null) {
            footer.setVisibility(!hasSocialSignIn ? View.VISIBLE : View.GONE);
        }

        View signInLabel = findViewById(R.id.sign_in_label);
        if (signInLabel != null) {
            signInLabel.setVisibility(hasSocialSignIn ? View.VISIBLE : View.GONE);
        }

        View divider = findViewById(R.id.sign_in_divider);
        if (divider != null) {
            divider.setVisibility(hasSocialSignIn ? View.VISIBLE : View.GONE);
        }

        updateTitle();
    }

    /**
     * Social login needs all three: no custom server URL, social sign-in turned on in config, and
     * a current service.
     */
    private boolean hasSocialLogin() {
        return TextUtils.isEmpty(serverUrl) &&
                ActivityProvider.App.getConfig().socialSignInEnabled &&
                ServiceRegistry.getCurrentService() != null;
    }

    private boolean hasSocialAccounts() {
        // Reads the social manager's live provider list, not the adapter's copy, so it may differ
        // from what the list shows until an update event arrives.
        return hasSocialLogin() && !ActivityProvider.App.getSocialManager().getProviders().isEmpty();
    }

    @Override
    public final void adjustWindowHeight(WindowManager.LayoutParams attributes, DisplayMetrics displayMetrics) {
        int header = getViewHeight(R.id.social_signin_header);
        int main = getViewHeight(R.id.main_frame);

        if (header == 0) {
            main += getViewHeight(R.id.footer_container);
        }

        attributes.height = (header > main) ? header : main;
        attributes.height += getVerticalInsets(R.id.main_scrool_frame) +
                getVerticalInsets(R.id.authorization_container) + getToolbarHeight() + 50f * displayMetrics.density;

        getWindow().setAttributes(attributes);
    }

    /**
     * Shows the sign-up link from an HTML string with its underlines removed.
     */
    private void setupSignUpLink(final boolean isConfigurable, int viewId) {
                final TextView signUpButton = (TextView) findViewById(viewId);

                if (signUpButton != null) {
                    signUpButton.setText(URLSpanNoUnderline.removeUnderlines((Spannable) Html.fromHtml(getString(R.string.sign_up_now))));
                    // Clicking the link opens sign-up with the "get_issues_result" extra passed
                    // along and closes this screen.
                    signUpButton.setMovementMethod(ClickableLinkMovementMethod.create(new ClickableLinkMovementMethod.OnLinkClickListener() {
                        @Override
                        public void onLinkClick() {
                            GetIssuesResponse getIssuesResponse = getIntent().getParcelableExtra("get_issues_result");
                            ActivityProvider.App.getIntentFactory();
                            startActivity(IntentFactory.createSignUpIntent(getIssuesResponse));
                            finish();
                        }
                    }));
                    ActivityProvider.App.getConfig();
                    signUpButton.setVisibility(View.VISIBLE);
                    signUpButton.setText(URLSpanNoUnderline.removeUnderlines((Spannable) Html.fromHtml(getString(R.string.sign_up_now))));
                    // The link is hidden in the configurable mode.
                    signUpButton.setVisibility(isConfigurable ? View.GONE : View.VISIBLE);
                }
    }

    private void updateTitle() {
        // Shows the welcome title only when screenSize is at least 3 and social accounts exist.
        // Otherwise it shows the sign-in title.
        setToolbarTitle(getString((DeviceUtils.screenSize >= 3 && hasSocialAccounts()) ?
                R.string.welcome_to_pressreader : R.string.sing_in));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Provider sign-in flows that return through activity results are forwarded to the social
        // manager, but only when social accounts are in use.
        if (hasSocialAccounts()) {
            ActivityProvider.App.getSocialManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onPermissionsResult(Hashtable<String, Integer> permissions) {
        super.onPermissionsResult(permissions);
        // Each provider gets a chance to react to the permission outcome, but only when social
        // accounts exist.
        if (hasSocialAccounts()) {
            //pass permission callback to social connect modules
            for (SocialProvider providerInfo : ActivityProvider.App.getSocialManager().getProviders()) {
                providerInfo.handlePermissions();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the recovery page, Back slides back to the form. On the form it cancels and closes
        // the screen.
        if (viewSwitcher.getDisplayedChild() > 0) {
            viewSwitcher.setInAnimation(this, R.anim.slide_right_in);
            viewSwitcher.setOutAnimation(this, R.anim.slide_right_out);
            viewSwitcher.showPrevious();
            updateTitle();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            // Dialog id 1 is a progress dialog that the user can cancel with Back but not by
            // touching outside it.
            case 1:

                dialog = ActivityProvider.App.getDialogs().createProgressDialog(this, "", getString(R.string.dlg_processing), false, false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling it stops any sign-in in flight.
                        if (authorizer != null)
                            authorizer.cancel();
                        try {
                            // dismissDialog throws IllegalArgumentException when no dialog with
                            // this id was shown through showDialog. The exception is caught and
                            // only logged.
                            dismissDialog(1);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    // a touch outside the window closes the screen without signing in
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final Rect mTouchRect = new Rect();
        getWindow().getDecorView().getHitRect(mTouchRect);
        // Only ACTION_DOWN counts. The event is still passed to super after finish is called.
        if (!mTouchRect.contains((int) event.getX(), (int) event.getY()) && event.getAction() == MotionEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    protected final void authorize(final String name, final String password, String clientName) {
        // Does nothing once the activity is finishing, so a late connection-check callback cannot
        // start a sign-in.
        if (!isFinishing()) {
            ActivityProvider.App.getAnalytics().trackPage("/pressreader/authorize/authorize_button");

            // Stored in the field so that the progress dialog's cancel can reach it.
            authorizer = new ResourceDownloader(Authorization.this);
            authorizer.resultListener = new ResourceDownloader.OnResultListener() {
                @Override
                public void onResult(boolean succeed) {
                    // Only a successful result sets RESULT_OK and logs the success page.
                    // finishWithResult runs either way.
                    if (succeed) {
                        setResult(RESULT_OK);
                        ActivityProvider.App.getAnalytics().trackPage("/pressreader/authorize/authorize_button/successful");
                    }
                    finishWithResult();
                }
            };

            authorizer.setOnCancelListener(new BaseTask.OnCancelListener() {
                @Override
                public void onCancel() {
                    finishWithResult();
                }
            });

            // In the configurable mode this sends the sign-in to the server URL that was passed
            // in. Otherwise the field is empty.
            authorizer.serverUrl = serverUrl;
            authorizer.signIn(name, password, clientName, (Bundle) null);
        }
    }

    protected final void finishWithResult() {
        // Posted to the UI thread because downloader listeners may call this from another thread,
        // and it starts activities and finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With "return_to_payment", payment opens in a new task with user_authorized set
                // to true. Otherwise the local store opens only when "toLocalStore" is set. The
                // screen finishes in every branch.
                if (getIntent().getBooleanExtra("return_to_payment", false)) {
                    ActivityProvider.App.getIntentFactory();
                    startActivity(IntentFactory.createPaymentIntent((GetIssuesResponse) getIntent().getParcelableExtra("get_issues_result"))
                            .putExtra("user_authorized", true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                } else {
                    if (getIntent().getBooleanExtra("toLocalStore", false)) {
                        ActivityProvider.App.getIntentFactory();
                        startActivity(IntentFactory.createLocalStoreIntent());
                    }
                    finish();
                }
            }
        });
    }
}
