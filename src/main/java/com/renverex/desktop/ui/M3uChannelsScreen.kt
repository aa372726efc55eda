/*
 * Downloads an M3U playlist and lists its channels, narrowed by a group chip and a search field;
 * clicking a row plays the narrowed list starting at that channel.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import com.renverex.desktop.data.M3uParser
import com.renverex.desktop.data.PortalPlaylist

@Composable
fun M3uChannelsScreen(app: AppState, playlist: PortalPlaylist) {
    val t = I18n.t
    // Keyed on the URL; with a null URL the load is aborted by throwing with the network-error
    // text.
    val channels = rememberLoad(playlist.url) { M3uParser.download(playlist.url ?: error(t.networkError)) }
    // Index into groups below; 0 is the All chip.
    var group by remember { mutableStateOf(0) }
    var query by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { app.screen = Screen.Playlists }) { Text(t.back) }
            Text(playlist.name ?: t.playlistN(playlist.id), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            channels.data?.let { Text(t.nChannels(it.size), color = TextMuted) }
        }
        Loaded(channels, t.downloadingList, t::downloadListError) { all ->
            val groups = listOf(t.all) + all.mapNotNull { it.group }.distinct()
            Chips(groups, group) { group = it }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = { Text(t.searchChannel) })
            val shown = all.filter {
                (group == 0 || it.group == groups.getOrNull(group)) && it.name.contains(query.trim(), ignoreCase = true)
            }
            LazyColumn {
                itemsIndexed(shown) { i, c ->
                    ListRow(c.name, c.group, c.logo) {
                        // The queue is the filtered list, so moving to next or previous follows
                        // the current filter.
                        app.play(shown.map { PlayItem(it.url, it.name, true, "live", image = it.logo) }, i)
                    }
                }
            }
        }
    }
}
