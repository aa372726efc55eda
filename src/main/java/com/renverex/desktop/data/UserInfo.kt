package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

/** Xtream account; [expDate] is the expiry as unix seconds, null when it never expires. */
data class UserInfo(
    val username: String? = null,
    val status: String? = null,
    @SerializedName("exp_date") val expDate: String? = null,
)
