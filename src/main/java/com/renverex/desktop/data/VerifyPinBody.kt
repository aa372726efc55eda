/*
 * Request and reply for a playlist PIN check tied to this device's id and key.
 */
package com.renverex.desktop.data

data class VerifyPinBody(val mac: String, val key: String, val playlistId: Long, val pin: String)

data class VerifyPinResponse(val valid: Boolean? = null)
