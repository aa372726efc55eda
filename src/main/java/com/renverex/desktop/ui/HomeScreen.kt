/*
 * The main shell after login: a fixed 190 dp navigation column and a content area. section picks
 * which section composable fills the area, and detail overrides it while a movie or series is
 * open. The reload counter keys the whole area, so a catalog refresh rebuilds it and its loads.
 * HomeSection shows continue-watching tiles from History plus favourite movies and series;
 * favourites open a detail, and history tiles resume playback through resume.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.Favorites
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.data.Repo

@Composable
fun HomeScreen(app: AppState) {
    val t = I18n.t
    // null shows Settings.
    var section by remember { mutableStateOf<Section?>(Section.HOME) }
    // While non-null, the detail view replaces the section content; its back callback and any
    // navigation click set it back to null.
    var detail by remember { mutableStateOf<DetailNav?>(null) }
    // Bumped by Refresh catalog; see the key below.
    var reload by remember { mutableStateOf(0) }
    // Starts from the stored text, so an announcement dismissed before stays hidden until a
    // different text arrives.
    var dismissed by remember { mutableStateOf(Prefs.dismissedAnnounce) }
    // Runs once per entry into this screen, because the key never changes.
    LaunchedEffect(Unit) { Repo.warmCatalog() }
    // Indexed by Section.ordinal below, so the order must follow the declaration order of Section,
    // with one label per entry.
    val labels = listOf(t.navHome, t.navLive, t.navGuide, t.navMovies, t.navSeries, t.navSearch)
    Row(Modifier.fillMaxSize()) {
        Column(Modifier.width(190.dp).fillMaxHeight().background(Surface1).padding(8.dp)) {
            fun go(s: Section?) { section = s; detail = null }
            Section.entries.forEach { s -> NavItem(labels[s.ordinal], section == s) { go(s) } }
            NavItem(t.settings, section == null) { go(null) }
            Spacer(Modifier.weight(1f))
            // The cache is cleared first, then the counter change rebuilds everything inside
            // key(reload), so each section's loads run again against the emptied cache.
            TextButton(onClick = { Repo.clearCache(); reload++ }) { Text(t.refreshCatalog) }
            TextButton(onClick = { app.closePlayer(); app.screen = Screen.Playlists }) { Text(t.leavePlaylist) }
        }
        Column(Modifier.weight(1f).fillMaxHeight()) {
            // Read on each recomposition; a blank text, or one equal to the dismissed text, shows
            // no bar.
            val announce = DeviceRepo.getAnnouncement()
            if (announce.isNotBlank() && announce != dismissed) {
                Row(Modifier.fillMaxWidth().background(Surface2).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(announce, Modifier.weight(1f))
                    // Saving to Prefs keeps it dismissed; updating the local state hides the bar
                    // right away.
                    TextButton(onClick = { Prefs.dismissedAnnounce = announce; dismissed = announce }) { Text(t.ok) }
                }
            }
            val open: (DetailNav) -> Unit = { detail = it }
            key(reload) {
                when (val d = detail) {
                    is DetailNav.Movie -> MovieDetail(app, d) { detail = null }
                    is DetailNav.SeriesD -> SeriesDetail(app, d) { detail = null }
                    null -> when (section) {
                        Section.HOME -> HomeSection(app, open)
                        Section.LIVE -> LiveSection(app)
                        Section.GUIDE -> GuideSection(app)
                        Section.MOVIES -> MoviesSection(open)
                        Section.SERIES -> SeriesSection(open)
                        Section.SEARCH -> SearchSection(app, open)
                        null -> SettingsScreen(app)
                    }
                }
            }
        }
    }
}

@Composable
private fun NavItem(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(if (selected) Surface2 else Color.Transparent).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected item is marked in the accent colours.
        Box(Modifier.width(4.dp).height(40.dp).background(if (selected) brandGradientV else SolidColor(Color.Transparent)))
        Text(
            label, Modifier.padding(12.dp),
            color = if (selected) TextPrimary else TextMuted,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/** Plays a history entry again from its saved position. */
fun resume(app: AppState, r: RecentItem) {
    // Episodes build their URL from epId, falling back to the entry's id as text; every other type
    // is treated as a movie. Example: type "ep", epId null, id 42 gives episodeUrl("42", ext).
    val url = if (r.type == "ep") Repo.episodeUrl(r.epId ?: r.id.toString(), r.ext) else Repo.movieUrl(r.id, r.ext)
    // A one-item queue, started at the saved position.
    app.play(listOf(PlayItem(url, r.name, false, r.type, r.id, r.epId, r.ext, r.image, r.seriesId)), startPositionMs = r.positionMs)
}

@Composable
fun HomeSection(app: AppState, open: (DetailNav) -> Unit) {
    val t = I18n.t
    // Read only to subscribe: a History change recomposes this section, so continueWatching below
    // is fetched again.
    History.version.value
    val favVersion = Favorites.version.value
    // The favourites version keys both loads, so a change refilters the full catalog (category
    // null); while loading or on failure the rows are simply empty.
    val movies = rememberLoad(favVersion) { Repo.vodStreams(null).filter { it.streamId in Favorites.ids("movie") } }.data.orEmpty()
    val series = rememberLoad(favVersion) { Repo.seriesList(null).filter { it.seriesId in Favorites.ids("series") } }.data.orEmpty()
    val resumable = History.continueWatching()
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(t.continueWatching, style = MaterialTheme.typography.titleMedium)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Progress is an integer percent: positionMs 30 000 of durationMs 120 000 gives 3 000
            // 000 / 120 000 = 25%.
            items(resumable) { r ->
                Tile(r.name, r.image, "${r.positionMs * 100 / r.durationMs}%") { resume(app, r) }
            }
        }
        Text(t.myList, style = MaterialTheme.typography.titleMedium)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Movies come first, then series, in one shared row.
            items(movies) { m ->
                Tile(m.name ?: "", m.streamIcon, t.navMovies) {
                    open(detailOf(m))
                }
            }
            items(series) { s ->
                Tile(s.name ?: "", s.cover, t.navSeries) { open(detailOf(s)) }
            }
        }
    }
}

@Composable
fun Tile(title: String, image: String?, note: String? = null, onClick: () -> Unit) {
    // Fixed 140 dp width with a 140×200 dp poster; long titles end in an ellipsis after two lines.
    Column(Modifier.width(140.dp).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        NetImage(image, 140.dp, 200.dp)
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis)
        note?.let { Text(it, color = TextMuted) }
    }
}
