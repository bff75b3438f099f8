/*
 * Hosts the radio player screen. It reads the issue and listen source from its arguments, builds
 * the page preview, wires the playback buttons and seek bar to the view model, and starts
 * collectors for state, progress and view actions on the view lifecycle. Button presses reach the
 * view model as RadioAction; lifecycle, setup and start events reach it as PlaybackAction.
 * Text-to-speech data is checked and installed through a chain of activity results, with dialogs
 * when a step fails.
 */
package app.radio2

import app.analytics3.AnalyticsListener
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.auth.CancelOrRunClickListener
import app.callbacks7.Runnable2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.MultiActionClickListener
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import app.callbacks3.DialogClickListener2
import app.callbacks3.NoOpTouchListener
import app.ui.dispatch.ActionRunnable
import app.easing.ArticleChangedEvent
import app.fragments.BaseBindingFragment
import kotlinx.coroutines.launch
import app.media.core.RadioViewModels
import app.callback.CallbackDispatcher
import app.puzzles.StoreLambda
import app.ui2.OrderHelper
import app.arguments.show

class RadioFragment : BaseBindingFragment<FragmentRadioBinding>(), Runnable2 {

    /**
     * Backs the player property, which outside code reads and writes; onDestroy disposes its
     * disposables and clears its pending callback.
     */
    private var orderHelper: OrderHelper? = null
    /**
     * Set in bindView only when an activity is present, so it stays null otherwise.
     */
    var radioPreview: RadioPagePreview? = null
    var articlePreviewImage: ImageView? = null
    var pageHelper: ArticleChangedEvent? = null

    /** The view model and the order helper under the names the view-state collector uses. */
    val radioViewModel: RadioPlayerViewModel get() = viewModel

    var player: OrderHelper?
        get() = orderHelper
        set(value) { orderHelper = value }

    /** The preview and its image under the names the playback-state collector reads them by. */
    val pagePreview: RadioPagePreview? get() = radioPreview

    var previewImageView: ImageView?
        get() = articlePreviewImage
        set(value) { articlePreviewImage = value }

