/*
 * Fetches a stream's EPG table while holding a permit from Repo.epgSem.
 */
package com.renverex.desktop.data

import kotlinx.coroutines.sync.withPermit

suspend fun fetchEpg(streamId: Long): EpgResponse = Repo.epgSem.withPermit {
    Repo.svc().epg(Repo.user, Repo.pass, "get_simple_data_table", streamId)
}
