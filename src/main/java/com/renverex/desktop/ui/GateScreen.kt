/*
 * Checks the device status, then either moves the app on or shows a blocking message. On success
 * it goes to Home when logged in, or to Playlists otherwise. state stays null while checking;
 * Expired shows the MAC and key with a portal link, and any other failing result shows the
 * no-portal text.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.DeviceRepo.DeviceState
import com.renverex.desktop.data.Repo

/** The device licence gate: only the portal's Active or Trial answer lets the program go on. */
@Composable
fun GateScreen(app: AppState) {
    val t = I18n.t
    var attempt by remember { mutableStateOf(0) }
    var state by remember { mutableStateOf<DeviceState?>(null) }
    // Keyed on attempt, so each Retry reruns the check; resetting state to null first brings back
    // the checking message.
    LaunchedEffect(attempt) {
        state = null
        val s = refreshDeviceStatus()
        if (s is DeviceState.Active || s is DeviceState.Trial) {
            // On success state is left null, since the screen is replaced rather than redrawn.
            app.screen = if (Repo.isLoggedIn()) Screen.Home else Screen.Playlists
        } else {
            state = s
        }
    }
    when (state) {
        null -> Message(t.checkingDevice)
        DeviceState.Expired -> Message(
            t.subExpiredTitle, t.subExpiredMsg,
            "${t.macAddress}: ${DeviceRepo.getMac()}", "${t.deviceKey}: ${DeviceRepo.getKey()}",
        ) {
            Row {
                Button(onClick = { openInBrowser(DeviceRepo.getLoginUrl()) }) { Text(t.openWebPortal) }
                OutlinedButton(onClick = { attempt++ }) { Text(t.retry) }
            }
        }
        else -> Message(t.noPortalTitle, t.noPortalMsg) {
            OutlinedButton(onClick = { attempt++ }) { Text(t.retry) }
        }
    }
}
