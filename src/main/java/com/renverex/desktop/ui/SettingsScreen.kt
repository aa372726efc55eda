/*
 * Lets the user pick playback and appearance options that are written straight to Prefs or I18n.
 * It also shows the player engine status, the account fetched through Repo.account, the device MAC
 * and key, and actions to switch playlist or log out. The local choice helper draws one row of
 * options with the current value as a filled button. After a set it bumps changes, so rows that
 * read Prefs are redrawn with the new selection.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.Repo
import com.renverex.desktop.player.Vlc
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun SettingsScreen(app: AppState) {
    val t = I18n.t
    // Prefs is no snapshot state: bumping this redraws the choices after a change.
    var changes by remember { mutableStateOf(0) }
    val account = rememberLoad { Repo.account() }
    // Generic over the stored value, and compares options to current with ==.
    @Composable fun <V> choice(label: String, options: List<Pair<String, V>>, current: V, set: (V) -> Unit) {
        // The bare read subscribes this row to the counter, so changes++ recomposes it and it
        // re-reads Prefs.
        changes
        // The selected option is a Button whose click does nothing, and the others are TextButtons
        // that call set.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.width(220.dp))
            options.forEach { (name, v) ->
                if (v == current) Button(onClick = {}) { Text(name) }
                else TextButton(onClick = { set(v); changes++ }) { Text(name) }
            }
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(t.settings, style = MaterialTheme.typography.titleLarge)
        Header(t.playback)
        choice(t.liveFormatLabel, listOf(t.mpegTs to "ts", t.hls to "m3u8"), Prefs.liveFormat) { Prefs.liveFormat = it }
        choice(t.autoplayLabel, listOf(t.on to true, t.off to false), Prefs.autoplayNext) { Prefs.autoplayNext = it }
        // Labels show a sample time in each style, and the stored value is only the 24-hour flag.
        choice(t.hourFormatLabel, listOf("23:00" to true, "11:00 PM" to false), Prefs.timeFormat24) { Prefs.timeFormat24 = it }
        // Each buffer value becomes its own label, for example 2500 shows as "2500 ms" and stores
        // 2500.
        choice(t.bufferSettingLabel, listOf(1000, 2500, 5000, 10000).map { "$it ms" to it }, Prefs.networkCachingMs) {
            Prefs.networkCachingMs = it
        }
        Text("${t.engineLabel}: " + if (Vlc.available) {
            // Only a source equal to that exact string is labelled bundled, and any other source
            // reads as installed.
            t.engineOk(Vlc.version, if (Vlc.source == "embebido") t.engineBundled else t.engineInstalled)
        } else t.engineMissing)
        Header(t.appearance)
        // The stored accent is its index in accentNames, and applyAccent applies it at once as
        // well as saving it.
        choice(t.accentLabel, t.accentNames.mapIndexed { i, n -> n to i }, Prefs.accentIndex) {
            Prefs.accentIndex = it
            applyAccent(it)
        }
        // The current value comes from I18n.lang and the change goes through I18n.set.
        choice(t.languageLabel, listOf("English" to "en", "Español" to "es"), I18n.lang) { I18n.set(it) }
        Header(t.myAccount)
        Loaded(account, t.loading) { a ->
            val u = a.userInfo
            // expDate is read as seconds and multiplied by 1000 for Date, in the default time
            // zone. A missing or non-numeric value shows "—".
            val expiry = u?.expDate?.toLongOrNull()?.let { SimpleDateFormat("yyyy-MM-dd").format(Date(it * 1000)) } ?: "—"
            Column {
                Text("${t.userLabel}: ${u?.username ?: "—"}")
                Text("${t.statusLabel}: ${u?.status ?: "—"}")
                Text("${t.expiresLabel}: $expiry")
            }
        }
        Header(t.deviceSection)
        Text("${t.macAddress}: ${DeviceRepo.getMac()}")
        Text("${t.deviceKey}: ${DeviceRepo.getKey()}")
        TextButton(onClick = { openInBrowser(DeviceRepo.getLoginUrl()) }) { Text(t.manageOnWeb) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons close the player before leaving for the playlists screen. Logout also
            // calls Repo.logout first.
            OutlinedButton(onClick = { app.closePlayer(); app.screen = Screen.Playlists }) { Text(t.switchPlaylist) }
            OutlinedButton(onClick = { app.closePlayer(); Repo.logout(); app.screen = Screen.Playlists }) { Text(t.logout) }
        }
        Header(t.about)
        Text("${t.appLabel}: Astro Play")
        Text("${t.versionLabel}: 1.0.0")
    }
}
