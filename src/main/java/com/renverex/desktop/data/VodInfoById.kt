/*
 * Requests details for one VOD by its stream id through Repo's service, action "get_vod_info",
 * with stored credentials.
 */
package com.renverex.desktop.data

suspend fun vodInfoById(streamId: Long): VodInfo =
    Repo.svc().vodInfo(Repo.user, Repo.pass, "get_vod_info", streamId)
