/*
 * Lists live streams for a single category by passing its id.
 */
package com.renverex.desktop.data

suspend fun fetchLiveStreamsByCategory(categoryId: String): List<LiveStream> =
    Repo.svc().live(Repo.user, Repo.pass, "get_live_streams", categoryId)
