package com.renverex.desktop.player

import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.data.Repo
import com.renverex.desktop.data.movieAvailable
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.PlayItem
import com.renverex.desktop.ui.PlayRequest

/** What the player decides apart from libVLC: the item and URL to load, fallbacks, history. */
class PlayerSession(private val app: AppState) {
    data class Load(val url: String, val startMs: Long)

    var items: List<PlayItem> = emptyList(); private set
    var index = 0; private set
    private val tried = HashSet<String>()
    private var positionMs = 0L
    private var lengthMs = 0L
    private var savedAt = 0L

    /** The request the window handed on: its opening item at the window's URL and start position. */
    fun start(req: PlayRequest): Load {
        save()
        items = req.items
        index = -1
        return open(req.startIndex, app.currentUrl ?: req.url, app.startPositionMs)
    }

    fun jump(i: Int): Load? = if (items.isEmpty()) null else open(i.coerceIn(items.indices), null, 0)
    fun next(): Load? = if (index < items.lastIndex) open(index + 1, null, 0) else null
    fun previous(): Load? = if (index > 0) open(index - 1, null, 0) else null

    private fun open(i: Int, url: String?, startMs: Long): Load {
        save()
        index = i
        val item = items[i]
        val u = url ?: item.url
        tried.clear()
        tried += u
        positionMs = startMs
        lengthMs = 0
        app.playingItem = item
        app.title = item.title
        app.isLive = item.live
        app.currentUrl = u
        app.playerBuffering = true
        app.playerBufferPct = 0
        recentOf(item)?.let { History.record(it.copy(positionMs = startMs)) }
        return Load(u, startMs)
    }

    /** The next alternative URL after a failed stream (movies only where the server has the file), or null. */
    suspend fun fallback(): String? {
        val item = items.getOrNull(index) ?: return null
        for (url in Repo.altUrls(item.type, item.id, item.epId, item.ext)) {
            if (!tried.add(url)) continue
            if (item.type == "movie" && !movieAvailable(item.id, url.substringAfterLast('.'))) continue
            app.currentUrl = url
            return url
        }
        return null
    }

    /** Follows the playback position; saved at most every 5 s. */
    fun progress(positionMs: Long, lengthMs: Long) {
        this.positionMs = positionMs
        if (lengthMs > 0) this.lengthMs = lengthMs
        if (System.currentTimeMillis() - savedAt >= 5_000) save()
    }

    /** Saves where a movie or episode is now, once its length is known. */
    fun save() {
        if (lengthMs <= 0) return
        val r = recentOf(items.getOrNull(index) ?: return) ?: return
        savedAt = System.currentTimeMillis()
        History.progress(r, positionMs, lengthMs)
    }

    /** At the end: saves the item as watched, then the next one when autoplay is on, else null. */
    fun ended(): Load? {
        positionMs = lengthMs
        save()
        return if (Prefs.autoplayNext) next() else null
    }

    private fun recentOf(item: PlayItem) = if (item.type == "movie" || item.type == "ep") {
        RecentItem(item.type, item.id, item.epId, item.title, item.image, item.ext, item.seriesId)
    } else null
}
