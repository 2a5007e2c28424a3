/*
 * Declares the server endpoints as a Retrofit interface; each method only builds a Call, which
 * does nothing until the caller executes or enqueues it. RetrofitClient creates this interface
 * against two base paths, so any method can be sent to either one, and the instance the caller
 * picks decides the server path. Methods returning Call<String> receive the raw body through the
 * scalars converter. The typed methods rely on Gson to map the JSON onto the entity classes.
 */
package com.peldalor.video.main.api

import com.peldalor.video.main.entity.ActivityConfig
import com.peldalor.video.main.entity.BadgeStatus
import com.peldalor.video.main.entity.EntityDetail
import com.peldalor.video.main.entity.EntityStudyBadge
import com.peldalor.video.main.entity.StudyInfo
import com.peldalor.video.main.entity.StudyRecord

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {
    // 查询单节课的学习状态
    @GET("appxtjluzjs?")
    fun getLessonStatus(
        @Query("user") user: String,
        @Query("id") id: Int
    ): Call<String>

    // 批量查询课程状态
    @GET("appxtjluzjjh?")
    fun queryBatchStatus(
        @Query("user") user: String,
        @Query("ids") ids: String
    ): Call<String>

    // 校验订单状态
    @GET("hwzfcs?")
    fun verifyPurchase(
        @Query("user") user: String,
        @Query("purchaseToken") purchaseToken: String,
        @Query("productId") productId: String,
        @Query("size") size: String
    ): Call<String>

    // 任务完成接口
    @GET("appxtjludj?")
    fun isTaskCompleted(
        @Query("user") user: String,
        @Query("id") id: String
    ): Call<Boolean>

    // 获取所有课程
    @GET("appschool")
    fun getSchoolList(): Call<List<StudyInfo>>

    // 查询课程是否完成
    @GET("appxtjlzjss?")
    fun checkLessonCompleted(
        @Query("user") user: String,
        @Query("id") id: Int,
        @Query("size") size: Int
    ): Call<Boolean>

    // 获取用户分数列表
    @GET("appldtu?")
    fun getUserScores(@Query("user") user: String): Call<ArrayList<Float>>

    //获取课程学习任务
    @GET("appxtjlu?")
    fun getUserLessons(
        @Query("user") user: String,
    ): Call<ArrayList<BadgeStatus>>

    //获取回忆录
    @GET("appxtjlnew?")
    fun getLessonDetail(
        @Query("user") user: String,
        @Query("id") id: Int
    ): Call<StudyRecord>

    /**
     * This method takes no query parameters, so the request is the same for every user.
     */
    @GET("appxtxzs?")
    fun getStudyBadges(): Call<ArrayList<EntityStudyBadge>>

    /**
     * Unlike the lesson lookups above, this call is keyed by id alone and sends no user parameter.
     */
    @GET("appxqxt?")
    fun getRecordDetail(
        @Query("id") id: Int
    ): Call<EntityDetail>

    // 打卡信息
    @GET("ever_activity?")
    fun punchWindow(
        @Query("activity_id") activityId: String,
        @Query("gameid") gameId: String? = "38",
        @Query("uuid") uuid: String,
        @Query("channel") channel: String
    ): Call<ActivityConfig>

}
