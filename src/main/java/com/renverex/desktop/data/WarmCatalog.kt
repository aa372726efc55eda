/*
 * Runs every warmup concurrently, waits for all, and discards any failure.
 */
package com.renverex.desktop.data

import kotlinx.coroutines.coroutineScope

internal suspend fun warmCatalog() {
    runCatching {
        coroutineScope { launchWarmups() }
    }
}
