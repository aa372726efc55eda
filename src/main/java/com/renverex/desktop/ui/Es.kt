/*
 * Supplies the Spanish text for every label, title and message of the desktop UI, as a stateless
 * singleton that implements the interface Tr. Fixed texts are read-only properties set once when
 * the object is first used. Texts that depend on runtime values are functions that build their
 * result with Kotlin string templates. Code written against Tr can use this object or another Tr
 * implementation without changing, so every property and function here must keep the same name and
 * parameter types that Tr declares.
 */
package com.renverex.desktop.ui

/**
 * Spanish UI strings.
 */
object Es : Tr {
    // Generic buttons / actions
    override val retry = "Reintentar"
    /**
     * Uses the single ellipsis character rather than three dots, like the other loading and search
     * texts, so new entries should use the same character to stay consistent.
     */
    override val loading = "Cargando…"
    override val cancel = "Cancelar"
    override val ok = "OK"
    override val back = "Volver"
    override val searchPlaceholder = "Buscar…"
    override val networkError = "error de red"

    // Gate
    override val noServerConnection = "Sin conexión con el servidor"
    override val checkingDevice = "Verificando dispositivo…"
    override val subExpiredTitle = "Suscripción vencida"
    /**
     * This message names the Reintentar button, so it must keep matching the text of retry; if
     * retry is reworded, this sentence has to change too.
     */
    override val subExpiredMsg =
        "El período de este dispositivo terminó. Actívalo desde el portal " +
            "web con los datos de abajo y toca Reintentar."
    override val noPortalTitle = "Sin conexión con el portal"
    override val noPortalMsg =
        "No se pudo contactar el servidor del portal. Revisa tu internet e intenta de nuevo."
    override val openWebPortal = "Abrir portal web"
    override val macAddress = "Dirección MAC"
    /**
     * Left in English on purpose to match the term the message in playlistsManagedMsg uses ("tu
     * MAC y Device Key"), so both places must name the key the same way.
     */
    override val deviceKey = "Device Key"
    override val portal = "Portal"
    override val refresh = "Actualizar"
    override val myPlaylists = "Mis listas"
    override val playlistsManagedMsg =
        "Las listas se administran desde el portal web con tu MAC y Device Key."
    override val loadingPlaylists = "Cargando tus listas…"
    override val managePlaylistsWeb = "Administrar listas en la web"
    override val loginFailedTitle = "No se pudo entrar"
    override val badCreds =
        "La lista tiene credenciales inválidas. Revísala en el portal."
    override val listAccountExpired = "La cuenta de esta lista está vencida."
    override val listAccountDisabled = "La cuenta de esta lista está desactivada."
    override val noPlaylistsYet = "Aún no tienes listas"
    override val addPlaylistMsg =
        "Agrega tu lista M3U o Xtream desde el portal web y vuelve aquí."
    override val addedRefresh = "Ya la agregué, actualizar"

    // Home
    override val xtreamKind = "Xtream · experiencia completa"
    override val m3uKind = "Lista M3U"
    override val pinLockedTitle = "Lista protegida con PIN"
    override val pinWrong = "PIN incorrecto"
    override val verifying = "Verificando…"
    override val enter = "Entrar"

    // Shell / sections
    override val channelsTitle = "Canales"
    override val searchChannel = "Buscar canal…"
    override val downloadingList = "Descargando lista…"
    override val all = "Todos"
    override val navHome = "Inicio"
    override val navLive = "TV en vivo"
    override val navGuide = "Guía"
    override val navMovies = "Películas"
    override val navSeries = "Series"
    override val navSearch = "Buscar"
    override val settings = "Ajustes"
    override val refreshCatalog = "Refrescar catálogo"
    override val playlistGoneTitle = "Lista eliminada"
    override val playlistGoneMsg =
        "Esta lista ya no está en tu cuenta del portal. Elige otra para continuar."
    override val accountExpiredTitle = "Cuenta vencida"
    override val accountExpiredDialogMsg =
        "La cuenta de esta lista está vencida o desactivada. Revisa tu " +
            "servicio o elige otra lista."
    override val leavePlaylist = "Salir de la lista"
    override val minimize = "Minimizar"
    override val maximize = "Maximizar"
    override val restore = "Restaurar"
    override val close = "Cerrar"

