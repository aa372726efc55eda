/*
 * Gson model for one series entry; two properties take snake_case JSON keys.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class Series(
    @SerializedName("series_id") val seriesId: Long = 0,
    val name: String? = null,
    val cover: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
)
