package com.renverex.desktop.data

import androidx.compose.runtime.mutableStateOf
import com.renverex.desktop.core.AppDirs
import com.renverex.desktop.core.Logs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Historial de visualización + continuar viendo (últimos ítems reproducidos, hasta 60).
 * Persistido en config/history.json. Orden: más reciente primero.
 *
 * Todo va bajo un lock y se escribe un `tmp` ya completo antes del rename (igual que
 * [Favorites]). [version] invalida las pantallas derivadas.
 */
object History {
    private val file: File by lazy { File(AppDirs.config, "history.json") }
    private val gson = Gson()
    private val items = ArrayList<RecentItem>()
    @Volatile private var loaded = false
    private const val MAX_ITEMS = 60

    val version = mutableStateOf(0)

    @Synchronized
    private fun load() {
        if (loaded) return
        try {
            if (file.exists()) {
                val type = object : TypeToken<List<RecentItem>>() {}.type
                val list = gson.fromJson<List<RecentItem>>(file.readText(), type)
                list?.let { items.addAll(it) }
            }
        } catch (e: Exception) {
            Logs.e("History", "no se pudo leer el historial", e)
        }
        // Set even on a read error, so a broken file is replaced on the next save.
        loaded = true
    }

    @Synchronized
    private fun save() {
        try {
            val tmp = File(file.parentFile, file.name + ".tmp")
            // The list is written newest first, so order survives a reload.
            val payload = gson.toJson(items)
            tmp.writeText(payload)
            if (file.exists()) file.delete()
            tmp.renameTo(file)
        } catch (e: Exception) {
            Logs.e("History", "no se pudo guardar el historial", e)
        }
        version.value = version.value + 1
    }

    /** Clave de unicidad: una entrada por ítem reproducido/episodio. */
    private fun keyOf(i: RecentItem) = "${i.type}:${i.id}:${i.epId ?: ""}"

    @Synchronized
    fun record(item: RecentItem) {
        load()
        val k = keyOf(item)
        // Dropping the old entry first moves a replayed item to the front instead of duplicating
        // it.
        items.removeAll { keyOf(it) == k }
        // updatedAt is always stamped here, replacing the caller's value.
        items.add(0, item.copy(updatedAt = System.currentTimeMillis()))
        // Trims the oldest entries from the end, e.g. a 61st item drops the last one.
        while (items.size > MAX_ITEMS) items.removeAt(items.size - 1)
        save()
    }

    /** Actualiza posición/duración reproducidas (para continuar viendo); conserva el resto. */
    @Synchronized
    fun progress(item: RecentItem, positionMs: Long, durationMs: Long) {
        // Goes through record, so saving progress also moves the item to the front; the lock is
        // reentrant.
        record(item.copy(positionMs = positionMs, durationMs = durationMs))
    }

    @Synchronized
    fun remove(item: RecentItem) {
        load()
        val k = keyOf(item)
        // Saves and bumps version only when something was actually removed.
        if (items.removeAll { keyOf(it) == k }) save()
    }

    /** Posición guardada para (type,id) [+epId]; null si no hay. */
    @Synchronized
    fun positionFor(type: String, id: Long, epId: String? = null): RecentItem? {
        load()
        // A null epId matches any episode; the first match is the most recent.
        return items.firstOrNull { it.type == type && it.id == id && (epId == null || it.epId == epId) }
    }

    /**
     * Continuar viendo: películas/episodios con progreso entre el 2% y el 95% (no empezados
     * ni terminados), más reciente primero.
     */
    @Synchronized
    fun continueWatching(): List<RecentItem> {
        load()
        // Integer thresholds, e.g. 3,000,000 ms duration needs a position above 60,000 and below
        // 2,850,000.
        return items.filter {
            (it.type == "movie" || it.type == "ep") &&
                it.durationMs > 0 &&
                it.positionMs > it.durationMs / 50 &&
                it.positionMs < it.durationMs * 95 / 100
        }
    }

    @Synchronized
    fun recents(): List<RecentItem> { load(); return items.toList() }

    @Synchronized
    fun clear() { load(); items.clear(); save() }
}
