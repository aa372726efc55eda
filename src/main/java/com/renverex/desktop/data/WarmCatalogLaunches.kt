package com.renverex.desktop.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts six concurrent children in the receiver scope. The returned Job tracks only the
 * live-category load.
 */
internal fun CoroutineScope.launchWarmups(): Job {
    launch { warmCatalogPart1() }
    launch { warmCatalogPart2() }
    launch { warmCatalogPart3() }
    launch { warmVodCategories() }
    launch { warmSeriesCategories() }
    return launch { warmLiveCategories() }
}
