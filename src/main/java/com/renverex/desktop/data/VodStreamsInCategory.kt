/*
 * Makes the same "get_vod_streams" request as allVodStreams, but passes categoryId where
 * allVodStreams passes null.
 */
package com.renverex.desktop.data

suspend fun vodStreamsInCategory(categoryId: String): List<VodStream> =
    Repo.svc().vod(Repo.user, Repo.pass, "get_vod_streams", categoryId)
