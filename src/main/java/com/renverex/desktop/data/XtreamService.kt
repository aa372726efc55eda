/*
 * Declares the Retrofit calls to an Xtream server's player_api.php. Every call is a suspend
 * function and sends the username and password as query parameters. In the first group the action
 * is fixed inside the @GET path's query string. The later overloads take the action as a
 * parameter, so the same endpoints can be reached with an action string the caller chooses. A
 * category_id passed as null is left out of the URL by Retrofit.
 */
package com.renverex.desktop.data

import retrofit2.http.GET
import retrofit2.http.Query

/** Xtream Codes API on player_api.php. */
interface XtreamService {
    /**
     * No action parameter; the reply is parsed as AccountResponse.
     */
    @GET("player_api.php")
    suspend fun account(@Query("username") u: String, @Query("password") p: String): AccountResponse

    /**
     * Each fixed-action call adds its own parameters after the action already in the path, e.g.
     * get_live_streams plus category_id.
     */
    @GET("player_api.php?action=get_live_categories")
    suspend fun liveCategories(@Query("username") u: String, @Query("password") p: String): List<Category>

    @GET("player_api.php?action=get_live_streams")
    suspend fun liveStreams(@Query("username") u: String, @Query("password") p: String, @Query("category_id") categoryId: String?): List<LiveStream>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun vodCategories(@Query("username") u: String, @Query("password") p: String): List<Category>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun vodStreams(@Query("username") u: String, @Query("password") p: String, @Query("category_id") categoryId: String?): List<VodStream>

    @GET("player_api.php?action=get_series_categories")
    suspend fun seriesCategories(@Query("username") u: String, @Query("password") p: String): List<Category>

    @GET("player_api.php?action=get_series")
    suspend fun seriesList(@Query("username") u: String, @Query("password") p: String, @Query("category_id") categoryId: String?): List<Series>

    /**
     * Shares its name with the overload below; the parameter lists tell them apart.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun seriesInfo(@Query("username") u: String, @Query("password") p: String, @Query("series_id") seriesId: Long): SeriesInfo

    @GET("player_api.php?action=get_vod_info")
    suspend fun vodInfo(@Query("username") u: String, @Query("password") p: String, @Query("vod_id") vodId: Long): VodInfo

    @GET("player_api.php?action=get_short_epg")
    suspend fun shortEpg(@Query("username") u: String, @Query("password") p: String, @Query("stream_id") streamId: Long): EpgResponse

    /**
     * The action picks which category list is returned, e.g. get_vod_categories or
     * get_series_categories; all are parsed as Category.
     */
    @GET("player_api.php")
    suspend fun categories(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String): List<Category>

    /**
     * Same endpoint as liveStreams, but the caller supplies the action string.
     */
    @GET("player_api.php")
    suspend fun live(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<LiveStream>

    @GET("player_api.php")
    suspend fun vod(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<VodStream>

    @GET("player_api.php")
    suspend fun series(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<Series>

    /**
     * The action string selects the EPG request; the reply is parsed as EpgResponse.
     */
    @GET("player_api.php")
    suspend fun epg(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("stream_id") streamId: Long): EpgResponse

    @GET("player_api.php")
    suspend fun seriesInfo(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("series_id") seriesId: Long): SeriesInfo

    /**
     * Same as the vodInfo above with the action passed in, e.g. get_vod_info.
     */
    @GET("player_api.php")
    suspend fun vodInfo(@Query("username") u: String, @Query("password") p: String, @Query("action") action: String, @Query("vod_id") vodId: Long): VodInfo
}
