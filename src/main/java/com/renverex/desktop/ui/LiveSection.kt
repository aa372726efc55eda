/*
 * Live TV browsing. LiveSection lists categories, the channels of the chosen one with their
 * current programme, and the inline player slot. GuideSection lists every channel, plays the
 * chosen one inline and shows its day listing, where finished programmes play back through a
 * timeshift URL. InlineSlot reports its window bounds into app.inlineSlot, which PlayerHost reads
 * to lay the inline player over it, and clears them when it leaves.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.LiveStream
import com.renverex.desktop.data.Repo
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun LiveSection(app: AppState) {
    val t = I18n.t
    // Categories that are still loading or failed just give an empty list; only the channel list
    // shows errors.
    val cats = rememberLoad { Repo.liveCategories() }.data.orEmpty()
    // Holds a categoryId; null means all channels.
    var cat by remember { mutableStateOf<String?>(null) }
    // Keyed on cat, so picking a category reloads the channel list.
    val channels = rememberLoad(cat) { Repo.liveStreams(cat) }
    Row(Modifier.fillMaxSize().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        LazyColumn(Modifier.width(200.dp).fillMaxHeight()) {
            item { Text(t.categories, style = MaterialTheme.typography.titleMedium) }
            // The ▸ prefix marks the current choice.
            item { ListRow(if (cat == null) "▸ ${t.allChannels}" else t.allChannels) { cat = null } }
            items(cats) { c ->
                val name = c.categoryName ?: ""
                ListRow(if (cat == c.categoryId) "▸ $name" else name) { cat = c.categoryId }
            }
        }
        Box(Modifier.weight(1f).fillMaxHeight()) {
            Loaded(channels, t.loadingChannels, { t.channelsLoadError }) { list ->
                if (list.isEmpty()) Message(t.noChannels)
                else LazyColumn {
                    itemsIndexed(list) { i, s ->
                        val now by produceState(EpgNowCache.peek(s.streamId), s.streamId) { value = EpgNowCache.now(s.streamId) }
                        // The whole shown list goes to the player with the clicked index.
                        ListRow(s.name ?: "", now?.title ?: "", s.streamIcon) { app.playInline(list.map(::liveItem), i) }
                    }
                }
            }
        }
        Column(Modifier.weight(1.3f), verticalArrangement = Arrangement.spacedBy(8.dp)) { InlineSlot(app) }
    }
}

/** The 16:9 slot the inline player sits over, with its title and buttons; leaving it closes an inline player. */
@Composable
private fun InlineSlot(app: AppState) {
    val t = I18n.t
    // On leaving, the slot is cleared so PlayerHost sizes an inline player to zero, and an inline
    // player is closed; a player in another mode keeps running.
    DisposableEffect(Unit) {
        onDispose {
            app.inlineSlot = null
            if (app.playerMode == PlayerMode.INLINE) app.closePlayer()
        }
    }
    Box(
        Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black)
            .onGloballyPositioned { app.inlineSlot = it.boundsInWindow() },
        contentAlignment = Alignment.Center,
    ) {
        // The hint shows only while nothing plays; the player itself is drawn by PlayerHost over
        // this black box.
        if (app.playingItem == null) Text(t.playSlotHint, color = TextMuted)
    }
    app.playingItem?.let { Text(it.title, style = MaterialTheme.typography.titleMedium) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { app.expandPlayer() }) { Text(t.fullscreen) }
        OutlinedButton(onClick = { app.closePlayer() }) { Text(t.stop) }
    }
}

@Composable
fun GuideSection(app: AppState) {
    val t = I18n.t
    val channels = rememberLoad { Repo.liveStreams(null) }
    var selected by remember { mutableStateOf<LiveStream?>(null) }
    Row(Modifier.fillMaxSize().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Box(Modifier.width(260.dp).fillMaxHeight()) {
            Loaded(channels, t.loadingChannels, { t.channelsLoadError }) { list ->
                LazyColumn {
                    itemsIndexed(list) { i, s ->
                        ListRow(s.name ?: "", image = s.streamIcon) { selected = s; app.playInline(list.map(::liveItem), i) }
                    }
                }
            }
        }
        val s = selected
        // The slot exists only once a channel is chosen, so before that an inline player has no
        // bounds.
        if (s == null) Message(t.selectChannelHint)
        else Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            InlineSlot(app)
            Text("${t.todayGuide} · ${s.name ?: ""}", style = MaterialTheme.typography.titleMedium)
            // Keyed on the channel, so choosing another reloads its listing.
            val day = rememberLoad(s.streamId) { EpgDayCache.get(s.streamId) }
            val fmt = SimpleDateFormat(Prefs.hourPattern())
            Loaded(day, t.loadingGuide) { listings ->
                if (listings.isEmpty()) Message(t.noGuide)
                else LazyColumn {
                    items(listings) { l ->
                        val start = l.startTs?.toLongOrNull() ?: 0L
                        val stop = l.stopTs?.toLongOrNull() ?: 0L
                        val times = "${fmt.format(Date(start * 1000))} – ${fmt.format(Date(stop * 1000))}"
                        val past = stop * 1000 < System.currentTimeMillis()
                        ListRow(l.title ?: "", if (past) "$times · ${t.playAction}" else times) {
                            // Only past programmes react to a click. The timeshift length is whole
                            // minutes: start 1 000 and stop 4 600 give 3 600 s / 60 = 60. The
                            // title falls back to the channel name.
                            if (past) app.play(listOf(PlayItem(
                                Repo.timeshiftUrl(s.streamId, start, ((stop - start) / 60).toInt()),
                                l.title ?: s.name ?: "", false, "timeshift", s.streamId, image = s.streamIcon,
                            )))
                        }
                    }
                }
            }
        }
    }
}
