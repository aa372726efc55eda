/*
 * Gson-mapped account reply holding an optional user_info object.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class AccountResponse(
    @SerializedName("user_info") val userInfo: UserInfo? = null,
)
