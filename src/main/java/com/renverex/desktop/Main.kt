/*
 * Starts the app: loads the repository and device data, applies the saved accent colour, warms up
 * VLC on a daemon thread so it cannot keep the process alive, then opens the main window.
 */
package com.renverex.desktop

import androidx.compose.ui.window.application
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.Repo
import com.renverex.desktop.player.Vlc
import com.renverex.desktop.ui.applyAccent
import kotlin.concurrent.thread

fun main() {
    Repo.init()
    DeviceRepo.init()
    applyAccent(Prefs.accentIndex)
    thread(isDaemon = true, name = "vlc-warmup") { Vlc.warmup() }
    application(content = MainWindow.content)
}
