/*
 * Gson-mapped programme-guide entry whose start and stop timestamps arrive as strings.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class EpgListing(
    val title: String? = null,
    @SerializedName("start_timestamp") val startTs: String? = null,
    @SerializedName("stop_timestamp") val stopTs: String? = null,
)
