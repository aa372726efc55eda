/*
 * Tracks this device's licence state with a remote portal and caches the last good answer for
 * offline use. refreshStatus asks the portal for the status and registers the device when the
 * portal answers 401. Other failures fall back to the cached state. Successful replies pass
 * through cacheAndBuild, which writes the status, expiry, portal URL and announcement into
 * DeviceIdentity.prefs before stateFrom turns them into a DeviceState. The cached getters read
 * those same keys, so they reflect the last successful reply. playlists and verifyPin call the
 * same portal with the device's MAC and key, and they turn failures into result values instead of
 * throwing.
 */
package com.renverex.desktop.data

import com.renverex.desktop.core.DeviceIdentity
import com.renverex.desktop.core.Logs
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Parses the first 19 chars of an ISO timestamp as UTC; null if unparseable. */
fun parseIsoUtc(iso: String): Long? = runCatching {
    // Only the first 19 characters are parsed, so fractional seconds and zone suffixes are dropped
    // and the time is always read as UTC. A short or malformed string makes parse throw, and
    // runCatching turns that into null. A new formatter is built on each call because
    // SimpleDateFormat is not thread-safe.
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .parse(iso.take(19))?.time
}.getOrNull()

object DeviceRepo {

    // Trial and Active keep the raw expiry string. Expired covers both a server status of
    // "expired" and a past expiry time, and Unknown means there is no usable status.
    sealed interface DeviceState {
        data object Unknown : DeviceState
        data class Trial(val expiresAt: String?) : DeviceState
        data class Active(val expiresAt: String?) : DeviceState
        data object Expired : DeviceState
    }

    // Lets callers tell a 403 (Expired) apart from other failures without catching exceptions.
    sealed interface PlaylistsResult {
        data class Ok(val playlists: List<PortalPlaylist>) : PlaylistsResult
        data object Expired : PlaylistsResult
        data class Error(val message: String) : PlaylistsResult
    }

    private const val MAX_REGISTER_ATTEMPTS = 3

    fun init() = DeviceIdentity.init()

    fun getMac(): String = DeviceIdentity.mac

    fun getKey(): String = DeviceIdentity.key

    // Uses the portal URL from the last cached status reply, and falls back to the built-in
    // default when that value is missing or blank.
    fun getPortalUrl(): String =
        DeviceIdentity.prefs.getString("portal_url", null)?.takeIf { it.isNotBlank() }
            ?: "https://portal.example"

    /** URL de login del portal con mac/key codificadas. */
    fun getLoginUrl(): String {
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        // trimEnd avoids a double slash when the stored URL ends in '/', and encoding keeps
        // reserved characters in the MAC or key from breaking the query string.
        return getPortalUrl().trimEnd('/') + "/login?mac=" + enc(getMac()) + "&key=" + enc(getKey())
    }

    /** Anuncio del panel cacheado. */
    fun getAnnouncement(): String = DeviceIdentity.prefs.getString("portal_announce", "") ?: ""

    /** Estado cacheado. */
    fun cachedState(): DeviceState =
        stateFrom(
            DeviceIdentity.prefs.getString("portal_status", null),
            DeviceIdentity.prefs.getString("portal_expires", null),
        )

    /** Consulta el estado; en 401 registra el dispositivo con recuperación de MAC. */
    suspend fun refreshStatus(): DeviceState {
        return try {
            val res = Net.portal.status(getMac(), getKey(), "1.0.0")
            if (res.isSuccessful) {
                val body = res.body()
                cacheAndBuild(body)
            } else if (res.code() == 401) {
                registerWithRecovery()
            } else {
                graceState()
            }
        } catch (e: Throwable) {
            Logs.e("DeviceRepo", "portal inaccesible", e)
            graceState()
        }
    }

    /**
     * MAC en conflicto (409): regenera la MAC y reintenta hasta 3 veces;
     * al agotarse, estado cacheado.
     */
    private suspend fun registerWithRecovery(): DeviceState {
        // Each attempt calls getMac() again, so the MAC regenerated after a 409 is the one sent
        // next. Three 409 replies in a row cause three regenerations and then return the cached
        // state.
        repeat(MAX_REGISTER_ATTEMPTS) { attempt ->
            val res = Net.portal.register(RegisterBody(getMac(), getKey()))
            if (res.isSuccessful) return cacheAndBuild(res.body())
            // Only 409 is retried, and any other failure returns the cached state at once.
            if (res.code() != 409) return graceState()
            // Conflicto: regenerar la MAC y reintentar.
            DeviceIdentity.regenerateMac()
            Logs.e("DeviceRepo", "MAC en conflicto (409); reasignado (intento ${attempt + 1})")
        }
        Logs.e("DeviceRepo", "registro fallido: 409 repetido tras $MAX_REGISTER_ATTEMPTS intentos")
        return graceState()
    }

    suspend fun playlists(): PlaylistsResult {
        return try {
            val res = Net.portal.playlists(getMac(), getKey())
            when {
                // A successful reply with no body or a null list becomes an empty Ok list rather
                // than an error.
                res.isSuccessful -> PlaylistsResult.Ok(res.body()?.playlists ?: emptyList())
                res.code() == 403 -> PlaylistsResult.Expired
                else -> PlaylistsResult.Error("HTTP ${res.code()}")
            }
        } catch (e: Throwable) {
            PlaylistsResult.Error(e.message ?: "sin conexión")
        }
    }

    /** El PIN se valida en el portal; sin red o ante fallo devuelve false. */
    suspend fun verifyPin(playlistId: Long, pin: String): Boolean {
        return try {
            val res = Net.portal.verifyPin(VerifyPinBody(getMac(), getKey(), playlistId, pin))
            // Returns true only when the request succeeded and valid is exactly true, so a null
            // valid counts as a rejection.
            res.isSuccessful && res.body()?.valid == true
        } catch (_: Throwable) {
            false
        }
    }

    private fun cacheAndBuild(body: DeviceStatusResponse?): DeviceState {
        // A reply without a status writes nothing, which leaves the previous cached values in
        // place, and yields Unknown.
        if (body == null || body.status == null) return DeviceState.Unknown
        // The cache is written before the state is built, so later calls to cachedState,
        // getPortalUrl and getAnnouncement see this reply.
        DeviceIdentity.prefs.put("portal_status", body.status)
        DeviceIdentity.prefs.put("portal_expires", body.expiresAt)
        DeviceIdentity.prefs.put("portal_url", body.portalUrl)
        DeviceIdentity.prefs.put("portal_announce", body.announce ?: "")
        DeviceIdentity.prefs.put("portal_checked", System.currentTimeMillis())
        return stateFrom(body.status, body.expiresAt)
    }

    /** Sin red: el estado cacheado; sin caché, Unknown. */
    private fun graceState(): DeviceState = cachedState()

    // Any unrecognised or null status maps to Unknown. Active and trial turn into Expired once
    // their expiry time has passed.
    private fun stateFrom(status: String?, expiresAt: String?): DeviceState = when (status) {
        "active" -> if (stillValid(expiresAt)) DeviceState.Active(expiresAt) else DeviceState.Expired
        "trial" -> if (stillValid(expiresAt)) DeviceState.Trial(expiresAt) else DeviceState.Expired
        "expired" -> DeviceState.Expired
        else -> DeviceState.Unknown
    }

    private fun stillValid(expiresAt: String?): Boolean {
        // A missing or unparseable expiry counts as still valid. Only a parsed time at or before
        // now expires the device.
        if (expiresAt == null) return true
        val epoch = parseIsoUtc(expiresAt) ?: return true
        return epoch > System.currentTimeMillis()
    }
}
