/*
 * Draws the active player over the screens. PlayerHost chooses where: over the whole window when
 * not inline, or over the window rectangle an InlineSlot reported, shifted by the host's own
 * window origin. Without a playback engine it shows a message instead. Player owns a PlayerSession
 * that turns requests, jumps, and end or error events into loads for a VideoOutput. It shares
 * state with the app through AppState: mode, buffering, sleep timer, jump target and the window
 * placement to restore.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.player.PlayerSession
import com.renverex.desktop.player.VideoOutput
import com.renverex.desktop.player.VideoOutput.Event
import com.renverex.desktop.player.Vlc
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/** The player over the screens: inside [AppState.inlineSlot] when INLINE, else over the whole window. */
@Composable
fun PlayerHost(app: AppState, windowState: WindowState) {
    // Nothing is drawn without an active request.
    val req = app.activeRequest ?: return
    val slot = app.inlineSlot
    val inline = app.playerMode == PlayerMode.INLINE
    var origin by remember { mutableStateOf(Offset.Zero) }
    // Records where this host sits in the window, so the slot's window rectangle can be made
    // relative to it.
    Box(Modifier.fillMaxSize().onGloballyPositioned { origin = it.positionInWindow() }) {
        val area = when {
            !inline -> Modifier.fillMaxSize().pointerInput(Unit) {}
            // Inline with no reported slot: the player stays composed but takes no space.
            slot == null -> Modifier.size(0.dp)
            else -> with(LocalDensity.current) {
                // Example: slot.left 300 px with origin.x 40 px gives an x offset of 260 px; the
                // size converts from pixels to dp with the current density.
                Modifier.offset { IntOffset((slot.left - origin.x).roundToInt(), (slot.top - origin.y).roundToInt()) }
                    .size(slot.width.toDp(), slot.height.toDp())
            }
        }
        Box(area.background(Color.Black)) {
            val factory = Vlc.factory
            if (factory == null) Message(I18n.t.noEngine) { TextButton(onClick = { app.closePlayer() }) { Text(I18n.t.close) } }
            else Player(app, req, remember(factory) { VideoOutput(factory) }, inline, windowState)
        }
    }
}

@Composable
fun Player(app: AppState, req: PlayRequest, video: VideoOutput, inline: Boolean, windowState: WindowState) {
    val t = I18n.t
    // Remembered for this Player's lifetime, so it persists across new requests and holds the
    // queue and index.
    val session = remember { PlayerSession(app) }
    var failed by remember { mutableStateOf(false) }
    var muted by remember { mutableStateOf(false) }
    var volume by remember { mutableStateOf(Prefs.playerVolume) }
    // A null load means the session has nothing to play and is ignored; otherwise any earlier
    // failure text is cleared.
    fun load(l: PlayerSession.Load?, paused: Boolean = false) {
        if (l == null) return
        failed = false
        video.play(l, paused)
    }
    // On leaving, progress is saved before the output is released, and a window placement stored
    // on entering fullscreen is restored.
    DisposableEffect(video) {
        onDispose {
            session.save()
            video.release()
            app.prePlayerPlacement?.let { windowState.placement = it }
            app.prePlayerPlacement = null
        }
    }
    // Every new request restarts the session; it opens paused when autoplay is off.
    LaunchedEffect(req) { load(session.start(req), paused = !app.autoplay) }
    // jumpTo is reset to null before loading, so the same target can be set again later.
    LaunchedEffect(app.jumpTo) { app.jumpTo?.let { app.jumpTo = null; load(session.jump(it)) } }
    LaunchedEffect(app.sleepAtMs) {
        val at = app.sleepAtMs ?: return@LaunchedEffect
        // Setting a new sleepAtMs cancels this wait and starts another; a deadline already past
        // gives a delay that returns at once.
        delay(at - System.currentTimeMillis())
        app.closePlayer()
    }
    LaunchedEffect(video) {
        // Events are handled one at a time, in order, while this effect lives.
        for (e in video.events) when (e) {
            is Event.Buffering -> { app.playerBuffering = e.pct < 100; app.playerBufferPct = e.pct }
            // Volume and mute are applied again on each Playing event, so every loaded stream
            // starts with the current choices.
            Event.Playing -> { app.playerBuffering = false; video.setVolume(volume); video.setMute(muted) }
            is Event.Time -> session.progress(e.positionMs, e.lengthMs)
            // When an item ends, the session's next load is played, or the player closes if there
            // is none.
            Event.Finished -> session.ended()?.let(::load) ?: app.closePlayer()
            // On an error the session may offer another URL, played from position 0; without one
            // the failure text is shown and buffering stops.
            Event.Error -> session.fallback()?.let { load(PlayerSession.Load(it, 0)) } ?: run {
                failed = true
                app.playerBuffering = false
            }
        }
    }
    val title = app.playingItem?.title ?: app.title
    Column(Modifier.fillMaxSize()) {
        if (!inline) Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = Color.White)
            // Going back to the inline slot is offered only when the request started inline.
            if (req.inline) TextButton(onClick = { app.playerMode = PlayerMode.INLINE }) { Text(t.back) }
            TextButton(onClick = { app.closePlayer() }) { Text(t.close) }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            video.frame?.let { Image(it, title, Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
            when {
                failed -> Text(t.playError(title), color = Color.White)
                app.playerBuffering -> Text(t.bufferingPct(app.playerBufferPct), color = Color.White)
            }
            if (inline) TextButton(onClick = { app.expandPlayer() }, Modifier.align(Alignment.BottomEnd).background(Surface1)) {
                Text(t.expand)
            }
        }
        if (!inline) Row(Modifier.fillMaxWidth().background(Surface1).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Previous and Next are enabled only within the queue's bounds.
            TextButton(onClick = { load(session.previous()) }, enabled = session.index > 0) { Text(t.previous) }
            TextButton(onClick = { video.togglePause() }) { Text(t.playPause) }
            TextButton(onClick = { load(session.next()) }, enabled = session.index < session.items.lastIndex) { Text(t.next) }
            TextButton(onClick = { muted = !muted; video.setMute(muted) }) { Text((if (muted) "✓ " else "") + t.muteLabel) }
            // The slider value is rounded to a whole 0–100 volume, then applied and stored.
            Slider(volume.toFloat(), {
                volume = it.roundToInt()
                video.setVolume(volume)
                Prefs.playerVolume = volume
            }, Modifier.width(140.dp), valueRange = 0f..100f)
            Text(t.sleepTimer, Modifier.padding(start = 12.dp), color = TextMuted)
            // 0 switches the timer off; the others set a deadline, for example 15 gives now plus
            // 900 000 ms.
            listOf(0, 15, 30, 60).forEach { min ->
                TextButton(onClick = { app.sleepAtMs = if (min == 0) null else System.currentTimeMillis() + min * 60_000L }) {
                    Text(if (min == 0) t.off else "$min′")
                }
            }
            Box(Modifier.weight(1f))
            // Toggles fullscreen. The placement before entering is kept so leaving restores it, or
            // Floating is used if fullscreen began elsewhere.
            TextButton(onClick = {
                if (windowState.placement == WindowPlacement.Fullscreen) {
                    windowState.placement = app.prePlayerPlacement ?: WindowPlacement.Floating
                    app.prePlayerPlacement = null
                } else {
                    app.prePlayerPlacement = windowState.placement
                    windowState.placement = WindowPlacement.Fullscreen
                }
            }) { Text(t.fullscreen) }
        }
    }
}
