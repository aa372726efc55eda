/*
 * Gson model for one portal playlist, with defaults for absent fields.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class PortalPlaylist(val id: Long = 0, val name: String? = null, val url: String? = null, @SerializedName("isLocked") val isLocked: Boolean = false)
