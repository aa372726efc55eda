/*
 * Gson-mapped body of the portal's status and register replies. Every field is nullable, and
 * DeviceRepo caches status, expiry, portal URL and announcement.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class DeviceStatusResponse(
    val mac: String? = null,
    val status: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("portal_url") val portalUrl: String? = null,
    val registered: Boolean? = null,
    /** Server-side trial length in days. */
    @SerializedName("trial_days") val trialDays: Int? = null,
    val announce: String? = null,
)
