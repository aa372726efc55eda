package com.renverex.desktop.data

import com.renverex.desktop.core.DiskCache
import com.renverex.desktop.core.Logs
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.ui.I18n
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit

object Repo {
    internal val cache = ConcurrentHashMap<String, Entry>()
    internal val gson = Gson()

    var server: String? = null; private set
    val user: String get() = Prefs.user ?: ""
    val pass: String get() = Prefs.pass ?: ""

    private var xtream: XtreamService? = null

    fun init() {
        server = Prefs.server
        server?.let { xtream = Net.xtream(it) }
    }

    fun isLoggedIn(): Boolean = !Prefs.user.isNullOrBlank() && server != null

    suspend fun loginXtreamDirect(serverUrl: String, user: String, pass: String): LoginResult {
        // ¿Es la MISMA cuenta que ya estaba guardada? Entonces la caché de disco
        // (catálogos precargados) se conserva y abre instantáneo al volver a entrar.
        val sameAccount = Prefs.user == user.trim() && Prefs.server == serverUrl
        // Memory is always cleared. Disk catalogs survive only when the trimmed username and the
        // server match the saved ones, so reopening the same account is instant.
        cache.clear() // siempre en memoria; en disco solo si cambió la cuenta
        if (!sameAccount) DiskCache.clear()
        return try {
            // The service gets a trailing slash, but Prefs and server keep serverUrl exactly as
            // typed.
            val base = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
            val svc = Net.xtream(base)
            val resp = svc.account(user.trim(), pass)
            val u = resp.userInfo
            when {
                // A missing userInfo or blank username counts as bad credentials, not as an error.
                u == null || u.username.isNullOrBlank() -> LoginResult.BadCredentials
                u.status.equals("Expired", true) -> LoginResult.Expired
                u.status.equals("Disabled", true) -> LoginResult.Disabled
                else -> {
                    Prefs.save(user.trim(), pass, serverUrl, listOf(serverUrl))
                    server = serverUrl
                    xtream = svc
                    LoginResult.Ok
                }
            }
        } catch (e: Exception) {
            // Any failure, whether network or parsing, maps to the generic no-connection message.
            // The caches were already cleared above.
            Logs.e("Repo", "login Xtream directo falló ($serverUrl)", e)
            LoginResult.Error(I18n.t.noServerConnection)
        }
    }

    fun logout() {
        clearCache()
        Prefs.clear()
        server = null
        xtream = null
    }

    /**
     * Throws IllegalStateException before init or login has set a service.
     */
    internal fun svc(): XtreamService = xtream ?: error("Sin sesión")

    internal class Entry(val value: Any?, val at: Long)
    /**
     * Memory 5 min, EPG 2 min, disk 6 h (21,600,000 ms).
     */
    private const val TTL_MS = 5 * 60_000L   // en memoria
    private const val EPG_TTL_MS = 2 * 60_000L
    private const val DISK_TTL_MS = 6 * 3_600_000L // catálogos en disco: válidos 6h

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> cached(key: String, ttl: Long = TTL_MS, fetch: suspend () -> T): T {
        // The entry is stamped with the time before fetch ran, so a slow fetch shortens its
        // effective TTL. A null result is cached like any other value.
        val now = System.currentTimeMillis()
        (cache[key])?.takeIf { now - it.at < ttl }?.let { return it.value as T }
        val v = fetch()
        cache[key] = Entry(v, now)
        return v
    }

