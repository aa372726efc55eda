package com.renverex.desktop.data

import androidx.compose.runtime.mutableStateOf
import com.renverex.desktop.core.AppDirs
import com.renverex.desktop.core.Logs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Favoritos persistidos en config/favorites.json como lista de entradas "type:id".
 *
 * La lectura/escritura van bajo un mismo lock y se escribe un `tmp` completo antes del rename.
 * [version] sube al guardar para que pantallas ya compuestas se recompongan.
 */
object Favorites {
    private val file: File by lazy { File(AppDirs.config, "favorites.json") }
    private val gson = Gson()
    private val keys = LinkedHashSet<String>()
    @Volatile private var loaded = false

    /** Se incrementa en cada guardado; las pantallas la leen para invalidar derivados. */
    val version = mutableStateOf(0)

    /**
     * Stored key format, e.g. k("movie", 42) gives "movie:42"; ids() parses it back by prefix.
     */
    private fun k(type: String, id: Long) = "$type:$id"

    @Synchronized
    private fun load() {
        if (loaded) return
        try {
            if (file.exists()) {
                val type = object : TypeToken<List<String>>() {}.type
                gson.fromJson<List<String>>(file.readText(), type)?.let { keys.addAll(it) }
            }
        } catch (e: Exception) {
            Logs.e("Favorites", "no se pudieron leer los favoritos", e)
        }
        // Set even when reading fails, so a broken file is not reread and the next save overwrites
        // it with the in-memory keys.
        loaded = true
    }

    @Synchronized
    private fun save() {
        try {
            val tmp = File(file.parentFile, file.name + ".tmp")
            val payload = gson.toJson(keys.toList())
            tmp.writeText(payload)
            // File.renameTo can fail when the target exists on some platforms, so the old file is
            // removed first.
            if (file.exists()) file.delete()
            tmp.renameTo(file)
        } catch (e: Exception) {
            Logs.e("Favorites", "no se pudieron guardar los favoritos", e)
        }
        // Bumped even if writing failed, so screens still show the in-memory change.
        version.value = version.value + 1
    }

    @Synchronized
    fun isFav(type: String, id: Long): Boolean { load(); return keys.contains(k(type, id)) }

    @Synchronized
    fun toggle(type: String, id: Long) {
        load()
        val key = k(type, id)
        // add returns false when the key is present, so one call either adds or removes.
        if (!keys.add(key)) keys.remove(key)
        save()
    }

    @Synchronized
    fun ids(type: String): Set<Long> {
        load()
        val prefix = "$type:"
        // Entries whose id part is not a valid Long are skipped.
        return keys.filter { it.startsWith(prefix) }
            .mapNotNull { it.removePrefix(prefix).toLongOrNull() }.toSet()
    }
}
