/*
 * Holds the cast list of a credits response, defaulting to empty.
 */
package com.renverex.desktop.data

data class TmdbCredits(val cast: List<TmdbCastMember> = emptyList())
