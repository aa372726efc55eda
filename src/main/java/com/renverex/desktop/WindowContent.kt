/*
 * Lays out the window's content inside the theme: a custom title bar above a box that shows the
 * screen AppState has chosen, with the player host drawn on top of that screen. The title bar is a
 * draggable strip with its own minimize, maximize/restore and close buttons. Its close button
 * sends a window-closing event, so the window's close-request handler runs exactly as it would for
 * a system close. isLiveOf reads the live flag from a play request's item.
 */
package com.renverex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.BgGradient
import com.renverex.desktop.ui.GateScreen
import com.renverex.desktop.ui.HomeScreen
import com.renverex.desktop.ui.I18n
import com.renverex.desktop.ui.M3uChannelsScreen
import com.renverex.desktop.ui.PlayRequest
import com.renverex.desktop.ui.PlayerHost
import com.renverex.desktop.ui.PlaylistsScreen
import com.renverex.desktop.ui.Screen
import com.renverex.desktop.ui.Surface1
import com.renverex.desktop.ui.TextPrimary
import java.awt.event.WindowEvent

/** Whether the request opens on a live item. */
fun isLiveOf(request: PlayRequest): Boolean = request.item.live

/** The window's own title bar (hidden in fullscreen), the current screen and the player over it. */
@Composable
fun WindowContent(
    windowState: WindowState,
    frame: FrameWindowScope,
    isFullscreen: Boolean,
    @Suppress("UNUSED_PARAMETER") applicationScope: ApplicationScope,
    app: AppState,
) {
    // Text in everything below uses TextPrimary unless a composable sets its own colour.
    CompositionLocalProvider(LocalContentColor provides TextPrimary) {
        Column(Modifier.fillMaxSize().background(BgGradient)) {
            // In fullscreen the title bar is left out, so the content box takes the whole height.
            if (!isFullscreen) TitleBar(windowState, frame)
            // weight(1f) gives the box all the height the title bar leaves.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Every screen gets the shared AppState; M3uChannels also carries the playlist it
                // shows.
                when (val s = app.screen) {
                    Screen.Gate -> GateScreen(app)
                    Screen.Playlists -> PlaylistsScreen(app)
                    is Screen.M3uChannels -> M3uChannelsScreen(app, s.playlist)
                    Screen.Home -> HomeScreen(app)
                }
                // Composed after the screen in the same Box, so the player host is drawn over it.
                PlayerHost(app, windowState)
            }
        }
    }
}

@Composable
private fun TitleBar(state: WindowState, frame: FrameWindowScope) = with(frame) {
    val t = I18n.t
    val maximized = state.placement == WindowPlacement.Maximized
    // This lambda captures the maximized value read above. The pointerInput below is keyed on
    // maximized, so its double-tap handler is rebuilt whenever the placement changes and never
    // flips from a stale value.
    val toggleMaximize = {
        state.placement = if (maximized) WindowPlacement.Floating else WindowPlacement.Maximized
    }
    WindowDraggableArea(
        Modifier.fillMaxWidth().height(36.dp).background(Surface1)
            .pointerInput(maximized) { toggleMaximizeOnDoubleTap(toggleMaximize) }
    ) {
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Astro Play", Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
            // Only minimizes; the placement stays as it was, so restoring returns to the same
            // maximized or floating state.
            TextButton(onClick = { state.isMinimized = true }) { Text(t.minimize) }
            TextButton(onClick = toggleMaximize) { Text(if (maximized) t.restore else t.maximize) }
            // Through the close request, so the window saves its bounds before it exits.
            TextButton(onClick = { window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSING)) }) { Text(t.close) }
        }
    }
}
