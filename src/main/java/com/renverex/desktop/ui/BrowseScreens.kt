/*
 * Builds the movie and series browsing screens and their detail pages. MoviesSection and
 * SeriesSection both go through Browse, which loads the categories, puts an all-titles entry at
 * index 0, and reloads the titles whenever the chosen category changes; tapping a tile passes a
 * DetailNav to the caller. MovieDetail and SeriesDetail load their info by id, offer play or
 * resume from the position History saved, and hand PlayItems to AppState.play. MyListButton and
 * resumable are helpers shared by both detail pages.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renverex.desktop.data.Category
import com.renverex.desktop.data.Favorites
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.data.Repo
import com.renverex.desktop.data.TmdbInfo
import kotlinx.coroutines.launch

/**
 * Movie tiles use the stream icon as their picture; a null name shows as an empty label.
 */
@Composable
fun MoviesSection(open: (DetailNav) -> Unit) {
    val t = I18n.t
    Browse({ Repo.vodCategories() }, { Repo.vodStreams(it) }, t.loadingMovies, t.noMovies) { list ->
        items(list) { m ->
            Tile(m.name ?: "", m.streamIcon) { open(detailOf(m)) }
        }
    }
}

/**
 * Series tiles use the series cover as their picture.
 */
@Composable
fun SeriesSection(open: (DetailNav) -> Unit) {
    val t = I18n.t
    Browse({ Repo.seriesCategories() }, { Repo.seriesList(it) }, t.loadingSeries, t.noSeries) { list ->
        items(list) { s -> Tile(s.name ?: "", s.cover) { open(detailOf(s)) } }
    }
}

/** Categories (all + each) over a grid of the chosen one's titles. */
@Composable
private fun <T> Browse(
    categories: suspend () -> List<Category>,
    titles: suspend (String?) -> List<T>,
    loadingText: String,
    emptyText: String,
    grid: androidx.compose.foundation.lazy.grid.LazyGridScope.(List<T>) -> Unit,
) {
    val t = I18n.t
    val cats = rememberLoad { categories() }
    // An index into ids, not a category id; 0 is the all-titles entry.
    var cat by remember { mutableStateOf(0) }
    // ids[0] is null, which the loader receives as no category; e.g. with categories A and B, ids
    // is [null, A, B], and cat 2 loads B.
    val ids = listOf<String?>(null) + cats.data.orEmpty().map { it.categoryId }
    // Keyed on the chosen id, so picking another category starts a new load.
    val list = rememberLoad(ids[cat]) { titles(ids[cat]) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Chips(listOf(t.allCatalog) + cats.data.orEmpty().map { it.categoryName ?: "" }, cat) { cat = it }
        // The count appears only once the titles have loaded.
        list.data?.let { Text(t.nTitles(it.size), color = TextMuted) }
        Loaded(list, loadingText) { items ->
            if (items.isEmpty()) Message(emptyText)
            else LazyVerticalGrid(GridCells.Adaptive(150.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) { grid(items) }
        }
    }
}

@Composable
private fun DetailFrame(title: String, image: String?, onBack: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = onBack) { Text(I18n.t.back) }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            NetImage(image, 200.dp, 290.dp)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(title, style = MaterialTheme.typography.titleLarge)
                content()
            }
        }
    }
}

