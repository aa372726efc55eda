/*
 * Gson model for the portal's playlist reply; both fields nullable.
 */
package com.renverex.desktop.data

data class PortalPlaylistsResponse(val status: String? = null, val playlists: List<PortalPlaylist>? = null)
