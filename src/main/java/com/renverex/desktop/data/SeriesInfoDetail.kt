/*
 * Holds optional series details from JSON, accepting either releaseDate key spelling.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class SeriesInfoDetail(val plot: String? = null, val genre: String? = null, val rating: String? = null, @SerializedName(value = "releaseDate", alternate = ["releasedate"]) val releaseDate: String? = null)
