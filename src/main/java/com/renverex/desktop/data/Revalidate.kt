/*
 * Refreshes one cache key by storing the fetched value with a timestamp in memory and as JSON on
 * disk, and logs any failure.
 */
package com.renverex.desktop.data

import com.renverex.desktop.core.DiskCache
import com.renverex.desktop.core.Logs

suspend fun revalidate(fetch: suspend () -> Any?, key: String) {
    try {
        val fresh = fetch()
        Repo.cache[key] = Repo.Entry(fresh, System.currentTimeMillis())
        DiskCache.write(key, Repo.gson.toJson(fresh))
    } catch (e: Exception) {
        Logs.e("Repo", "revalidación en segundo plano falló: $key", e)
    } finally {
        // Runs on success and on failure alike, so the key never stays in Repo.revalidating.
        Repo.revalidating.remove(key)
    }
}
