/*
 * Supplies the English wording for every text the Tr interface declares, as one stateless
 * singleton. Each member is either a fixed string or a small function that splices its arguments
 * into a template. UI code holding a Tr reference reads these members to label everything from the
 * device check through playlists, browsing, the player and settings. Another Tr object can
 * therefore change the language without touching callers. Since nothing here changes after
 * creation, members can be read in any order.
 */
package com.renverex.desktop.ui

object En : Tr {
    // Boot / shell
    override val retry = "Retry"
    override val loading = "Loading…"
    override val cancel = "Cancel"
    override val ok = "OK"
    override val back = "Back"
    override val searchPlaceholder = "Search…"

    /**
     * Lower-case and without a final period, unlike most labels, so it reads naturally inside a
     * sentence, e.g. playlistsLoadError(networkError) gives "Couldn't load your playlists (network
     * error)".
     */
    override val networkError = "network error"
    override val noServerConnection = "No connection to the server"

    // Device gate
    override val checkingDevice = "Verifying device…"
    override val subExpiredTitle = "Subscription expired"
    /**
     * Tells the user to tap Retry, so it relies on the retry label above staying "Retry"; rename
     * both together.
     */
    override val subExpiredMsg =
        "This device's period has ended. Activate it from the web portal using the info below, then tap Retry."
    override val noPortalTitle = "Can't reach the portal"
    override val noPortalMsg =
        "Couldn't contact the portal server. Check your internet connection and try again."
    override val openWebPortal = "Open web portal"
    override val macAddress = "MAC address"
    override val deviceKey = "Device Key"
    override val portal = "Portal"
    override val refresh = "Refresh"

    // Playlist picker
    override val myPlaylists = "My playlists"
    override val playlistsManagedMsg =
        "Playlists are managed from the web portal using your MAC and Device Key."
    /**
     * The error text is inserted verbatim between parentheses, e.g. playlistsLoadError("timeout")
     * returns "Couldn't load your playlists (timeout)".
     */
    override fun playlistsLoadError(err: String) =
        "Couldn't load your playlists ($err)"
    override val loadingPlaylists = "Loading your playlists…"
    override val managePlaylistsWeb = "Manage playlists on the web"
    override val loginFailedTitle = "Couldn't sign in"
    override val badCreds = "This playlist has invalid credentials. Check it on the portal."
    override val listAccountExpired = "This playlist's account has expired."
    override val listAccountDisabled = "This playlist's account is disabled."
    /**
     * The name is wrapped in escaped double quotes and not trimmed or escaped further, so
     * connectingTo("Sports") gives Connecting to "Sports"… with the ellipsis character.
     */
    override fun connectingTo(name: String) = "Connecting to \"$name\"…"
    override val noPlaylistsYet = "No playlists yet"
    override val addPlaylistMsg =
        "Add your M3U or Xtream playlist from the web portal, then come back."
    override val addedRefresh = "I added it — refresh"
    /**
     * Accepts Any, and string interpolation calls its toString, so playlistN(7) and playlistN("7")
     * both give "Playlist 7".
     */
    override fun playlistN(id: Any) = "Playlist $id"
    override val xtreamKind = "Xtream · full experience"
    override val m3uKind = "M3U playlist"

    // Playlist load screen
    override val pinLockedTitle = "PIN-protected playlist"
    override val pinWrong = "Wrong PIN"
    override val verifying = "Verifying…"
    override val enter = "Enter"
    override val channelsTitle = "Channels"
    override val searchChannel = "Search channel…"
    override val downloadingList = "Downloading playlist…"
    /**
     * Same pattern as playlistsLoadError: downloadListError("404") returns "Couldn't download the
     * playlist (404)".
     */
    override fun downloadListError(err: String) = "Couldn't download the playlist ($err)"
    /**
     * The noun stays plural for every n, e.g. nChannels(1) gives "1 channels"; nTitles below
     * behaves the same way.
     */
    override fun nChannels(n: Int) = "$n channels"
    override val all = "All"

    // App shell
    override val navHome = "Home"
    override val navLive = "Live TV"
    override val navGuide = "Guide"
    override val navMovies = "Movies"
    override val navSeries = "Series"
    override val navSearch = "Search"
    override val settings = "Settings"
    override val refreshCatalog = "Refresh catalog"
    override val playlistGoneTitle = "Playlist removed"
    override val playlistGoneMsg =
        "This playlist is no longer in your portal account. Pick another one to continue."
    override val accountExpiredTitle = "Account expired"
    override val accountExpiredDialogMsg =
        "This playlist's account is expired or disabled. Check your service or pick another playlist."
    override val leavePlaylist = "Leave playlist"
    override val minimize = "Minimize"
    override val maximize = "Maximize"
    override val restore = "Restore"
    override val close = "Close"
    /**
     * "day(s)" lets one template serve every count, e.g. expiresInDays(3) gives "Your playlist
     * expires in 3 day(s). Renew to keep the service."; the Long is printed as given.
     */
    override fun expiresInDays(days: Long) =
        "Your playlist expires in $days day(s). Renew to keep the service."

    // Home
    override val moreInfo = "More info"
    override val top10 = "Top 10"
    override val onNowTv = "On TV now"
    override val seeAll = "See all"
    override val continueWatching = "Continue watching"
    /**
     * The title is inserted without quotes, e.g. becauseYouWatched("Dune") gives "Because you
     * watched Dune".
     */
    override fun becauseYouWatched(name: String) = "Because you watched $name"
    override val recentMovies = "Recently added movies"
    override val seriesTitle = "Series"