    /**
     * Variante "stale-while-revalidate" respaldada por DISCO.
     *  1) memoria → instantáneo.
     *  2) disco (<6h) → devuelve los datos guardados AL INSTANTE (zapping sin red) y
     *     lanza una revalidación en segundo plano que refresca disco+memoria sin
     *     bloquear la UI.
     *  3) sin nada → descarga y guarda en memoria y en disco.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> cachedDisk(key: String, type: Type, fetch: suspend () -> T): T {
        val now = System.currentTimeMillis()
        (cache[key])?.takeIf { now - it.at < TTL_MS }?.let { return it.value as T }
        // Disco: instantáneo y más persistente que la memoria
        (DiskCache.read(key, DISK_TTL_MS))?.let { json ->
            try {
                val v: T = gson.fromJson(json, type)
                cache[key] = Entry(v, now)
                // This only launches the refresh on bgScope. The caller gets the disk copy now,
                // and memory and disk are overwritten when the fetch succeeds.
                revalidate(key, type, fetch)   // refresca en segundo plano
                return v
            } catch (_: Exception) { /* caché corrupta, sigue a la red */ }
        }
        // Reached on a memory miss with no usable disk copy, or when the disk JSON fails to parse.
        val v = fetch()
        cache[key] = Entry(v, now)
        // A failed disk write is ignored. The value is still in memory for TTL_MS.
        try { DiskCache.write(key, gson.toJson(v)) } catch (_: Exception) {}
        return v
    }

    // Scope propio para refrescos en segundo plano (vive toda la app).
    private val bgScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + Dispatchers.IO)
    internal val revalidating = java.util.Collections.synchronizedSet(HashSet<String>())

    /**
     * Limpia la caché (en memoria y en disco): la próxima apertura de Live/VOD/Series
     * descarga los catálogos frescos en vez de servir la caché guardada.
     */
    fun clearCache() {
        cache.clear()
        DiskCache.clear()
    }

    /**
     * Precarga los catálogos de LIVE, VOD y SERIES en segundo plano,
     * así la primera apertura de cada catálogo ya es instantánea (caché en disco).
     * No bloquea la UI: corre en el scope en segundo plano.
     */
    fun warmCatalog() {
        if (!isLoggedIn()) return
        bgScope.launch {
            // Each catalog has its own try, so a failing live download does not skip VOD or
            // series.
            try { liveCategories(); liveStreams(null) } catch (_: Exception) {}
            try { vodCategories(); vodStreams(null) } catch (_: Exception) {}
            try { seriesCategories(); seriesList(null) } catch (_: Exception) {}
        }
    }

    /** Refresca una caché de disco ya existente sin bloquear a quien la leyó. */
    private fun <T> revalidate(key: String, type: Type, fetch: suspend () -> T) {
        // add() returns false if a refresh for this key is already running, so at most one
        // background fetch runs per key. Removal in finally lets a later disk read start another
        // refresh even after a failure.
        if (!revalidating.add(key)) return
        bgScope.launch {
            try {
                val v = fetch()
                cache[key] = Entry(v, System.currentTimeMillis())
                DiskCache.write(key, gson.toJson(v))
            } catch (_: Exception) { /* sin red: nos quedamos con lo de disco */ } finally {
                revalidating.remove(key)
            }
        }
    }

    suspend fun account() = svc().account(user, pass)

    /** Tipo genérico completo para que Gson pueda deserializar listas. */
    private inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type

    // Categorías y catálogo completo (streams sin category_id) usan caché en DISCO;
    // los streams filtrados por categoría (categoryId != null) siguen en memoria corta.
    suspend fun liveCategories() =
        cachedDisk("live_cats", typeOf<List<Category>>()) { svc().liveCategories(user, pass) }
    suspend fun liveStreams(categoryId: String?) =
        if (categoryId == null)
            cachedDisk("live_null", typeOf<List<LiveStream>>()) { svc().liveStreams(user, pass, null) }
        else
            cached(key = "live_$categoryId") { svc().liveStreams(user, pass, categoryId) }

    suspend fun vodCategories() =
        cachedDisk("vod_cats", typeOf<List<Category>>()) { svc().vodCategories(user, pass) }
    suspend fun vodStreams(categoryId: String?) =
        if (categoryId == null)
            cachedDisk("vod_null", typeOf<List<VodStream>>()) { svc().vodStreams(user, pass, null) }
        else
            cached(key = "vod_$categoryId") { svc().vodStreams(user, pass, categoryId) }

    suspend fun seriesCategories() =
        cachedDisk("series_cats", typeOf<List<Category>>()) { svc().seriesCategories(user, pass) }
    suspend fun seriesList(categoryId: String?) =
        if (categoryId == null)
            cachedDisk("series_null", typeOf<List<Series>>()) { svc().seriesList(user, pass, null) }
        else
            cached(key = "series_$categoryId") { svc().seriesList(user, pass, categoryId) }

    suspend fun seriesInfo(seriesId: Long) =
        cached("seriesinfo_$seriesId") { svc().seriesInfo(user, pass, seriesId) }

    suspend fun vodInfo(streamId: Long) =
        cached("vodinfo_$streamId") { svc().vodInfo(user, pass, streamId) }

    internal val epgSem = kotlinx.coroutines.sync.Semaphore(4)

    suspend fun epg(streamId: Long) = cached("epg_$streamId", EPG_TTL_MS) {
        // The permit is taken inside the fetch, so cache hits never wait. At most 4 EPG requests
        // run at once.
        epgSem.withPermit { svc().shortEpg(user, pass, streamId) }
    }

    /** URL listas para reproducir, usando el formato configurado para Live. */
    fun liveUrl(streamId: Long): String =
        StreamUrls.live(server, user, pass, streamId, Prefs.liveFormat)

    /** URL de timeshift (archivado). */
    fun timeshiftUrl(streamId: Long, startUnixSec: Long, durationMin: Int): String =
        StreamUrls.timeshift(server, user, pass, streamId, startUnixSec, durationMin)

    fun movieUrl(streamId: Long, ext: String?): String =
        StreamUrls.movie(server, user, pass, streamId, ext)

    fun episodeUrl(episodeId: String, ext: String?): String =
        StreamUrls.episode(server, user, pass, episodeId, ext)

    /**
     * URLs alternativas para fallback/failover, en orden de preferencia: el mismo
     * contenido en los otros servidores guardados y con extensiones distintas.
     *  - movie   (id) → cada servidor con otros `.ext`
     *  - episode (id) → cada servidor con otras extensiones del episodio
     *  - live    (id) → mismo id en los otros servidores
     */
    fun altUrls(type: String, id: Long, epId: String?, ext: String?): List<String> {
        // Servidor actual + los guardados, sin barra final, sin vacíos ni duplicados.
        val bases = (listOf(server) + Prefs.servers)
            .filterNotNull().map { it.trimEnd('/') }.filter { it.isNotBlank() }.distinct()
        // No server or no user means no fallbacks.
        if (bases.isEmpty() || user.isBlank()) return emptyList()
        return when (type) {
            "ep" -> {
                // When no episode id is given, the numeric id is used as text.
                val eid = epId ?: id.toString()
                // The given extension comes first, then the defaults without repeats. For example,
                // "mkv" gives mkv, mp4, avi, and null gives mp4, mkv, avi.
                val exts = (listOf(ext ?: "mp4") + listOf("mp4", "mkv", "avi")).distinct()
                // The order is server-major: two bases give six URLs, all of the first server
                // before the second.
                bases.flatMap { b -> exts.map { e -> StreamUrls.episode(b, user, pass, eid, e) } }
            }
            "movie" -> {
                val exts = (listOf(ext ?: "mp4") + listOf("mp4", "mkv", "avi")).distinct()
                bases.flatMap { b -> exts.map { e -> StreamUrls.movie(b, user, pass, id, e) } }
            }
            "live" -> bases.map { StreamUrls.live(it, user, pass, id, Prefs.liveFormat) }
            else -> emptyList()
        }
    }

    // ── Detección de archivos movidos/no disponibles ───────────────────────
    // Comprobamos con un GET Range (1 byte) cuyo CÓDIGO HTTP nos dice si el
    // archivo existe: 2xx = existe, 404 = movido/no disponible. NO leemos
    // el cuerpo. Cliente propio con timeouts cortos para que un servidor
    // caído no deje la comprobación colgada.
    internal val probeClient: okhttp3.OkHttpClient by lazy {
        // Each timeout is 6 s, so a dead server fails the probe instead of hanging it.
        okhttp3.OkHttpClient.Builder()
            .connectTimeout(6, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(6, java.util.concurrent.TimeUnit.SECONDS)
            .build()
    }

    suspend fun movieAvailable(streamId: Long, ext: String?): Boolean =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val url = StreamUrls.movie(server, user, pass, streamId, ext)
            try {
                val request = okhttp3.Request.Builder()
                    .url(url)
                    .header("Range", "bytes=0-0")
                    .build()
                // "bytes=0-0" asks for a single byte. 206 and 200 both count as available, while
                // 404, 416 and any exception or timeout count as unavailable. use() closes the
                // response without reading the body.
                probeClient.newCall(request).execute().use { it.code in 200..299 }
            } catch (_: Exception) {
                false
            }
        }
}
