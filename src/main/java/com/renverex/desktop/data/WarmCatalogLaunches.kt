/*
 * Starts six concurrent warmup coroutines as children of the receiver scope.
 */
package com.renverex.desktop.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchWarmups(): Job {
    launch { warmLiveStreams() }
    launch { warmVodStreams() }
    launch { warmSeries() }
    launch { warmVodCategories() }
    launch { warmSeriesCategories() }
    // Returns only this last Job; the other five are not referenced.
    return launch { warmLiveCategories() }
}
