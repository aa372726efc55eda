/*
 * Fetches VOD streams through Repo's service with the stored user and pass, action
 * "get_vod_streams", and a null category.
 */
package com.renverex.desktop.data

suspend fun allVodStreams(): List<VodStream> =
    Repo.svc().vod(Repo.user, Repo.pass, "get_vod_streams", null)
