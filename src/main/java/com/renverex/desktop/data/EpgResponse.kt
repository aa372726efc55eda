/*
 * Holds the EPG listings that Gson reads from the "epg_listings" JSON key, or an empty list by
 * default.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class EpgResponse(@SerializedName("epg_listings") val listings: List<EpgListing> = emptyList())
