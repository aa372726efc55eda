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
 * Shared per-channel EPG listings cache with a concurrency cap. Entries expire
 * after [TTL_MS]; a failed fetch is cached as an empty list.
 */
internal object EpgDayCache {
    /**
     * 15 minutes, i.e. 900,000 ms.
     */
    private const val TTL_MS = 15L * 60_000L

    private class Entry(val listings: List<EpgListing>, val at: Long)

    private val map = ConcurrentHashMap<Long, Entry>()
    private val sem = Semaphore(4) // max 4 concurrent fetches

    private fun fresh(e: Entry?): Boolean =
        e != null && (System.currentTimeMillis() - e.at) < TTL_MS

    /** Cached listings for this channel, or null if not yet fetched (no network). */
    fun peek(id: Long): List<EpgListing>? = map[id]?.takeIf { fresh(it) }?.listings

    /** Cached-or-fetch the channel's listings (concurrency-capped). */
    suspend fun get(id: Long): List<EpgListing> {
        // A fresh hit returns without taking a permit, so cached reads never wait behind slow
        // fetches.
        map[id]?.takeIf { fresh(it) }?.let { return it.listings }
        return sem.withPermit {
            // re-check after acquiring: a concurrent caller may have filled it
            map[id]?.takeIf { fresh(it) }?.let { return@withPermit it.listings }
            val listings = try {
                withContext(Dispatchers.IO) {
                    Repo.epg(id).listings ?: emptyList()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            // A failed fetch is stored as an empty list too, so that channel is not retried until
            // the TTL runs out.
            map[id] = Entry(listings, System.currentTimeMillis())
            listings
        }
    }
}
