/*
 * Gson-mapped category entry whose id and name may both be null.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
)
