/*
 * Declares the full set of user-facing text as abstract members. Fixed labels are properties, and
 * any message that embeds a value (a name, a count, an error text, a percentage) is a function.
 * Each implementation supplies one language, and screens read their text through this interface
 * instead of literals. Because no member has a default, adding one forces every implementation to
 * provide it.
 */
package com.renverex.desktop.ui

/** UI strings. */
interface Tr {
    // --- shared / connection ---
    val retry: String; val loading: String; val cancel: String; val ok: String; val back: String; val searchPlaceholder: String

    // --- checking / connection ---
    val networkError: String; val noServerConnection: String; val checkingDevice: String

    // --- route screens ---
    val subExpiredTitle: String; val subExpiredMsg: String
    val noPortalTitle: String; val noPortalMsg: String; val openWebPortal: String
    val macAddress: String; val deviceKey: String

    // --- playlists ---
    val portal: String; val refresh: String; val myPlaylists: String
    /**
     * The error text is passed in, so each implementation decides where it sits in the sentence; a
     * fixed prefix could not do that across languages.
     */
    val playlistsManagedMsg: String; fun playlistsLoadError(err: String): String; val loadingPlaylists: String
    /**
     * connectingTo takes the playlist name and returns the whole sentence around it.
     */
    val managePlaylistsWeb: String; fun connectingTo(name: String): String; val loginFailedTitle: String; val badCreds: String
    val listAccountExpired: String; val listAccountDisabled: String; val noPlaylistsYet: String; val addPlaylistMsg: String
    /**
     * playlistN accepts Any as the id, so callers may pass a number or a string, and formatting is
     * left to the implementation.
     */
    val addedRefresh: String; fun playlistN(id: Any): String
    val xtreamKind: String; val m3uKind: String

    // --- pin ---
    val pinLockedTitle: String; val pinWrong: String; val verifying: String; val enter: String

    // --- channels screen ---
    val channelsTitle: String; fun nChannels(n: Int): String; val searchChannel: String
    /**
     * downloadListError follows the same pattern as playlistsLoadError: the error text is placed
     * inside a localized sentence.
     */
    fun downloadListError(err: String): String; val downloadingList: String; val all: String

    // --- app shell / nav ---
    val navHome: String; val navLive: String; val navGuide: String; val navMovies: String; val navSeries: String; val navSearch: String
    val settings: String; val refreshCatalog: String; val playlistGoneTitle: String; val playlistGoneMsg: String; val accountExpiredTitle: String; val accountExpiredDialogMsg: String
    /**
     * The day count arrives as a Long, and each implementation chooses its own wording for values
     * such as 1 or 0.
     */
    val leavePlaylist: String; fun expiresInDays(days: Long): String
    val minimize: String; val maximize: String; val restore: String; val close: String

    // --- hero / home ---
    val moreInfo: String; val top10: String; fun becauseYouWatched(name: String): String; val onNowTv: String; val seeAll: String
    val continueWatching: String; val recentMovies: String; val seriesTitle: String; val liveTvTitle: String

    // --- browse (movies / series) ---
    val loadingMovies: String; val loadingSeries: String; val loadingChannels: String
    val noMovies: String; val noSeries: String; val noChannels: String

    // --- guide / live side panel ---
    val categories: String; val withEpg: String; val allChannels: String; val noCategories: String
    val channelsLoadError: String; val playSlotHint: String; val selectChannelHint: String; val liveBadge: String
    val fullscreen: String; val stop: String; val playAction: String

    // --- guide ---
    val todayGuide: String; val loadingGuide: String; val noGuide: String

    // --- search ---
    val allCatalog: String; fun nTitles(n: Int): String; val catalogError: String; val loadingCatalog: String
    val searchAllPlaceholder: String; val typeTwoLetters: String
    /**
     * Counts are taken as numbers so each language can apply its own plural form, for example for
     * n = 1 versus n = 5.
     */
    fun channelsCount(n: Int): String; fun moviesCount(n: Int): String; fun seriesCount(n: Int): String
    /**
     * noResultsFor embeds the query text. resumePct takes an Int that the interface does not
     * bound, so implementations format whatever callers pass.
     */
    fun noResultsFor(q: String): String; fun resumePct(pct: Int): String

    // --- detail ---
    val fromStart: String; val trailer: String; val cast: String; fun seasonsCount(n: Int): String
    /**
     * The season arrives as a String and is inserted as given, while the episode number is an Int.
     */
    fun seasonN(s: String): String; fun episodeN(n: Int): String
    val seriesLoadError: String; val loadingEpisodes: String; val noEpisodes: String
    val favorites: String; val myList: String

    // --- player ---
    val expand: String; val speed: String; val aspect: String; val sleepTimer: String; val noEngine: String
    /**
     * playError receives the title that failed to play and builds the message around it.
     */
    fun playError(title: String): String; val audio: String; val subtitles: String; val muteLabel: String
    val playPause: String; val previous: String; val next: String; val noTracks: String
    /**
     * trackN and bufferingPct take Ints for a track id and a buffering percentage.
     */
    fun trackN(id: Int): String; fun bufferingPct(pct: Int): String

    // --- settings ---
    val playback: String
    val liveFormatLabel: String; val mpegTs: String; val hls: String; val autoplayLabel: String; val on: String; val off: String
    val hourFormatLabel: String; val bufferSettingLabel: String
    /**
     * engineOk receives two strings, version and source, and returns one line of text that
     * contains both.
     */
    val engineLabel: String; fun engineOk(version: String, source: String): String; val engineMissing: String
    val engineBundled: String; val engineInstalled: String
    val appearance: String; val accentLabel: String //app look + accent color
    val languageLabel: String
    /**
     * Unlike the other members, this is a List, so one property carries several names, and the
     * interface does not fix how many.
     */
    val accentNames: List<String> //accent preset names
    val myAccount: String; val userLabel: String; val statusLabel: String; val expiresLabel: String
    val switchPlaylist: String; val logout: String
    val deviceSection: String; val manageOnWeb: String
    /**
     * These are captions for the about section; the values shown next to them are not part of this
     * interface.
     */
    val about: String; val appLabel: String; val versionLabel: String //about / app version
}
