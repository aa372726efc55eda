/*
 * One cast credit from TMDB: the character played, when one is given.
 */
package com.renverex.desktop.data

data class TmdbRole(val character: String? = null)
