/*
 * Small pieces the screens share: opening a URL in the system browser, turning catalog entries
 * into play items or detail targets, and Compose building blocks. Loaded picks among content, an
 * error with Retry, or a loading text, and shows the last two through Message. ListRow uses
 * NetImage for its optional thumbnail, and NetImage fetches through ImageLoader on its own
 * coroutine.
 */
package com.renverex.desktop.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renverex.desktop.core.Logs
import com.renverex.desktop.data.LiveStream
import com.renverex.desktop.data.Repo
import com.renverex.desktop.data.Series
import com.renverex.desktop.data.VodStream
import java.awt.Desktop
import java.net.URI

/** Opens [url] in the system browser: java.awt.Desktop where it can browse, else xdg-open. */
fun openInBrowser(url: String) {
    // Any exception from either route, such as a malformed URI or a missing xdg-open, is caught
    // and logged, so a click handler calling this never throws.
    runCatching {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI(url))
        } else {
            // The process is started and left running; its exit code and output are not read.
            ProcessBuilder("xdg-open", url).start()
        }
    }.onFailure { Logs.e("Browser", "could not open $url", it) }
}

/** A live channel as a play item, on the live format from the settings. */
fun liveItem(s: LiveStream) =
    PlayItem(Repo.liveUrl(s.streamId), s.name ?: "", true, "live", s.streamId, image = s.streamIcon)

/** A movie or series of a catalog as the detail it opens. */
fun detailOf(m: VodStream) = DetailNav.Movie(m.streamId, m.name ?: "", m.containerExtension, m.streamIcon)
/**
 * As with movies, a null name becomes an empty string; the series cover is passed as the detail's
 * image.
 */
fun detailOf(s: Series) = DetailNav.SeriesD(s.seriesId, s.name ?: "", s.cover)

/** A network image, or a plain block while it loads or when it is broken. */
@Composable
fun NetImage(url: String?, width: Dp, height: Dp = width) {
    // produceState starts at null and restarts its loader whenever url changes; a null url loads
    // nothing.
    val bmp by produceState<ImageBitmap?>(null, url) { value = url?.let { ImageLoader.load(it, 300) } }
    // The box keeps the requested size whether or not an image is present, so rows and tiles do
    // not shift when it arrives; Fit letterboxes the image inside.
    Box(Modifier.size(width, height).background(Surface2)) {
        bmp?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
    }
}

/**
 * Centred column of text lines: the first line uses the large title style and every later line the
 * body style, then content, for example buttons, goes below.
 */
@Composable
fun Message(vararg lines: String, content: @Composable ColumnScope.() -> Unit = {}) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        lines.forEachIndexed { i, s ->
            Text(s, style = if (i == 0) MaterialTheme.typography.titleLarge else MaterialTheme.typography.bodyMedium)
        }
        content()
    }
}

/** The loading text, the error with Retry, or the content for the loaded data. */
@Composable
fun <T> Loaded(l: Loadable<T>, loadingText: String, errorText: (String) -> String = { it }, content: @Composable (T) -> Unit) {
    // Read once into a local so the non-null check below smart-casts it.
    val data = l.data
    when {
        // Data takes priority: if both data and an error are set, the content is shown.
        data != null -> content(data)
        // errorText turns the raw error into the shown message and leaves it unchanged by default;
        // Retry hands control back to the Loadable through reload.
        l.error != null -> Message(errorText(l.error!!)) { TextButton(onClick = { l.reload() }) { Text(I18n.t.retry) } }
        else -> Message(loadingText)
    }
}

@Composable
fun Header(text: String) = Text(text, Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleMedium)

/**
 * selected is an index into labels; a value outside 0..lastIndex highlights no chip, and onSelect
 * always receives the tapped index.
 */
@Composable
fun Chips(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        itemsIndexed(labels) { i, label ->
            FilterChip(selected = i == selected, onClick = { onSelect(i) }, label = { Text(label) })
        }
    }
}

@Composable
fun ListRow(title: String, subtitle: String? = null, image: String? = null, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (image != null) NetImage(image, 40.dp)
        Column {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            subtitle?.let { Text(it, color = TextMuted, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
