/*
 * Holds one shared OkHttpClient, with a 20 s connect timeout and a 30 s read timeout, and builds
 * Retrofit services on it with a lenient Gson converter. The portal service uses the portal URL
 * read on first access, while xtream builds a new service on each call.
 */
package com.renverex.desktop.data

import com.renverex.desktop.core.Prefs
import java.util.concurrent.TimeUnit
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Net {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val req = chain.request().newBuilder()
                .header("User-Agent", Prefs.userAgent)
                .build()
            chain.proceed(req)
        }
        .build()

    private val gson = GsonBuilder().setLenient().create()

    val portal: PortalService by lazy { retrofit(DeviceRepo.getPortalUrl()).create(PortalService::class.java) }

    private fun retrofit(base: String) = Retrofit.Builder()
        .baseUrl(if (base.endsWith("/")) base else "$base/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    fun xtream(server: String): XtreamService =
        retrofit(if (server.endsWith("/")) server else "$server/").create(XtreamService::class.java)
}
