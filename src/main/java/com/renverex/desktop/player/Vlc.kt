package com.renverex.desktop.player

import com.renverex.desktop.core.Logs
import com.sun.jna.NativeLibrary
import java.io.File
import uk.co.caprica.vlcj.factory.MediaPlayerFactory
import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery

/**
 * Estado de la integración libVLC. Dos modos:
 *  - **Embebida**: libVLC empaquetado junto a la app (resources/vlc). Se apunta
 *    JNA ahí.
 *  - **Sistema**: sin carpeta embebida (o si ésta falla), se usa el VLC
 *    instalado vía autodescubrimiento.
 *
 * Inicialización perezosa: el runtime nativo se carga solo al primer uso.
 */
object Vlc {
    private data class Engine(
        val available: Boolean,
        val version: String,
        val source: String,
        val factory: MediaPlayerFactory?,
    )

    /**
     * Lazy loads the native runtime once on first access; any failure yields an unavailable Engine
     * instead of throwing.
     */
    private val engine: Engine by lazy {
        // 1) libVLC embebido.
        val resDir = System.getProperty("compose.application.resources.dir")
        // The bundled copy is used only when the resources property is set and both DLLs exist;
        // otherwise the code goes straight to system discovery.
        val bundled = resDir?.let { File(it, "vlc").takeIf { d ->
            File(d, "libvlc.dll").exists() && File(d, "libvlccore.dll").exists()
        } }
        if (bundled != null) {
            try {
                // The search path must be registered before MediaPlayerFactory is created, because
                // the factory is what loads libvlc through JNA.
                NativeLibrary.addSearchPath("libvlc", bundled.absolutePath)
                val f = MediaPlayerFactory()
                val ver = f.application().version()
                Logs.d("Vlc", "libVLC embebido: ${bundled.absolutePath} (v$ver)")
                return@lazy Engine(true, ver, "embebido", f)
            } catch (t: Throwable) {
                Logs.e("Vlc", "libVLC embebido falló; probando VLC instalado", t)
            }
        }
        // 2) libVLC del sistema.
        try {
            val found = NativeDiscovery().discover()
            if (found) {
                val f = MediaPlayerFactory()
                val ver = f.application().version()
                Logs.d("Vlc", "VLC del sistema (v$ver)")
                Engine(true, ver, "instalado", f)
            } else Engine(false, "", "", null)
        } catch (t: Throwable) {
            Logs.e("Vlc", "descubrimiento de libVLC falló", t)
            Engine(false, "", "", null)
        }
    }

    val available: Boolean get() = engine.available
    val version: String get() = engine.version
    /** "embebido" / "instalado" / "" si no hay libVLC. */
    val source: String get() = engine.source
    val factory: MediaPlayerFactory? get() = engine.factory

    /** Fuerza la inicialización del motor. */
    fun warmup() { engine }
}
