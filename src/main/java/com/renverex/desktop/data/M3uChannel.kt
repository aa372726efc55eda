/*
 * One channel read from an M3U playlist; its logo, group and tvg id are optional.
 */
package com.renverex.desktop.data

data class M3uChannel(val name: String, val url: String, val logo: String?, val group: String?, val tvgId: String?)
