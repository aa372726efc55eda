/*
 * Holds the default User-Agent string as a compile-time constant.
 */
package com.renverex.desktop.core

object Config {
    const val DEFAULT_USER_AGENT = "AstroPlay/1.0 (Desktop)"
}
