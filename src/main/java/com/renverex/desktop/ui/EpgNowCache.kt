package com.renverex.desktop.ui

import com.renverex.desktop.data.EpgListing
import com.renverex.desktop.data.Repo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Shared per-channel cache of the programme currently on air, with a
 * concurrency cap. Channels are identified by id.
 */
object EpgNowCache {
    private const val TTL_MS = 5L * 60_000 // 5 minutes

    private class Entry(val listing: EpgListing?, val at: Long)

    private val map = ConcurrentHashMap<Long, Entry>()
    private val sem = Semaphore(4) // max 4 concurrent fetches

    private fun fresh(e: Entry?): Boolean {
        if (e == null) return false
        val now = System.currentTimeMillis()
        if (now - e.at > TTL_MS) return false
        // if it has already ended, treat as expired so it refreshes
        val stop = e.listing?.stopTs?.toLongOrNull()
        // stopTs is in seconds, so scale it to ms. An ended programme counts as stale even inside
        // the TTL.
        if (stop != null) return stop * 1000 > now
        return true
    }

    /** Cached current programme for this channel, or null if not yet fetched (no network). */
    fun peek(id: Long): EpgListing? = map[id]?.takeIf { fresh(it) }?.listing

    /** Cached-or-fetch the current programme. */
    suspend fun now(id: Long): EpgListing? {
        map[id]?.takeIf { fresh(it) }?.let { return it.listing }
        return sem.withPermit {
            // re-check after acquiring: a concurrent caller may have filled it
            map[id]?.takeIf { fresh(it) }?.let { return@withPermit it.listing }
            val listing = try {
                withContext(Dispatchers.IO) {
                    val nowS = System.currentTimeMillis() / 1000
                    Repo.epg(id).listings
                        ?.firstOrNull { (it.startTs?.toLongOrNull() ?: 0L) <= nowS && (it.stopTs?.toLongOrNull() ?: 0L) > nowS }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) { null }
            // A null result (nothing on air, or a failed fetch) is cached, so no refetch happens
            // until it goes stale.
            map[id] = Entry(listing, System.currentTimeMillis())
            listing
        }
    }
}
