/*
 * Builds the sign-up form and passes its sign-up and back-to-sign-in taps to a Listener. When the
 * build requires cookie consent, a consent checkbox gates the sign-up button; otherwise plain
 * agreement text is shown. A styled attribute selects a compact mode that hides the header,
 * credentials and button. Outside that mode, the email boxes are pre-ticked from the active
 * service's trial country. If that country is missing, the profile is fetched, and the
 * subscription is held until the view detaches.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.attrs.ThemeAttrs
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import app.device.AppConfig
import app.data.ProfileRequests
import app.di5.AppContainer
import io.reactivex.internal.functions.Functions
import widget.ClickableLinkMovementMethod
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.disposables.CompositeDisposable
import app.accounts.registration.DelegatingCallback
import app.accounts.registration.SignUpToggleListener
import io.reactivex.android.schedulers.AndroidSchedulers
import app.arguments.hide
import app.arguments.show
import java.util.Locale

class CreateAccountView : LinearLayout {
    /**
     * Holds the profile request subscription, which onDetachedFromWindow disposes.
     */
    val disposables = CompositeDisposable()

    val appConfig: AppConfig = AppContainer.instance.appConfiguration

    /**
     * Must be assigned before the user taps sign up or back to sign in; otherwise the lateinit
     * read throws.
     */
    lateinit var listener : Listener

    interface Listener {
        fun onSignUpRequested()
        fun onSignInRequested()
    }

    lateinit var signUpButton: Button
    lateinit var userAgreeText: TextView
    lateinit var userAgreeText2: TextView

    lateinit var cookiePolicy: CheckBox

    /**
     * Nullable because findViewById returns null when the inflated layout has no
     * email_promo_container.
     */
    var emailPromoContainer: View? = null
    lateinit var userEmailPromo: CheckBox
    lateinit var userEmailNewsDigest: CheckBox

    /**
     * Every constructor ends in initView, so all lateinit views are set by the time construction
     * returns.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    /**
     * Only "US" ticks both email boxes. Any other value, or null, leaves them unchanged, and
     * nothing here ever unticks them.
     */
    fun applyCountryDefaults(country: String?) {
        when(country) {
            "US" -> {
                userEmailPromo.isChecked = true
                userEmailNewsDigest.isChecked = true
            }
        }
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        var toShowNewUserHeader = false
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreateAccountView)
            toShowNewUserHeader = typedArray.getBoolean(0, false)
            typedArray.recycle()
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.create_account_view, this)

        signUpButton = findViewById(R.id.create_account_process_button)
        userAgreeText = findViewById(R.id.user_agree_text)
        userAgreeText2 = findViewById(R.id.user_agree_text2)

        cookiePolicy = findViewById(R.id.cb_cookie_policy)

        // With cookie consent required, sign up stays disabled until the consent checkbox changes;
        // SignUpToggleListener receives this view to act on that change.
        if(appConfig.oemBuildParams.requireCookieConsent) {
            userAgreeText.hide()

            userAgreeText2.show()
            cookiePolicy.show()
            // Each text with links gets its own movement method, which opens a tapped URL through
            // an ACTION_VIEW intent.
            userAgreeText2.movementMethod = ClickableLinkMovementMethod().apply {
                linkClickListener = { url -> context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
            }
            userAgreeText2.text = Html.fromHtml(getString2(R.string.registration_agree_text))
            cookiePolicy.movementMethod = ClickableLinkMovementMethod().apply {
                linkClickListener = { url -> context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
            }
            cookiePolicy.text = Html.fromHtml(getString2(R.string.registration_agree_text2))

            signUpButton.isEnabled = false
            cookiePolicy.setOnCheckedChangeListener(SignUpToggleListener(this))
        } else {
            userAgreeText.show()
            userAgreeText2.hide()
            cookiePolicy.hide()

            userAgreeText.movementMethod = ClickableLinkMovementMethod().apply {
                linkClickListener = { url -> context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
            }

            val html = Html.fromHtml(getString2(R.string.registration_agree_text))
            // The parsed HTML is cast to Spannable so URLSpanNoUnderline.removeUnderlines can work
            // on its spans in place.
            val spannable = html as Spannable
            URLSpanNoUnderline.removeUnderlines(spannable)
            userAgreeText.text = spannable
        }

        findViewById<View>(R.id.back_to_sign_in).setOnClickListener {
            listener.onSignInRequested()
        }

        userEmailPromo = findViewById(R.id.user_email_promo)
        // Each email label is a title, a line break, then a description in the secondary text
        // colour, formatted with Locale.US.
        userEmailPromo.text = Html.fromHtml(
            String.format(
                Locale.US,
                "%s<br/><font color=\"%s\">%s</font>",
                getString2(R.string.offers_and_promotions),
                resources.getColor(android.R.color.secondary_text_dark),
                String.format(
                    resources.getString(R.string.offers_and_promotions_description),
                    resources.getString(R.string.app_name)
                )
            )
        )
        userEmailNewsDigest = findViewById(R.id.user_email_newsdigest)
        userEmailNewsDigest.text = Html.fromHtml(
            String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString2(R.string.news_digest),
                resources.getColor(android.R.color.secondary_text_dark),
                getString2(R.string.news_digest_description)
            )
        )

        signUpButton.setOnClickListener {
            listener.onSignUpRequested()
        }

        emailPromoContainer = findViewById(R.id.email_promo_container)
        // setPadding returns Unit, not null, so in compact mode the run block executes only when
        // main_frame_view is missing. It then shows the promo container and clears the padding of
        // main_frame.
        if (toShowNewUserHeader) {
            findViewById<View>(R.id.new_user_header).hide()
            findViewById<View>(R.id.user_email).hide()
            findViewById<View>(R.id.user_pwd).hide()
            signUpButton.hide()
            userAgreeText.hide()
            findViewById<View?>(R.id.main_frame_view)?.setPadding(0, 0, 0, 0)
                ?: run {
                    emailPromoContainer?.show()
                    findViewById<View>(R.id.main_frame).setPadding(0, 0, 0, 0)
                }
        }

        val readerContext: Service? = AppContainer.getInstance().getCoreServiceManager().getActiveService()
        // Country defaults apply only outside compact mode and only while a service is active.
        if (!toShowNewUserHeader && readerContext != null) {
            if (readerContext.trialState == null
                || readerContext.trialState?.country == null
            ) {
                // The response is observed on the main thread, so applyCountryDefaults changes the
                // checkboxes on the UI thread.
                val request = ProfileRequests
                    .createScheduledRequest(readerContext)
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = LambdaObserver<Any?>(io.reactivex.functions.Consumer { account ->
                    (account as Service).trialState?.country?.let { applyCountryDefaults(it) }
                }, Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
                request.subscribe(observer)
                // Adding the observer to disposables lets onDetachedFromWindow cancel a request
                // still in flight.
                disposables.add(observer)
            }
            // This runs at once with the country known now; a later profile response may call
            // applyCountryDefaults again.
            applyCountryDefaults(readerContext.trialState?.country ?: "")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A disposed CompositeDisposable disposes anything added afterwards immediately, so it
        // cannot be reused after detaching.
        disposables.dispose()
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun getString2(id: Int): String {
            return AppContainer.instance.appContext.getString(id)
        }
    }
}
