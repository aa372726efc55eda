/*
 * Builds the app's single undecorated window, restoring placement, position and size from Prefs
 * and writing them back on close. One remembered AppState and the window state are passed to
 * WindowContent. A LaunchedEffect keyed on app.playRequest consumes each request: it sets the boot
 * state and switches to floating unless the player was behind. It starts playback only if both
 * claims succeed.
 */
package com.renverex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.AstroTheme

/**
 * Jendela maximized/position default + simpan posisi/ukuran saat ditutup.
 */
object MainWindow {
  internal val content: @Composable ApplicationScope.() -> Unit = application@{
      val app = remember {
        AppState()
      }
      val restoreMax = Prefs.winMaximized
      val placement = if (restoreMax) WindowPlacement.Maximized else WindowPlacement.Floating
      // Integer.MIN_VALUE in either coordinate means no position was saved, so the platform picks
      // one.
      val position = if (Prefs.winX == Integer.MIN_VALUE || Prefs.winY == Integer.MIN_VALUE) WindowPosition.PlatformDefault else WindowPosition(Prefs.winX.dp, Prefs.winY.dp)
      // Saved sizes must exceed 500x400 or the 1360x820 default is used; e.g. a stored 480x900 is
      // ignored entirely.
      val size = if (Prefs.winW > 500 && Prefs.winH > 400) DpSize(Prefs.winW.dp, Prefs.winH.dp) else DpSize(1360.dp, 820.dp)
      val windowState = rememberWindowState(placement = placement, position = position, size = size)
      val iconPainter = painterResource("icon.png")
      fun saveWindowBounds() {
        // Any exception while writing prefs is discarded, so closing still reaches
        // exitApplication.
        runCatching {
          Prefs.winMaximized = windowState.placement == WindowPlacement.Maximized
          // Size and position are recorded only while floating, so a maximized close keeps the
          // last floating bounds for the next restore.
          if (windowState.placement == WindowPlacement.Floating) {
            Prefs.winW = windowState.size.width.value.toInt()
            Prefs.winH = windowState.size.height.value.toInt()
            val pos = windowState.position
            if (pos is WindowPosition.Absolute) {
              Prefs.winX = pos.x.value.toInt()
              Prefs.winY = pos.y.value.toInt()
            }
          }
        }
      }
      Window(onCloseRequest = { saveWindowBounds(); exitApplication() }, state = windowState, title = "Astro Play", icon = iconPainter, undecorated = true) {
        val isFullscreen = windowState.placement == WindowPlacement.Fullscreen
        AstroTheme { WindowContent(windowState, this, isFullscreen, this@application, app) }
        val request = app.playRequest
        LaunchedEffect(request) {
          app.playRequest?.let { pb ->
            val isLive = isLiveOf(pb)
            app.boot = AppState.BootStart(isLive)
            val wasBehind = app.playerBehind
            app.clearPlayerBehind(app.currentUrl)
            if (!wasBehind) {
              windowState.placement = WindowPlacement.Floating
            }
            val tryClaimClear = app.tryClaimClear()
            val tryClaimStart = app.tryClaimStart()
            if (tryClaimStart && tryClaimClear) {
              app.isLive = isLive
              app.title = pb.title
              app.currentUrl = pb.url
              if (pb.vodId != null) {
                app.vodId = pb.vodId
              }
              app.startPositionMs = pb.startPositionMs
              app.handToPlayer(pb.url, true)
            }
            // The request is cleared even when a claim fails, so a rejected request is dropped
            // rather than retried.
            app.playRequest = null
          }
        }
      }
  }
}
