/*
 * Lists the three layouts a player can take: expanded, inline or mini.
 */
package com.renverex.desktop.ui

enum class PlayerMode { EXPANDED, INLINE, MINI }
