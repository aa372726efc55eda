/*
 * Retrofit definition of the device portal API that Net.portal builds. The status and playlist
 * calls identify the device through the X-Device-Mac and X-Device-Key headers. Results come
 * wrapped in Response, so a non-2xx status reaches the caller as a value instead of an exception.
 */
package com.renverex.desktop.data

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface PortalService {
    @POST("api/device/register")
    suspend fun register(@Body body: RegisterBody): Response<DeviceStatusResponse>

    @GET("api/device/status")
    suspend fun status(
        @Header("X-Device-Mac") mac: String,
        @Header("X-Device-Key") key: String,
        @Header("X-App-Version") version: String,
    ): Response<DeviceStatusResponse>

    @GET("api/device/playlists")
    suspend fun playlists(
        @Header("X-Device-Mac") mac: String,
        @Header("X-Device-Key") key: String,
    ): Response<PortalPlaylistsResponse>

    @POST("api/device/playlists/verify-pin")
    suspend fun verifyPin(@Body body: VerifyPinBody): Response<VerifyPinResponse>
}
