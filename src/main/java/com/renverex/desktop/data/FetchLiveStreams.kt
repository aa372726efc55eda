/*
 * Lists live streams through Repo.svc(), passing null as the category argument.
 */
package com.renverex.desktop.data

suspend fun fetchLiveStreams(): List<LiveStream> =
    Repo.svc().live(Repo.user, Repo.pass, "get_live_streams", null)