    // Hero / rows
    override val moreInfo = "Más información"
    override val top10 = "Top 10"
    override val onNowTv = "Ahora en TV"
    override val seeAll = "Ver todo"
    override val continueWatching = "Continuar viendo"
    override val recentMovies = "Películas agregadas recientemente"

    // Sections general
    override val seriesTitle = "Series"
    override val liveTvTitle = "TV en vivo"
    override val loadingMovies = "Cargando películas…"
    override val loadingSeries = "Cargando series…"
    override val loadingChannels = "Cargando canales…"
    override val noMovies = "Sin películas en esta lista"
    override val noSeries = "Sin series en esta lista"
    override val noChannels = "Sin canales en esta lista"

    // Live TV
    override val categories = "Categorías"
    override val withEpg = "Con guía"
    override val allChannels = "Todos los canales"
    override val noCategories = "Sin categorías"
    override val channelsLoadError = "No se pudieron cargar los canales"
    /**
     * The embedded newline splits the hint into exactly two lines, and selectChannelHint below
     * does the same.
     */
    override val playSlotHint = "Haz clic en un canal\npara reproducirlo aquí"
    override val selectChannelHint = "Selecciona un canal para reproducirlo\ny ver su guía."
    override val liveBadge = "EN VIVO"
    override val fullscreen = "Pantalla completa"
    override val stop = "Detener"
    override val playAction = "Reproducir"

    // Guide
    override val todayGuide = "Guía de hoy"
    override val loadingGuide = "Cargando guía…"
    override val noGuide = "Este canal no tiene guía."

    // Search
    override val allCatalog = "Todo"
    override val catalogError = "No se pudo cargar el catálogo"
    override val loadingCatalog = "Cargando catálogo…"
    override val searchAllPlaceholder = "Busca canales, películas o series…"
    override val typeTwoLetters = "Escribe al menos 2 letras para buscar."

    // VOD / Series detail
    override val fromStart = "Desde el inicio"
    override val trailer = "Tráiler"
    override val cast = "Reparto"
    override val seriesLoadError = "No se pudo cargar la serie"
    override val loadingEpisodes = "Cargando episodios…"
    override val noEpisodes = "Esta serie no tiene episodios."

    // My List
    override val favorites = "Favoritos"
    override val myList = "Mi lista"

    // Player
    override val expand = "Expandir"
    override val speed = "Velocidad"
    override val aspect = "Aspecto"
    override val sleepTimer = "Temporizador"
    /**
     * Gives the same advice as engineMissing in the settings block, which is to reinstall the app
     * or install 64-bit VLC, so a change to the advice belongs in both texts.
     */
    override val noEngine =
        "El motor de video no está disponible.\n" +
            "Reinstala la app o instala VLC de 64 bits desde videolan.org."
    override val audio = "Audio"
    override val subtitles = "Subtítulos"
    override val muteLabel = "Silenciar"
    override val playPause = "Reproducir/Pausar"
    override val previous = "Anterior"
    override val next = "Siguiente"
    override val noTracks = "Sin pistas"

