/*
 * Builds and shows the auto-translate dialog for one language pair, in either a general variant or
 * a limit-reached variant. showPrompt asks the auto-translation manager whether the source
 * language has reached its limit. From that answer it picks the title, the message, and both
 * button labels with their listener objects, reports a PRESENTED permission decision, then shows
 * an AlertDialog whose body is the prompt view. Each listener gets this prompt, the same view and
 * the callback, so it can read the checkbox the user saw. The LocalePair overload only repacks its
 * fields into a Content.
 */
package app.dialog

import android.content.Context

import androidx.appcompat.app.AlertDialog

import app.analytics3.AnalyticsListener
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.onlineview.TranslationLoader.Language

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

import java.util.Locale

/**
 * Holds no state of its own: every call fetches its services from AppContainer at the moment it
 * runs, so repeated or overlapping prompts share only what those services keep.
 */
class AutoTranslatePrompt {

    /**
     * Chosen once per showPrompt and then used for the title, the message and both buttons, so one
     * dialog never mixes texts or listeners from the two variants.
     */
    enum class PromptType {
        GENERAL,
        LIMIT_REACHED
    }

    /**
     * This is the form the general listeners receive. Its fields are in the same order as
     * LocalePair (source, then target), so the overload copies them one to one.
     */
    data class Content(
        val sourceLocale: Language,
        val translationLocale: Language
    )

    /** The language pair of a prompt as the article screens hand it: the article's language, then the one to translate to. */
    data class LocalePair(
        val sourceLocale: Language,
        val translationLocale: Language
    )

    /**
     * Each listener calls exactly one of these before dismissing. onUpgradeRequested comes only
     * from the limit-reached positive button; the other three buttons call onPromptDismissed.
     */
    interface PromptCallback {
        fun onPromptDismissed()
        fun onUpgradeRequested()
    }

    /**
     * The argument is the checkbox state. When it is checked, a DENIED decision is reported and
     * auto translation is disabled. When it is unchecked, nothing is reported and auto translation
     * is set to enabled, so an unchecked tap turns the feature on even from a negative button.
     * Three listeners call this; the general positive listener sets the flag itself.
     */
    fun reportUserChoice(dontAskAgain: Boolean) {
        if (dontAskAgain) {
            AppContainer.getInstance().connectionState.onPermissionResult(AnalyticsListener.PermissionDecision.DENIED)
        }
        AppContainer.getInstance().scheduleProvider.autoTranslationManager.setAutoTranslationEnabled(!dontAskAgain)
    }

    /** [showPrompt] for a [LocalePair]. */
    fun showPrompt(context: Context, localePair: LocalePair, flowType: AnalyticsListener.FlowType, callback: PromptCallback) =
        showPrompt(context, Content(localePair.sourceLocale, localePair.translationLocale), flowType, callback)

    fun showPrompt(context: Context, localePair: Content, flowType: AnalyticsListener.FlowType, callback: PromptCallback) {
        val scheduleProvider = AppContainer.getInstance().scheduleProvider
        val autoTranslationManager = scheduleProvider.autoTranslationManager

        val sourceLocale = localePair.sourceLocale
        val targetLocale = localePair.translationLocale

        // The limit is checked for the source language only, and the target language plays no part
        // in choosing the variant.
        val isLimitReached = autoTranslationManager.isLimitReached(sourceLocale)
        val promptType = if (isLimitReached) PromptType.LIMIT_REACHED else PromptType.GENERAL

        val title = when (promptType) {
            PromptType.GENERAL -> {
                val format = context.getString(R.string.auto_translate_prompt_title_general)
                // The format string takes two arguments, source first and target second.
                // Locale(isoCode).displayName renders each name in the device's default locale;
                // for example, "de" becomes "German" when the default locale is English.
                String.format(
                    format,
                    Locale(sourceLocale.isoCode).displayName,
                    Locale(targetLocale.isoCode).displayName
                )
            }
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_title_limit_reached)
        }
        val titleSpannable = DeviceInfo.applyArrowSpan(context, title)

        // The view is created before the message because the message is written into its
        // messageTextView. The same instance is handed to the listeners so they read the checkbox
        // on the dialog that is actually shown.
        val promptView = AutoTranslatePromptView(context)
        
        val message = when (promptType) {
            PromptType.GENERAL -> {
                val format = context.getString(R.string.auto_translate_prompt_message_general)
                String.format(
                    format,
                    Locale(sourceLocale.isoCode).displayName,
                    Locale(targetLocale.isoCode).displayName
                )
            }
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_message_limit_reached)
        }
        val messageSpannable = DeviceInfo.applyArrowSpan(context, message)
        promptView.messageTextView.text = messageSpannable

        // Both branches build a Pair of a label and a listener cast to the shared function type.
        // The general listeners also get the pair and the flowType for the flow-change report; the
        // limit-reached listeners do not.
        val positiveButtonData = when (promptType) {
            PromptType.GENERAL -> Pair(
                context.getString(R.string.auto_translate_prompt_button_general_positive),
                GeneralPositiveListener(localePair, flowType, this, promptView, callback) as (Any?, Any?) -> Unit
            )
            PromptType.LIMIT_REACHED -> Pair(
                context.getString(R.string.auto_translate_prompt_button_limit_reached_positive),
                LimitReachedPositiveListener(this, promptView, callback) as (Any?, Any?) -> Unit
            )
        }
        val positiveText = positiveButtonData.first as String
        val positiveListener = positiveButtonData.second as (Any?, Any?) -> Unit

        val negativeButtonData = when (promptType) {
            PromptType.GENERAL -> Pair(
                context.getString(R.string.auto_translate_prompt_button_general_negative),
                GeneralNegativeListener(localePair, flowType, this, promptView, callback) as (Any?, Any?) -> Unit
            )
            PromptType.LIMIT_REACHED -> Pair(
                context.getString(R.string.auto_translate_prompt_button_limit_reached_negative),
                LimitReachedNegativeListener(this, promptView, callback) as (Any?, Any?) -> Unit
            )
        }
        val negativeText = negativeButtonData.first as String
        val negativeListener = negativeButtonData.second as (Any?, Any?) -> Unit

        // Reported before the builder is created, so the PRESENTED decision is sent whatever
        // happens later in this method.
        AppContainer.getInstance().connectionState.onPermissionResult(AnalyticsListener.PermissionDecision.PRESENTED)

        val builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        builder.setTitle(titleSpannable)
        builder.setView(promptView)
        
        val layoutParams = DialogClickListener(0, positiveListener)
        builder.setPositiveButton(positiveText, layoutParams)
        
        val layoutParams2 = InvokingClickListener(negativeListener)
        builder.setNegativeButton(negativeText, layoutParams2)

        // No cancel handling is set and the dialog stays cancelable by default. Closing it with
        // back or an outside touch runs none of the four listeners, so the callback hears nothing
        // and reportUserChoice is not called.
        builder.create().show()
    }
}