    // Live
    override val liveTvTitle = "Live TV"
    override val loadingMovies = "Loading movies…"
    override val loadingSeries = "Loading series…"
    override val loadingChannels = "Loading channels…"
    override val noMovies = "No movies in this playlist"
    override val noSeries = "No series in this playlist"
    override val noChannels = "No channels in this playlist"
    override fun nTitles(n: Int) = "$n titles"
    override val categories = "Categories"
    override val withEpg = "With EPG"
    override val allChannels = "All channels"
    override val noCategories = "No categories"
    override val channelsLoadError = "Couldn't load the channels"
    /**
     * The embedded \n forces a two-line hint wherever the text component honours line breaks;
     * selectChannelHint below does the same.
     */
    override val playSlotHint = "Click a channel\nto play it here"
    override val selectChannelHint = "Select a channel to play it\nand see its guide."
    override val liveBadge = "LIVE"
    override val fullscreen = "Fullscreen"
    override val stop = "Stop"
    override val playAction = "Play"
    override val todayGuide = "Today's guide"
    override val loadingGuide = "Loading guide…"
    override val noGuide = "This channel has no guide."

    // Catalog / search
    override val allCatalog = "All"
    override val catalogError = "Couldn't load the catalog"
    override val loadingCatalog = "Loading catalog…"
    override val searchAllPlaceholder = "Search channels, movies or series…"
    /**
     * The minimum of two letters is written into the text itself, so it has to be edited here if
     * the search threshold changes.
     */
    override val typeTwoLetters = "Type at least 2 letters to search."

    // Details
    override fun channelsCount(n: Int) = "Channels ($n)"
    override fun moviesCount(n: Int) = "Movies ($n)"
    override fun seriesCount(n: Int) = "Series ($n)"
    /**
     * Wraps the query in escaped quotes and ends with a period, e.g. noResultsFor("abc") gives No
     * results for "abc".
     */
    override fun noResultsFor(q: String) = "No results for \"$q\"."
    override val fromStart = "From the beginning"
    /**
     * Only formats the number it receives and appends a literal percent sign, e.g. resumePct(42)
     * gives "Resume (42%)".
     */
    override fun resumePct(pct: Int) = "Resume ($pct%)"
    override val trailer = "Trailer"
    override val cast = "Cast"
    override val seriesLoadError = "Couldn't load the series"
    override val loadingEpisodes = "Loading episodes…"
    override val noEpisodes = "This series has no episodes."
    override fun seasonsCount(n: Int) = "$n season(s)"
    /**
     * Takes a String rather than an Int like episodeN, so a season label is printed exactly as
     * passed, e.g. seasonN("2") gives "Season 2".
     */
    override fun seasonN(s: String) = "Season $s"
    override fun episodeN(n: Int) = "Episode $n"

    // Favorites
    override val favorites = "Favorites"
    override val myList = "My list"

    // Player
    override val expand = "Expand"
    override val speed = "Speed"
    override val aspect = "Aspect ratio"
    override val sleepTimer = "Sleep timer"
    /**
     * Two lines split by \n: the failure first, then the remedy.
     */
    override val noEngine =
        "The video engine is not available.\nReinstall the app or install 64-bit VLC from videolan.org."
    /**
     * The title is quoted and a \n separates the failure from its likely cause, e.g.
     * playError("News") gives Couldn't play "News". on one line and the stream hint on the next.
     */
    override fun playError(title: String) =
        "Couldn't play \"$title\".\nThe stream may be down or in an unavailable format."
    override val audio = "Audio"
    override val subtitles = "Subtitles"
    override val muteLabel = "Mute"
    override val playPause = "Play/Pause"
    override val previous = "Previous"
    override val next = "Next"
    override val noTracks = "No tracks"
    override fun trackN(id: Int) = "Track $id"
    /**
     * bufferingPct(75) returns "Loading buffer… 75%".
     */
    override fun bufferingPct(pct: Int) = "Loading buffer… $pct%"

    // Settings
    override val playback = "Playback"
    override val liveFormatLabel = "Live channel format"
    override val mpegTs = "MPEG-TS (standard)"
    override val hls = "HLS (m3u8)"
    override val autoplayLabel = "Autoplay next episode"
    override val on = "On"
    override val off = "Off"
    override val hourFormatLabel = "Time format (guide)"
    /**
     * The parenthesised trade-off is part of the label, so the setting explains itself without a
     * separate description string.
     */
    override val bufferSettingLabel = "Network buffer (higher = fewer freezes, more delay)"
    override val engineLabel = "Video engine"
    override val engineMissing =
        "VLC engine not available. Reinstall the app or install 64-bit VLC from videolan.org."
    override val engineBundled = "bundled"
    override val engineInstalled = "installed"
    /**
     * Both values are interpolated unchanged, e.g. engineOk(v, engineBundled) yields "VLC v
     * (bundled) — all formats supported" for a version string v.
     */
    override fun engineOk(version: String, source: String) =
        "VLC $version ($source) — all formats supported"

    override val appearance = "Appearance"
    override val accentLabel = "Accent color"
    override val languageLabel = "Language"
    /**
     * Six accent names in a fixed list order, from Violet at index 0 to Blue at index 5.
     */
    override val accentNames = listOf("Violet", "Sunset", "Emerald", "Gold", "Pink", "Blue")

    override val myAccount = "My account"
    override val userLabel = "User"
    override val statusLabel = "Status"
    override val expiresLabel = "Expires"
    override val switchPlaylist = "Switch playlist"
    override val logout = "Sign out"

    override val deviceSection = "Device"
    override val manageOnWeb = "Manage on the web portal"

    override val about = "About"
    override val appLabel = "App"
    override val versionLabel = "Version"
}