@Composable
fun MovieDetail(app: AppState, d: DetailNav.Movie, onBack: () -> Unit) {
    val t = I18n.t
    val scope = rememberCoroutineScope()
    val info = rememberLoad(d.id) { Repo.vodInfo(d.id) }
    // Read only for its effect: it ties this composable to History changes, so the saved position
    // below is read again.
    History.version.value
    val saved = History.positionFor("movie", d.id)?.resumable()
    // Plays a one-item list whose URL is built from the movie's id and extension.
    fun play(fromMs: Long) = app.play(
        listOf(PlayItem(Repo.movieUrl(d.id, d.ext), d.name, false, "movie", d.id, ext = d.ext, image = d.image)),
        startPositionMs = fromMs,
    )
    DetailFrame(d.name, d.image, onBack) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (saved != null) {
                // The percentage of the saved length, e.g. 1,800,000 of 6,000,000 ms shows 30.
                Button(onClick = { play(saved.positionMs) }) { Text(t.resumePct((saved.positionMs * 100 / saved.durationMs).toInt())) }
                OutlinedButton(onClick = { play(0) }) { Text(t.fromStart) }
            } else Button(onClick = { play(0) }) { Text(t.playAction) }
            MyListButton("movie", d.id)
            val i = info.data?.info
            // The trailer button appears only after the info has loaded with a tmdb_id that parses
            // as a number.
            i?.tmdbId?.toLongOrNull()?.let { tmdb ->
                OutlinedButton(onClick = {
                    scope.launch {
                        // The year is the first four characters of the release date; a rating that
                        // won't parse becomes 0.0.
                        openTrailer(TmdbInfo(tmdb, false, null, d.image, i.plot, i.rating?.toDoubleOrNull() ?: 0.0, i.releaseDate?.take(4)))
                    }
                }) { Text(t.trailer) }
            }
        }
        Loaded(info, t.loading) { vi ->
            val i = vi.info
            Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(listOfNotNull(i?.genre, i?.rating?.let { "★ $it" }, i?.releaseDate?.take(4)).joinToString(" · "), color = TextMuted)
                Text(i?.plot ?: "")
            }
        }
    }
}

@Composable
fun SeriesDetail(app: AppState, d: DetailNav.SeriesD, onBack: () -> Unit) {
    val t = I18n.t
    val info = rememberLoad(d.id) { Repo.seriesInfo(d.id) }
    var season by remember { mutableStateOf<String?>(null) }
    DetailFrame(d.name, d.cover, onBack) {
        MyListButton("series", d.id)
        Loaded(info, t.loadingEpisodes, { t.seriesLoadError }) { si ->
            val seasons = si.episodes.keys.sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }
            // With no season chosen yet, the first season is used; current is null when the series
            // has no seasons.
            val current = season ?: seasons.firstOrNull()
            val episodes = si.episodes[current].orEmpty()
            Text(listOfNotNull(si.info?.genre, si.info?.rating?.let { "★ $it" }, t.seasonsCount(seasons.size)).joinToString(" · "), color = TextMuted)
            si.info?.plot?.let { Text(it) }
            Chips(seasons.map { t.seasonN(it) }, seasons.indexOf(current)) { season = seasons[it] }
            if (episodes.isEmpty()) Text(t.noEpisodes)
            else LazyColumn {
                itemsIndexed(episodes) { i, e ->
                    ListRow("${t.episodeN(e.episodeNum ?: (i + 1))} · ${e.title ?: ""}") {
                        // The whole season becomes the play list, and i marks where playback
                        // starts, so the player can step to the neighbouring episodes.
                        val items = episodes.mapIndexed { n, ep ->
                            PlayItem(Repo.episodeUrl(ep.id ?: "", ep.containerExtension), ep.title ?: t.episodeN(ep.episodeNum ?: (n + 1)),
                                false, "ep", d.id, ep.id, ep.containerExtension, d.cover, d.id, current?.let(t::seasonN))
                        }
                        // Resumes this episode only from a resumable saved position; otherwise it
                        // starts from 0.
                        val resumeAt = History.positionFor("ep", d.id, e.id)?.resumable()?.positionMs ?: 0
                        app.play(items, i, startPositionMs = resumeAt)
                    }
                }
            }
        }
    }
}

/** A saved position worth resuming from: started and not yet at 95% of the length. */
private fun RecentItem.resumable() = takeIf { durationMs > 0 && positionMs > 0 && positionMs < durationMs * 95 / 100 }

/** Adds the title to My list or takes it off, marked while it is on. */
@Composable
private fun MyListButton(type: String, id: Long) {
    // Reading the version ties the button to Favorites changes, so the mark updates after a
    // toggle.
    val fav = Favorites.version.value.let { Favorites.isFav(type, id) }
    OutlinedButton(onClick = { Favorites.toggle(type, id) }) { Text((if (fav) "✓ " else "+ ") + I18n.t.myList) }
}
