/*
 * Declares the Retrofit endpoints of a music service: user lookup and update, song generation
 * tasks, points, daily and VIP sign-in, ranked lists, explore feeds, search, favorites, listening
 * events, account deletion and login. Every call is a suspend function whose reply comes wrapped
 * in BaseResponse. create() reads baseUrl each time it runs and hands it to RetrofitFactory, so
 * baseUrl must be set before create() is called.
 */
package com.fenvaro.lib_aimusic_data.api

import com.fenvaro.lib_aimusic_data.model.AISong
import com.fenvaro.lib_aimusic_data.model.BaseRequest
import com.fenvaro.lib_aimusic_data.model.BaseResponse
import com.fenvaro.lib_aimusic_data.model.CooUser
import com.fenvaro.lib_aimusic_data.model.ExploreList
import com.fenvaro.lib_aimusic_data.model.ExploreList2
import com.fenvaro.lib_aimusic_data.model.ExploreList3
import com.fenvaro.lib_aimusic_data.model.LoginRequest
import com.fenvaro.lib_aimusic_data.model.ResponseData
import com.fenvaro.lib_aimusic_data.model.SongRequest
import com.fenvaro.lib_aimusic_data.model.TaskData
import com.fenvaro.lib_aimusic_data.model.UserRequest
import com.fenvaro.lib_aimusic_data.model.VipOrder
import com.fenvaro.lib_aimusic_data.model.VipSignResult
import com.fenvaro.lib_aimusic_data.utils.RetrofitFactory
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CooService {

    companion object {
        /** The service's base address, a setting: system property "cooservice.baseurl" or set here. */
        @JvmStatic
        var baseUrl: String = System.getProperty("cooservice.baseurl") ?: "https://agent.music-service.example/"

        fun create(): CooService =
            RetrofitFactory.createRetrofit(baseUrl)
                .create(CooService::class.java)
    }

    @GET("music/getuser")
    suspend fun getUser(@Query("user_id") userId: String): BaseResponse<CooUser>

    /**
     * The body is a raw JsonObject, so its field names and types are not checked at compile time.
     */
    @POST("music/gentask")
    suspend fun startGenTask(@Body task: JsonObject): BaseResponse<ResponseData.PointData>

    @POST("music/getusertask")
    suspend fun getUserTask(@Body task: UserRequest): BaseResponse<TaskData>

    /**
     * Takes the same UserRequest body as getUserTask, and its Any? result means the reply data has
     * no model type.
     */
    @POST("music/canceltask")
    suspend fun cancelGenTask(@Body task: UserRequest): BaseResponse<Any?>

    /**
     * Unlike startGenTask, the points data here is nullable, so callers must handle a success with
     * no data.
     */
    @POST("music/pfunc")
    suspend fun updatePoints(@Body point: JsonObject): BaseResponse<ResponseData.PointData?>

    @POST("music/dailysign")
    suspend fun dailySignIn(@Body sign: JsonObject): BaseResponse<ResponseData.LastSignInData>

    /**
     * A path starting with '/' resolves from the host root and drops any path part of baseUrl,
     * unlike the relative paths used elsewhere.
     */
    @POST("/music/vipsignin")
    suspend fun vipSignIn(@Body sign: JsonObject): BaseResponse<VipSignResult>

    @POST("/music/getlastvipsign")
    suspend fun queryVipOrder(@Body order: JsonObject): BaseResponse<VipOrder>

    /**
     * rankType and order are sent as free strings in ranktype and sortorder, and skip and limit
     * are sent with them to page the list.
     */
    @GET("music/songslist")
    suspend fun getSongList(
        @Query("ranktype") rankType:String,
        @Query("skip") skip:Int,
        @Query("limit") limit:Int,
        @Query("sortorder") order:String):
            BaseResponse<List<AISong>>

    @GET("music/explorelist")
    suspend fun getExploreList(@Query("limit") limit:Int): BaseResponse<ExploreList>

    @GET("music/explorelist2")
    suspend fun getExploreList2(): BaseResponse<ExploreList2>

    @GET("music/explorelist3")
    suspend fun getExploreList3(): BaseResponse<ExploreList3>

    @POST("music/upuser")
    suspend fun updateUser(@Body user:JsonObject):BaseResponse<Unit>

    @GET("music/getusersong")
    suspend fun getMySongs(@Query("user_id")  userId:String) : BaseResponse<List<AISong>>

    /**
     * With Any as the data type, the song comes back untyped, and callers must convert it
     * themselves.
     */
    @GET("music/getsong")
    suspend fun getSong(@Query("song_id")  songId:String) : BaseResponse<Any>

    @POST("music/upsong")
    suspend fun updateSong(@Body song:JsonObject) : BaseResponse<Unit>

    @POST("music/delsong")
    suspend fun delSong(@Body song:JsonObject) : BaseResponse<Any>

    @GET("music/getuserfavsong")
    suspend fun getFavSongs(@Query("user_id")  userId:String) : BaseResponse<List<AISong>>

    /**
     * setFav and delFav both take a BaseRequest body and return no data.
     */
    @POST("music/upuserfavsong")
    suspend fun setFav(@Body onFav:BaseRequest):BaseResponse<Unit>

    @POST("music/deluserfavsong")
    suspend fun delFav(@Body delFav:BaseRequest):BaseResponse<Unit>

    @GET("music/search")
    suspend fun getSearchList(@Query("word") word:String,
                              @Query("skip") skip:Int,
                              @Query("limit") limit:Int):BaseResponse<List<AISong>>

    @POST("music/onlisten")
    suspend fun onListen(@Body onlisten:SongRequest):BaseResponse<Any>

    @POST("music/delaccount")
    suspend fun delAccount(@Body account:JsonObject):BaseResponse<Any>


    /**
     * The reply carries no data, so only the BaseResponse wrapper tells whether login succeeded.
     */
    @POST("music/login")
    suspend fun login(@Body user: LoginRequest): BaseResponse<Unit>
}
