/*
 * Shows the device's portal playlists and opens the one picked. Links that carry both a username
 * and a password are logged into with Repo.loginXtreamDirect, which leads Home on success; any
 * other link goes straight to the M3U channel screen. A locked playlist is first stored in pinFor,
 * which brings up PinDialog, and open runs only after DeviceRepo.verifyPin accepts the PIN. status
 * carries the connecting and failure text and is shown above the list.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.LoginResult
import com.renverex.desktop.data.PortalPlaylist
import com.renverex.desktop.data.Repo
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Server, username and password of a playlist URL that carries both credentials (Xtream); null for M3U. */
fun xtreamLogin(url: String): Triple<String, String, String>? {
    // A URL okhttp cannot parse yields null, so it is treated as M3U rather than failing.
    val u = url.toHttpUrlOrNull() ?: return null
    // Both query parameters must be present; a link with only one of them still counts as M3U.
    val user = u.queryParameter("username") ?: return null
    val pass = u.queryParameter("password") ?: return null
    val server = u.newBuilder().query(null).encodedPath(u.encodedPath.substringBeforeLast('/') + "/").build()
    return Triple(server.toString().trimEnd('/'), user, pass)
}

@Composable
fun PlaylistsScreen(app: AppState) {
    val t = I18n.t
    val scope = rememberCoroutineScope()
    // lists.reload() re-runs this same fetch, for the refresh, retry and "added" buttons below.
    val lists = rememberLoad { DeviceRepo.playlists() }
    var status by remember { mutableStateOf<String?>(null) }
    var pinFor by remember { mutableStateOf<PortalPlaylist?>(null) }

    // Shared by the row click and the PIN dialog's onOk, so locked and unlocked playlists open the
    // same way.
    fun open(p: PortalPlaylist) {
        // A playlist without a URL does nothing on click.
        val url = p.url ?: return
        val login = xtreamLogin(url) ?: run { app.screen = Screen.M3uChannels(p); return }
        // Set before the coroutine starts, so the message shows while the login is still running.
        status = t.connectingTo(p.name ?: t.playlistN(p.id))
        scope.launch {
            // Ok navigates and yields null, which skips the prefix and clears the status. Every
            // other result gets "loginFailedTitle: " in front of its text.
            status = when (val r = Repo.loginXtreamDirect(login.first, login.second, login.third)) {
                LoginResult.Ok -> { app.screen = Screen.Home; null }
                LoginResult.BadCredentials -> t.badCreds
                LoginResult.Expired -> t.listAccountExpired
                LoginResult.Disabled -> t.listAccountDisabled
                is LoginResult.Error -> r.message
            }?.let { "${t.loginFailedTitle}: $it" }
        }
    }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row {
            Text(t.myPlaylists, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            TextButton(onClick = { lists.reload() }) { Text(t.refresh) }
            TextButton(onClick = { openInBrowser(DeviceRepo.getLoginUrl()) }) { Text(t.managePlaylistsWeb) }
        }
        Text(t.playlistsManagedMsg, color = TextMuted)
        status?.let { Text(it) }
        Loaded(lists, t.loadingPlaylists, t::playlistsLoadError) { r ->
            when (r) {
                DeviceRepo.PlaylistsResult.Expired -> Message(t.subExpiredTitle, t.subExpiredMsg)
                is DeviceRepo.PlaylistsResult.Error -> Message(t.playlistsLoadError(r.message)) {
                    TextButton(onClick = { lists.reload() }) { Text(t.retry) }
                }
                is DeviceRepo.PlaylistsResult.Ok -> if (r.playlists.isEmpty()) {
                    Message(t.noPlaylistsYet, t.addPlaylistMsg) {
                        Button(onClick = { lists.reload() }) { Text(t.addedRefresh) }
                    }
                } else LazyColumn {
                    items(r.playlists) { p ->
                        val kind = if (p.url?.let(::xtreamLogin) != null) t.xtreamKind else t.m3uKind
                        ListRow(p.name ?: t.playlistN(p.id), if (p.isLocked) "$kind · ${t.pinLockedTitle}" else kind) {
                            // A locked playlist only records pinFor here, and the dialog at the
                            // bottom takes over from there.
                            if (p.isLocked) pinFor = p else open(p)
                        }
                    }
                }
            }
        }
    }
    // Both callbacks clear pinFor, which removes the dialog and drops its remembered PIN state, so
    // the next one starts empty.
    pinFor?.let { p -> PinDialog(p, onDismiss = { pinFor = null }, onOk = { pinFor = null; open(p) }) }
}

/**
 * Holds its own PIN text and verifying/wrong flags, and calls onOk only once the repo accepts the
 * PIN.
 */
@Composable
private fun PinDialog(p: PortalPlaylist, onDismiss: () -> Unit, onOk: () -> Unit) {
    val t = I18n.t
    val scope = rememberCoroutineScope()
    var pin by remember { mutableStateOf("") }
    var verifying by remember { mutableStateOf(false) }
    var wrong by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(t.pinLockedTitle) },
        text = {
            Column {
                // Editing the PIN hides any earlier "wrong" message.
                OutlinedTextField(pin, { pin = it; wrong = false }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                if (verifying) Text(t.verifying)
                if (wrong) Text(t.pinWrong, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            TextButton(enabled = !verifying && pin.isNotEmpty(), onClick = {
                verifying = true
                scope.launch {
                    val ok = DeviceRepo.verifyPin(p.id, pin)
                    // Cleared before onOk, so a refused PIN leaves the dialog ready for another
                    // try.
                    verifying = false
                    if (ok) onOk() else wrong = true
                }
            }) { Text(t.enter) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(t.cancel) } },
    )
}