    // Settings
    override val playback = "Reproducción"
    override val liveFormatLabel = "Formato de canales en vivo"
    override val mpegTs = "MPEG-TS (estándar)"
    override val hls = "HLS (m3u8)"
    override val autoplayLabel = "Siguiente episodio automático"
    override val on = "Activado"
    override val off = "Desactivado"
    override val hourFormatLabel = "Formato de hora (guía)"
    override val bufferSettingLabel = "Búfer de red (más alto = menos congelamientos, más retraso)"
    override val engineLabel = "Motor de video"
    override val engineMissing =
        "Motor VLC no disponible. Reinstala la app o instala VLC (64 bits) " +
            "desde videolan.org."
    override val engineBundled = "embebido"
    override val engineInstalled = "instalado"
    override val appearance = "Apariencia"
    override val accentLabel = "Color de acento"
    override val languageLabel = "Idioma"
    /**
     * Holds six names in a fixed order, so reordering or removing one changes which name sits at a
     * given index. The trailing comma is valid Kotlin and lets a name be added without editing the
     * previous line.
     */
    override val accentNames = listOf(
        "Violeta", "Atardecer", "Esmeralda", "Oro", "Rosa", "Azul",
    )
    override val myAccount = "Mi cuenta"
    override val userLabel = "Usuario"
    override val statusLabel = "Estado"
    override val expiresLabel = "Vence"
    override val switchPlaylist = "Cambiar lista"
    override val logout = "Cerrar sesión"
    override val deviceSection = "Dispositivo"
    override val manageOnWeb = "Administrar en el portal web"
    override val about = "Acerca de"
    override val appLabel = "App"
    override val versionLabel = "Versión"

    // Parameterized
    override fun playlistsLoadError(err: String) = "No se pudieron cargar tus listas ($err)"
    /**
     * The escaped quotes wrap the name, so name Casa gives Conectando con "Casa"… ending in the
     * ellipsis character.
     */
    override fun connectingTo(name: String) = "Conectando con \"$name\"…"
    /**
     * Takes Any, so the template turns the id into text through its toString; id 7 gives "Lista
     * 7".
     */
    override fun playlistN(id: Any) = "Lista $id"
    /**
     * Has no singular form, so n = 1 gives "1 canales", and nTitles below behaves the same way.
     */
    override fun nChannels(n: Int) = "$n canales"
    override fun downloadListError(err: String) = "No se pudo descargar la lista ($err)"
    /**
     * Uses "día(s)" to cover both singular and plural, so days = 3 gives "Tu lista vence en 3
     * día(s). Renueva para no perder el servicio."
     */
    override fun expiresInDays(days: Long) =
        "Tu lista vence en $days día(s). Renueva para no perder el servicio."
    override fun becauseYouWatched(name: String) = "Porque viste $name"
    override fun nTitles(n: Int) = "$n títulos"
    override fun channelsCount(n: Int) = "Canales ($n)"
    override fun moviesCount(n: Int) = "Películas ($n)"
    override fun seriesCount(n: Int) = "Series ($n)"
    /**
     * The query is inserted exactly as given, between escaped quotes and followed by a period. The
     * query "cine" gives Sin resultados para "cine".
     */
    override fun noResultsFor(q: String) = "Sin resultados para \"$q\"."
    /**
     * The template ends at the identifier pct, so the percent sign that follows is plain text; pct
     * = 45 gives "Reanudar (45%)".
     */
    override fun resumePct(pct: Int) = "Reanudar ($pct%)"
    override fun seasonsCount(n: Int) = "$n temporada(s)"
    /**
     * Takes a String rather than a number, so whatever text is passed appears unchanged; "2" gives
     * "Temporada 2".
     */
    override fun seasonN(s: String) = "Temporada $s"
    override fun episodeN(n: Int) = "Episodio $n"
    /**
     * Builds two lines joined by a newline. The first line quotes the title and the second gives
     * the likely cause.
     */
    override fun playError(title: String) =
        "No se pudo reproducir \"$title\".\n" +
            "El stream puede estar caído o en un formato no disponible."
    override fun trackN(id: Int) = "Pista $id"
    /**
     * The percentage comes right after the ellipsis; pct = 80 gives "Cargando búfer… 80%".
     */
    override fun bufferingPct(pct: Int) = "Cargando búfer… $pct%"
    override fun engineOk(version: String, source: String) =
        "VLC $version ($source) — todos los formatos soportados"
}
