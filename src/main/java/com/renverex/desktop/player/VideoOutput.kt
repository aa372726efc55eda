/*
 * Wraps a libVLC embedded player whose video goes to a callback surface instead of a native
 * window. Each decoded frame is copied into a Skia raster image and posted to the Swing thread as
 * the Compose state frame. Player events become Event values queued on an unlimited channel for
 * the UI side to read. play and release hand their player work to the player's own thread through
 * submit.
 */
package com.renverex.desktop.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.renverex.desktop.core.Prefs
import java.nio.ByteBuffer
import javax.swing.SwingUtilities
import kotlinx.coroutines.channels.Channel
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import uk.co.caprica.vlcj.factory.MediaPlayerFactory
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormat
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormatCallbackAdapter
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.RenderCallback
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.format.RV32BufferFormat

/** A libVLC player whose frames are drawn by Compose: [frame] is the latest one. */
class VideoOutput(factory: MediaPlayerFactory) {
    /**
     * Values sent from the libVLC listeners below; Time carries the last length reported by
     * lengthChanged, which is 0 until one arrives.
     */
    sealed interface Event {
        data class Buffering(val pct: Int) : Event
        data object Playing : Event
        data class Time(val positionMs: Long, val lengthMs: Long) : Event
        data object Finished : Event
        data object Error : Event
    }

    /** libVLC's events, read on the UI side: player calls must not run on libVLC's event thread. */
    val events = Channel<Event>(Channel.UNLIMITED)
    /**
     * Set from display through invokeLater, and back to null by play, so a new stream doesn't show
     * the previous stream's last frame.
     */
    var frame by mutableStateOf<ImageBitmap?>(null); private set
    private val player = factory.mediaPlayers().newEmbeddedMediaPlayer()
    /**
     * Written by the format callback when libVLC reports the video size, then read by display for
     * every frame.
     */
    private var width = 0
    private var height = 0
    private var length = 0L
    // Reused for each frame: Image.makeRaster copies the pixels.
    private var pixels = ByteArray(0)

    init {
        val format = object : BufferFormatCallbackAdapter() {
            // Asks libVLC for 32-bit RGB frames at the video's own size.
            override fun getBufferFormat(w: Int, h: Int): BufferFormat {
                width = w; height = h
                return RV32BufferFormat(w, h)
            }
        }
        val render = object : RenderCallback {
            override fun lock(mp: MediaPlayer) {}
            override fun unlock(mp: MediaPlayer) {}
            override fun display(mp: MediaPlayer, buffers: Array<ByteBuffer>, f: BufferFormat, dw: Int, dh: Int) {
                // 4 bytes per pixel: a 1280×720 frame needs 3,686,400 bytes; the array is
                // reallocated only when that size changes.
                if (pixels.size != width * height * 4) pixels = ByteArray(width * height * 4)
                // The duplicate is rewound so copying starts at byte 0 without moving the native
                // buffer's own position.
                buffers[0].duplicate().apply { rewind() }.get(pixels)
                // Rows are width * 4 bytes apart, and alpha is treated as opaque.
                val image = Image.makeRaster(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE), pixels, width * 4)
                // The conversion to an ImageBitmap and the state write both run on the Swing
                // thread.
                SwingUtilities.invokeLater { frame = image.toComposeImageBitmap() }
            }
        }
        player.videoSurface().set(factory.videoSurfaces().newVideoSurface(format, render, true))
        player.events().addMediaPlayerEventListener(object : MediaPlayerEventAdapter() {
            // trySend on an unlimited channel never blocks libVLC's thread; once release has
            // closed the channel, it simply fails.
            override fun buffering(mp: MediaPlayer, newCache: Float) { events.trySend(Event.Buffering(newCache.toInt())) }
            override fun playing(mp: MediaPlayer) { events.trySend(Event.Playing) }
            // Sends no event of its own; the length rides along on later Time events.
            override fun lengthChanged(mp: MediaPlayer, newLength: Long) { length = newLength }
            override fun timeChanged(mp: MediaPlayer, newTime: Long) { events.trySend(Event.Time(newTime, length)) }
            override fun finished(mp: MediaPlayer) { events.trySend(Event.Finished) }
            override fun error(mp: MediaPlayer) { events.trySend(Event.Error) }
        })
    }

    fun play(load: PlayerSession.Load, paused: Boolean = false) {
        frame = null
        // e.g. startMs 90500 gives :start-time=90.5; a start of 0 or less adds no start option.
        val options = listOfNotNull(
            ":network-caching=${Prefs.networkCachingMs}",
            load.startMs.takeIf { it > 0 }?.let { ":start-time=${it / 1000.0}" },
        )
        // On libVLC's own thread: starting new media right after an event must not wait on the UI thread.
        player.submit {
            if (paused) player.media().startPaused(load.url, *options.toTypedArray())
            else player.media().play(load.url, *options.toTypedArray())
        }
    }

    fun togglePause() = player.controls().pause()
    fun setVolume(v: Int) { player.audio().setVolume(v) }
    fun setMute(m: Boolean) { player.audio().setMute(m) }

    fun release() {
        // The channel is closed first, so events raised while the player stops are dropped, not
        // queued.
        events.close()
        player.submit {
            player.controls().stop()
            player.release()
        }
    }
}
