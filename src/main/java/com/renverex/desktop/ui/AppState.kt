package com.renverex.desktop.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.window.WindowPlacement

class AppState {
    var screen by mutableStateOf<Screen>(Screen.Gate)
    var playRequest by mutableStateOf<PlayRequest?>(null)
    var playerMode by mutableStateOf(PlayerMode.EXPANDED)
    var inlineSlot by mutableStateOf<Rect?>(null)

    // Ítem que se está reproduciendo ahora mismo. Se limpia al cerrar el
    // reproductor.
    var playingItem by mutableStateOf<PlayItem?>(null)

    // Cuando ya hay reproductor y se elige otro ítem de la misma lista, no se
    // re-crea el reproductor: se manda un salto a este índice.
    var jumpTo by mutableStateOf<Int?>(null)

    // Estado de buffering del reproductor y su porcentaje.
    var playerBuffering by mutableStateOf(false)
    var playerBufferPct by mutableStateOf(0)

    // Colocación de la ventana guardada antes del reproductor.
    var prePlayerPlacement: WindowPlacement? = null

    // Temporizador de sueño del reproductor. null = sin temporizador.
    var sleepAtMs by mutableStateOf<Long?>(null)

    fun play(items: List<PlayItem>, startIndex: Int = 0, inline: Boolean = false, startPositionMs: Long = 0) {
        if (items.isEmpty()) return
        // Clamps into range: startIndex 5 with 3 items becomes 2, and -1 becomes 0.
        val start = startIndex.coerceIn(0, items.size - 1)
        // Si ya hay un reproductor de ESTE mismo modo con la misma lista, no se
        // re-crea: se salta al ítem. Cruzar de modo lo (re)crea en el destino.
        val cur = playRequest ?: activeRequest
        // Lists count as the same when the URLs match in order; titles and other fields are
        // ignored.
        if (cur != null && cur.inline == inline && cur.items.map { it.url } == items.map { it.url }) {
            jumpTo = start
            playerMode = if (inline) PlayerMode.INLINE else PlayerMode.EXPANDED
            return
        }
        playRequest = PlayRequest(items, start, inline, startPositionMs = startPositionMs)
        playerMode = if (inline) PlayerMode.INLINE else PlayerMode.EXPANDED
    }

    fun playSingle(item: PlayItem) = play(listOf(item))
    fun playInline(items: List<PlayItem>, startIndex: Int = 0) = play(items, startIndex, inline = true)

    /**
     * This does nothing when no player request exists, so the mode cannot switch without a player.
     */
    fun expandPlayer() {
        if (playRequest != null || activeRequest != null) playerMode = PlayerMode.EXPANDED
    }

    /**
     * Returns every player field to its initial value, so the next play starts from a clean state.
     */
    fun closePlayer() {
        playRequest = null
        activeRequest = null
        currentUrl = null
        playingItem = null
        jumpTo = null
        playerMode = PlayerMode.EXPANDED
        playerBuffering = false
        playerBufferPct = 0
        sleepAtMs = null
    }

    // ── Hand-off from the window to the player ──
    /** A player start that the window has begun for a request. */
    data class BootStart(val live: Boolean, val at: Long = System.nanoTime())
    var boot by mutableStateOf<BootStart?>(null)
    /** The request the player is showing; it outlives [playRequest], which the window clears. */
    var activeRequest by mutableStateOf<PlayRequest?>(null)
    var currentUrl by mutableStateOf<String?>(null)
    var isLive by mutableStateOf(false)
    var title by mutableStateOf("")
    var vodId by mutableStateOf<Long?>(null)
    var startPositionMs = 0L
    /** Whether the handed-on request should start playing at once. */
    var autoplay = true
    private var clearClaimedBy: BootStart? = null
    private var startClaimedBy: BootStart? = null

    /** A player is already up behind the new request. */
    val playerBehind: Boolean get() = activeRequest != null

    /** Drops the player behind that plays [url]; the player releases its media. */
    fun clearPlayerBehind(url: String?) {
        if (url == null || url != currentUrl) return
        activeRequest = null
        playingItem = null
        jumpTo = null
    }

    /** Each step is claimed once per boot; false with no boot or when this boot already holds it. */
    fun tryClaimClear(): Boolean = boot?.takeIf { it !== clearClaimedBy }?.also { clearClaimedBy = it } != null
    fun tryClaimStart(): Boolean = boot?.takeIf { it !== startClaimedBy }?.also { startClaimedBy = it } != null

    /** Hands the pending request, opening at [url], to the player now. */
    fun handToPlayer(url: String, autoplay: Boolean) {
        val req = playRequest ?: return
        currentUrl = url
        this.autoplay = autoplay
        activeRequest = req
        jumpTo = null
    }
}