    /**
     * Created lazily from RadioViewModels on first access.
     */
    val viewModel: RadioPlayerViewModel by lazy { RadioViewModels.viewModel() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRadioBinding
        get() = FragmentRadioBinding::inflate

    override fun bindView(binding: FragmentRadioBinding) {
        val issueCid = argsBundle.getString("issue_cid")
        val issueDate = argsBundle.getString("issue_date")
        // A missing source, or a name that is not an EventSource constant, falls back to HomeFeed,
        // because runCatching turns the exception from valueOf into null.
        val listenSource = argsBundle.getString("listen_source")
            ?.let { runCatching { AnalyticsListener.EventSource.valueOf(it) }.getOrNull() }
            ?: AnalyticsListener.EventSource.HomeFeed

        // The base sizes are read from the freshly inflated layout before the insets listener is
        // installed, so the listener always adds insets to the layout's own values.
        val baseHeight = binding.toolbar.layoutParams.height
        val baseTopMargin = (binding.radioContent.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val baseBottomPadding = binding.radioToolbar.paddingBottom

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.root, PreviewInsetsListener(
            binding = binding,
            baseBottomPadding = baseBottomPadding,
            baseHeight = baseHeight,
            baseTopMargin = baseTopMargin
        ))

        // Playback starts at once only when both the issue id and the date are present.
        if (!(issueCid == null || issueDate == null)) {
            sendEvent(PlaybackAction.Play(issueCid, issueDate, listenSource))
        }

        val activity = activity
        if (activity != null) {
            // Without an issue id, the home-feed variant of the preview is used.
            val pagePreview = if (issueCid == null) HomeFeedRadioPagePreview(activity) else RadioPagePreview(activity)
            radioPreview = pagePreview
            pagePreview.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            (binding.articlePreviewSwitcher.parent as? ViewGroup)?.addView(radioPreview, 0)
        }

        articlePreviewImage = binding.root.findViewById(R.id.article_preview_image)

        binding.radioToolbar.show()
        binding.playbackControls.setBuffering(false)

        binding.radioToolbarToc.setOnClickListener(app.article2.ButtonClickHandler(6, this))
        binding.radioToolbarClose.setOnClickListener(RouterClickListener(this))
        binding.playbackControls.run {
            setOnPlayClickListener { sendAction(RadioAction.PlayPause) }
            setOnNextClickListener { sendAction(RadioAction.Next) }
            setOnPrevClickListener { sendAction(RadioAction.Previous) }
            setOnSkipForwardClickListener { sendAction(RadioAction.FastForward) }
            setOnRewindClickListener { sendAction(RadioAction.Rewind) }
            setOnSpeedClickListener { sendAction(RadioAction.Speed) }
        }

        binding.radioPlaybackProgress.setOnSeekBarChangeListener(SeekBarListener(this))

        binding.root.setOnTouchListener(NoOpTouchListener())

        val state = viewModel.state
        val stateOwner = viewLifecycleOwner
        // All three collectors run in the view lifecycle owner's scope, so they are cancelled with
        // the view rather than with the fragment; the view-action collector uses
        // collectWhenResumed instead of collect.
        stateOwner.lifecycleScope.launch { PlaybackStateCollector(stateOwner, state, this@RadioFragment).collect() }
        val speedFlow = viewModel.progressFlow
        val speedOwner = viewLifecycleOwner
        speedOwner.lifecycleScope.launch { ProgressCollector(speedOwner, speedFlow, this@RadioFragment).collect() }
        val actions = viewModel.actionsFlow
        val actionsOwner = viewLifecycleOwner
        actionsOwner.lifecycleScope.launch { ViewStateCollector(actionsOwner, actions, this@RadioFragment).collectWhenResumed() }

        with(viewModel) {
            session.observe(viewLifecycleOwner, Observer { CallbackDispatcher(5, this@RadioFragment).invoke(it) })
            download.observe(viewLifecycleOwner, Observer { StoreLambda(8, this@RadioFragment).invoke(it) })
        }

        // Init carries the whole argument bundle and is sent only after the collectors and
        // observers are attached.
        sendEvent(PlaybackAction.Init(argsBundle))
    }

    /** Leaves the player: playback exits and the fragment is popped. */
    override fun finish2() {
        sendEvent(PlaybackAction.Exit)
        findParentRouter()?.popBackStack()
    }

    /**
     * Sends lifecycle, setup and start events to handleRadioViewAction; button presses go through
     * sendAction to handleRadioAction instead.
     */
    fun sendEvent(action: PlaybackAction) {
        viewModel.handleRadioViewAction(action)
    }

    /** The TTS-language dialog's "use English" choice: the player goes on with what it has. */
    fun updatePlayer() {
        sendEvent(PlaybackAction.Update())
    }

    fun sendAction(action: RadioAction) {
        viewModel.handleRadioAction(action)
    }

    fun handleAction(action: RadioAction) = sendAction(action)

    /**
     * Sends TtsSetup and then launches the system installer for TTS data, whose result returns to
     * onActivityResult under requestCode. If no activity handles the intent, the error is logged
     * and a non-cancelable error dialog offers only Cancel.
     */
    fun installTtsData(requestCode: Int) {
        val intent = Intent()
        intent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
        try {
            sendAction(RadioAction.TtsSetup)
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            val logger = logging.Logger.Forest
            logger.tag("RadioFragment")
            logger.e(e)
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.error_tts_not_supported)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel), app.radio2.DialogClickListener(0, this))
                .show()
        }
    }

    /**
     * Does nothing once the activity is gone. Otherwise it shows a non-cancelable, untitled
     * dialog: Cancel runs negativeAction, the positive button runs positiveAction, and the neutral
     * button goes through CancelOrRunClickListener with neutralAction.
     */
    fun showDialog(
        message: String?,
        positiveText: String?,
        neutralText: String?,
        positiveAction: Runnable?,
        negativeAction: Runnable?,
        neutralAction: ActionRunnable?,
    ) {
        if (isActivityGone) {
            return
        }
        AlertDialog.Builder(requireActivity())
            .setTitle(null)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(getString(R.string.btn_cancel),
                DialogClickListener2(2, negativeAction))
            .setPositiveButton(positiveText,
                DialogClickListener2(2, positiveAction))
            .setNeutralButton(neutralText,
                CancelOrRunClickListener(1, neutralAction))
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // These steps form the TTS chain. 10001 launches a TTS data check under 10002. Under
        // 10002, a passing check sends TtsReady; otherwise a dialog offers installTtsData(10000),
        // and Cancel finishes the player. Under 10000, TtsReady is sent whatever the resultCode.
        // Every other code only reaches super.
        when {
            requestCode == 10000 -> {
                sendEvent(PlaybackAction.TtsReady())
            }
            requestCode == 10001 -> {
                try {
                    startActivityForResult(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 10002)
                } catch (e: Throwable) {
                    logging.Logger.e(e)
                }
            }
            requestCode == 10002 -> if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                sendEvent(PlaybackAction.TtsReady())
            } else {
                showDialog(
                    getString(R.string.tts_not_installed),
                    getString(R.string.btn_ok),
                    null,
                    Runnable { installTtsData(10000) },
                    Runnable { finish2() },
                    null
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        RadioViewModels.component
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is cleaned up before Destroy reaches the view model; a null helper skips
        // straight to Destroy.
        orderHelper
            ?.run {
                disposables.dispose()
                pendingCallback = null
            }

        sendEvent(PlaybackAction.Destroy)
    }

    override fun run() {
        // When run as a Runnable2, this fragment stops playback.
        sendAction(RadioAction.Stop)
    }

    companion object {
        /**
         * Writes unpadded minutes and two-digit seconds. For example, 125 gives 2 and 5, so
         * "2:05"; 3600 gives "60:00", because minutes never roll over into hours.
         */
        fun formatTime(totalSeconds: Int): String {
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            val sb = StringBuilder()
            sb.append(minutes)
            if (seconds < 10) {
                sb.append(":0")
            } else {
                sb.append(':')
            }
            sb.append(seconds)
            return sb.toString()
        }
    }
}
