/*
 * Calls Repo.liveStreams(null) inside runCatching, so any exception is swallowed and the result is
 * discarded.
 */
package com.renverex.desktop.data

suspend fun warmLiveStreams() {
    runCatching { Repo.liveStreams(null) }
}
