/*
 * One movie from a VOD list, with its snake_case JSON names mapped by @SerializedName, including
 * its file's container extension.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class VodStream(
    @SerializedName("stream_id") val streamId: Long = 0,
    val name: String? = null,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null,
)
