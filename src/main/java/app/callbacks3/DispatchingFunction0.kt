/*
 * Bundles several unrelated no-argument callbacks into one class: the integer kind fixed at
 * construction selects the behaviour, and target is cast to whatever type that branch expects, so
 * a mismatched pair fails with a ClassCastException. Every call goes through invoke, which
 * switches on kind. Most branches return Unit; the others return an iterator, a view model
 * factory, a boolean flag, or the radio notification (or null). The radio branch reads the
 * service's media session controller and builds a media-style notification with previous,
 * play/pause and next buttons. It posts that notification only on Android 13 and later, and only
 * when the notification permission is recorded as granted.
 */
package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.Manifest
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import app.account2.RegistrationFragment
import app.comments2.CommentsThreadFragment
import app.details.Event
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import hotspot.HotspotWelcomeFragment
import androidx.media.app.NotificationCompat.MediaStyle as CompactMediaStyle

/**
 * Implements () -> Any? so one instance can be passed wherever a plain lambda is expected; kind
 * and target are fixed for the instance's lifetime.
 */
class DispatchingFunction0(
    val kind: Int,
    val target: Any?
) : () -> Any? {
    /**
     * Each branch casts target itself. Any kind other than 0, 1, 2, 3, 5, 6 and 7, including 4,
     * reaches the else branch and is treated as a CommentsThreadFragment.
     */
    override fun invoke(): Any?
    {
        when(kind)
        {
            0 ->
            {
                // MainHandler.init() is called before MainHandler.mainHandler is read, so the work is posted to that handler
                // rather than run inline.
                MainHandler.init()
                val handler = MainHandler.mainHandler
                // The fragment goes to DispatchRunnable with kind 0; invoke returns Unit
                // immediately, before the posted work has run.
                handler.post(DispatchRunnable(0, target as BookReaderFragment))
                return Unit
            }
            1 ->
            {
                // Asks target for an iterator on every call, so nothing is cached between calls.
                return (target as Iterable<*>).iterator()
            }
            2 ->
            {
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(Event.DownloadRequested)
                return Unit
            }
            3 ->
            {
                val service = target as RadioService
                val mediaSession = service.mediaSession
                val controller = mediaSession.controller
                val metadata = controller.metadata
                val playbackState = controller.playbackState

                // The notification is built only when the controller has both metadata and a
                // playback state; otherwise the branch returns null and posts nothing.
                val notification = if (metadata != null && playbackState != null) {
                    // Only STATE_PLAYING yields the pause button. Paused, stopped, buffering and
                    // every other state yield the play button, so the button always offers the
                    // opposite of the current state.
                    val playPauseAction = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                        val playPauseLabel = service.getString(R.string.label_pause)

                        val playPauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
                            service,
                            PlaybackStateCompat.ACTION_PAUSE
                        )

                        NotificationCompat.Action(
                            R.drawable.ic_pause_black_24dp,
                            playPauseLabel,
                            playPauseIntent
                        )
                    } else {
                        val playPauseLabel = service.getString(R.string.label_play)

                        val playPauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
                            service,
                            PlaybackStateCompat.ACTION_PLAY
                        )

                        NotificationCompat.Action(
                            R.drawable.ic_play_arrow_black_24dp,
                            playPauseLabel,
                            playPauseIntent
                        )
                    }

                    val description = metadata.description
                    val builder = NotificationCompat.Builder(
                        service,
                        "com.evsanor.pressreader.android.channel_radio"
                    )
                    // mActions is the builder's own action list, so adding to it puts the buttons
                    // straight into the notification. The add order fixes their indices: previous
                    // 0, play/pause 1, next 2, which is what setShowActionsInCompactView(1) relies
                    // on.
                    val actions = builder.mActions

                    // Only the play/pause action (index 1) is shown in the compact view
                    val style = CompactMediaStyle()
                    style.setShowActionsInCompactView(1)
                    // The session token ties the notification to the media session so system media
                    // controls can follow that session.
                    style.setMediaSession(mediaSession.sessionToken)
                    // The stop intent is built but the style does not keep it
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        service,
                        PlaybackStateCompat.ACTION_STOP
                    )
                    builder.setStyle(style)

                    // Add the buttons
                    actions.add(
                        NotificationCompat.Action(
                            R.drawable.ic_skip_previous_black_24dp,
                            service.getString(R.string.radio_prev_article),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                service,
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            )
                        )
                    )

                    // Added second so that it lands at index 1, the compact-view slot.
                    actions.add(playPauseAction)

                    actions.add(
                        NotificationCompat.Action(
                            R.drawable.ic_skip_next_black_24dp,
                            service.getString(R.string.radio_next_article),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                service,
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            )
                        )
                    )

                    builder.setSmallIcon(R.drawable.logo_statusbar)
                    builder.setColor(service.resources.getColor(R.color.pressreader_main_green))
                    builder.setShowWhen(false)
                    // Tapping the notification body fires the controller's session activity
                    // intent.
                    builder.setContentIntent(controller.sessionActivity)
                    builder.setContentTitle(description.title)
                    builder.setContentText(description.subtitle)
                    // Public visibility on the lock screen
                    builder.setVisibility(1)

                    val iconBitmap = description.iconBitmap
                    // With no bitmap in the description, no large icon is set.
                    if (iconBitmap != null) {
                        builder.setLargeIcon(iconBitmap)
                    }

                    builder.build()
                } else {
                    null
                }
                // Below Android 13 nothing is posted here; the notification is still built and
                // returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Both the recorded permission and a non-null notification are required; a
                    // missing metadata or state therefore never reaches notify.
                    if (service.settingsStore.isGranted(Manifest.permission.POST_NOTIFICATIONS) && notification != null) {
                        // The fixed id 10001 means each post replaces the previous radio
                        // notification instead of adding another. A null notificationManager skips
                        // posting.
                        service.notificationManager?.notify(
                            10001,
                            notification
                        )
                    }
                }
                // Returned whether or not it was posted, and null when metadata or playback state
                // was missing.
                return notification
            }
            5 ->
            {
                @Suppress("UNCHECKED_CAST")
                (target as () -> Any?).invoke()
                return Unit
            }
            6 ->
            {
                return (target as RegistrationFragment).viewModelFactory
            }
            7 ->
            {
                // The !! throws NullPointerException if the factory has not been set yet.
                return (target as HotspotWelcomeFragment).viewModelFactory!!
            }
            else ->
            {
                // Missing arguments and a missing key both give false: getBoolean defaults to
                // false, and the elvis covers null arguments.
                return (target as CommentsThreadFragment).arguments?.getBoolean("newspaper_mode") ?: false
            }
        }
    }
}
