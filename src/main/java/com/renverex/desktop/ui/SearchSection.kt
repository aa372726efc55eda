/*
 * Searches live channels, movies and series together. The full catalog is loaded once into
 * catalog, and each change of the query filters it locally by a case-insensitive substring match
 * on names. Results are grouped under count headers. A channel click plays the matching channels
 * starting at the one clicked, and a movie or series click is passed to the open callback as a
 * DetailNav.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renverex.desktop.data.Repo

@Composable
fun SearchSection(app: AppState, open: (DetailNav) -> Unit) {
    val t = I18n.t
    var query by remember { mutableStateOf("") }
    // Fetched once for this composable, not per keystroke; typing only reruns the filters below.
    val catalog = rememberLoad { Triple(Repo.liveStreams(null), Repo.vodStreams(null), Repo.seriesList(null)) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), singleLine = true,
            placeholder = { Text(t.searchAllPlaceholder) })
        // Surrounding spaces are ignored. " r " counts as one letter and shows the hint, while
        // "road" filters.
        val q = query.trim()
        if (q.length < 2) Message(t.typeTwoLetters)
        else Loaded(catalog, t.loadingCatalog, { t.catalogError }) { (live, vod, series) ->
            fun hit(name: String?) = name?.contains(q, ignoreCase = true) == true
            val channels = live.filter { hit(it.name) }
            val movies = vod.filter { hit(it.name) }
            val shows = series.filter { hit(it.name) }
            if (channels.isEmpty() && movies.isEmpty() && shows.isEmpty()) Message(t.noResultsFor(q))
            else LazyColumn {
                if (channels.isNotEmpty()) item { Header(t.channelsCount(channels.size)) }
                // The play list is every matching channel and i is the clicked index, so next and
                // previous stay within the search results.
                itemsIndexed(channels) { i, s -> ListRow(s.name ?: "", image = s.streamIcon) { app.play(channels.map(::liveItem), i) } }
                if (movies.isNotEmpty()) item { Header(t.moviesCount(movies.size)) }
                items(movies) { m ->
                    ListRow(m.name ?: "", image = m.streamIcon) {
                        open(detailOf(m))
                    }
                }
                if (shows.isNotEmpty()) item { Header(t.seriesCount(shows.size)) }
                // Series rows use the cover image, while channels and movies use streamIcon.
                items(shows) { s -> ListRow(s.name ?: "", image = s.cover) { open(detailOf(s)) } }
            }
        }
    }
}
