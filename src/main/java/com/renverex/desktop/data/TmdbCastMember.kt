package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

/**
 * role is null when character is blank and the first role has no character.
 */
data class TmdbCastMember(
    val name: String? = null,
    val character: String? = null,
    @SerializedName("profile_path") val profilePath: String? = null,
    val roles: List<TmdbRole> = emptyList()
) {
    // Prefer a non-blank character; otherwise fall back to the first role's character.
    val role: String? get() = character?.takeIf { it.isNotBlank() } ?: roles.firstOrNull()?.character
}
