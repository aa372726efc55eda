/*
 * Closed set of screens, where only M3uChannels carries data, a PortalPlaylist.
 */
package com.renverex.desktop.ui

import com.renverex.desktop.data.PortalPlaylist

sealed interface Screen {
    data object Gate : Screen
    data object Playlists : Screen
    data class M3uChannels(val playlist: PortalPlaylist) : Screen
    data object Home : Screen
}
