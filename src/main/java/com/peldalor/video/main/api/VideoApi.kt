/*
 * Wraps the app's remote endpoints as callback-style calls that report through ApiCallback. Most
 * methods build a form request with HttpClient.RequestBuilder2 (base path, endpoint, params) and
 * send it with post; sendSmsCode uses get. In each ResultListener the body's first and last
 * characters are cut off, the rest is parsed with JsonParser2, and a response code of 0 forwards
 * data to onSuccess while any other code forwards msg to onError, with onComplete called after.
 * Several calls also store the server's tip through AppPrefs, and the category and home calls
 * rewrite ids and paths and save them to LocalDatabase before reporting success. getStudyHomes and
 * getEntityById instead go through RetrofitClient.memoryApi.
 */
package com.peldalor.video.main.api

import com.prettylogger.f_2
import com.zenrarel.module.common.base.ApiCallback
import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.device.Logger as LogUtils
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.download.OkHttpClientHelper
import com.zenrarel.module.common.http.HttpClient
import com.zenrarel.module.common.http.JsonParser2
import com.zenrarel.module.common.http.ResultListener
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.entity.AppUpdateInfo
import com.peldalor.video.main.entity.AppUpdateResponse
import com.peldalor.video.main.entity.BannerResponse
import com.peldalor.video.main.entity.CodeRecord
import com.peldalor.video.main.entity.CodeRecordResponse
import com.peldalor.video.main.entity.DataCatEntityResponse
import com.peldalor.video.main.entity.DataCatResponse
import com.peldalor.video.main.entity.DataEntityResponse
import com.peldalor.video.main.entity.EntityDetail
import com.peldalor.video.main.entity.HomeBqPicResponse
import com.peldalor.video.main.entity.HomeData
import com.peldalor.video.main.entity.ItemListResponse
import com.peldalor.video.main.entity.LoginInfo
import com.peldalor.video.main.entity.OtherItemListResponse
import com.peldalor.video.main.entity.StudyCatResponse
import com.peldalor.video.main.entity.StudyInfo
import com.peldalor.video.main.entity.StudyRecordResponse
import com.peldalor.video.main.entity.UserResponse
import com.peldalor.video.main.entity.VipOrder
import com.peldalor.video.main.entity.VipProduct
import com.peldalor.video.main.entity.db_entity.DataCat
import com.peldalor.video.main.entity.db_entity.DataCatEntity
import com.peldalor.video.main.entity.db_entity.HomeBqPicEntity
import com.peldalor.video.main.entity.db_entity.StudyCat
import com.peldalor.video.main.entity.db_entity.StudyRecordEntity
import com.peldalor.video.main.entity.db_entity.UserEntity
import com.peldalor.video.main.utils.AppPrefs
import com.peldalor.video.main.utils.MainDataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object VideoApi {

    /**
     * Posts the time value as "t" to the endpoint named by AppConfig.headerPath. On code 0 it
     * stores the parsed tip with AppPrefs.setVipNowTime and then passes the
     * BannerResponse.BannerData payload to the callback. Other codes give onError with the
     * server's msg.
     */
    @JvmStatic
    fun fetchSyncTime(callback: ApiCallback<BannerResponse.BannerData>) {
        try {
            // The "t" parameter is DateUtils.now() divided by 1000, turned into text by
            // concatenating with an empty string. The same pattern recurs in every method that
            // sends "t".
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl(AppConfig.headerPath)
                    .addParam("t", "" + c)
            // build2<String>() makes the listener receive the raw body as a String, so all JSON
            // handling happens in the listener below rather than in HttpClient.
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String?) {
                    result?.let {
                        // Drops exactly one character from each end before parsing, so for a
                        // 12-character body only indices 1 to 10 reach JsonParser2. A body shorter
                        // than two characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        val resultContent = it.substring(1, it.length - 1)
                        val gsonResult = JsonParser2.fromJson<BannerResponse>(resultContent, BannerResponse::class.java)
                        // When JsonParser2 returns null, neither onSuccess nor onError is called
                        // here; the caller only sees the onComplete below.
                        gsonResult?.let {
                            if (it.code == 0) {
                                // The tip is stored before onSuccess runs, so code inside the
                                // caller's onSuccess that reads the VIP time from AppPrefs already
                                // sees the server's value.
                                val nowTime = StringUtils.parseInt(it.tip)
                                AppPrefs.setVipNowTime(nowTime)
                                callback.onSuccess(gsonResult.data)
                            } else {
                                callback.onError(it.msg)
                            }
                        }
                        callback.onComplete()
                    }
                }

                // Transport errors with a status are reported as "message:code". For example,
                // message "Not Found" with code 404 reaches the caller as "Not Found:404".
                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                // Failures without a status code pass the message through unchanged.
                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Same request-and-parse flow as fetchSyncTime but against AppConfig.wbbqPath. It returns a
     * list of HomeBqPicEntity and leaves AppPrefs untouched.
     */
    @JvmStatic
    fun getHomeBqPics(callback: ApiCallback<List<HomeBqPicEntity>>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl(AppConfig.wbbqPath)
                    .addParam("t", "" + c)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String?) {
                    result?.let {
                        val resultPath = it.substring(1, it.length - 1)
                        // Logs the full body before the end characters are removed, unlike
                        // getUser, which logs the trimmed text.
                        LogUtils.logError("====result==$it")
                        val gsonResult = JsonParser2.fromJson<HomeBqPicResponse>(resultPath, HomeBqPicResponse::class.java)
                        gsonResult?.let {
                            if (it.code == 0) {
                                callback.onSuccess(gsonResult.data)
                            } else {
                                callback.onError(it.msg)
                            }
                        }
                        callback.onComplete()
                    }
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Shuffles the ten digits and keeps positions 5 to 8, giving a four-character code with no
     * repeated digit. For example, the shuffle "3817045629" yields "4562". A leading zero is
     * possible, as in "0913".
     */
    private fun generateRandomCode(): String {
        val beforeShuffle = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0")
        val list = beforeShuffle.toMutableList()
        list.shuffle()
        val result = StringBuilder()
        // Joins the shuffled list back into a ten-character string so that substring can cut a
        // fixed window from it.
        for (index in list.indices) result.append(list[index])
        val afterShuffle = result.toString()
        return afterShuffle.substring(5, 9)
    }


    /**
     * Looks up a user by user_id at the "appuser" endpoint. On code 0 the tip becomes the stored
     * VIP time and the parsed UserEntity goes to onSuccess.
     */
    @JvmStatic
    fun getUser(user_id: String?, callback: ApiCallback<UserEntity>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appuser")
                    .addParam("user_id", user_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String?) {
                    result?.let {
                        // Removes the outer characters before parsing, as in every JSON call in
                        // this object.
                        val resultPath = it.substring(1, it.length - 1)
                        LogUtils.logError("====result==$resultPath")
                        val gsonResult = JsonParser2.fromJson<UserResponse>(resultPath, UserResponse::class.java)
                        if (gsonResult != null) {
                            if (gsonResult.code == 0) {
                                // StringUtils.parseInt turns the tip text into the Int that
                                // AppPrefs.setVipNowTime expects.
                                val t = StringUtils.parseInt(gsonResult.tip)
                                AppPrefs.setVipNowTime(t)
                                callback.onSuccess(gsonResult.data)
                            } else {
                                callback.onError(gsonResult.msg)
                            }
                        }
                        callback.onComplete()
                    }
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Sends the given id under the "user_by1" key, not "user_id", to its own endpoint. Otherwise
     * it matches getUser, including the AppPrefs VIP-time update.
     */
    @JvmStatic
    fun getHuaweiUser(user_id: String?, callback: ApiCallback<UserEntity>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("hwaddappuser?")
                    .addParam("user_by1", user_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                // Here the listener declares result as non-null String, so there is no null guard
                // as in getUser.
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<UserResponse>(resultPath, UserResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val t = StringUtils.parseInt(it.tip)
                            AppPrefs.setVipNowTime(t)
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Registers user_id together with channal, which is sent under "user_by1". On code 0 it
     * returns the parsed UserEntity and does not write AppPrefs.
     */
    @JvmStatic
    fun addAppUser(user_id: String?, channal: String, callback: ApiCallback<UserEntity>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("addappuser")
                    .addParam("user_id", user_id)
                    .addParam("user_by1", channal)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String?) {
                    result?.let { it ->
                        val length = it.length
                        // The full body length is read first so that the last character can be
                        // excluded from the substring.
                        val resultPathFromUri = it.substring(1, length - 1)
                        LogUtils.logError("====result==$it")
                        val gsonResult = JsonParser2.fromJson<UserResponse>(resultPathFromUri, UserResponse::class.java)
                        gsonResult?.let {
                            if (it.code == 0) {
                                callback.onSuccess(it.data)
                            } else {
                                callback.onError(it.msg)
                            }
                        }
                        callback.onComplete()
                    }
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Sends the four profile fields under the keys baby_name, baby_birthday and baby_xingbie, plus
     * user_id. On code 0 it returns the UserEntity the server sends back; any null argument goes
     * to addParam unchanged.
     */
    @JvmStatic
    fun updateBabyInfo(user_id: String?, name: String?, birth: String?, sex: String?, callback: ApiCallback<UserEntity>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appuserupdet")
                    .addParam("user_id", user_id)
                    .addParam("baby_name", name)
                    .addParam("baby_birthday", birth)
                    .addParam("baby_xingbie", sex)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<UserResponse>(resultPath, UserResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Loads the home entries for the given typ from AppConfig.homeV2Path. It stores the tip as VIP
     * time, normalises each entity, replaces the local copy, and returns the layout rows built by
     * MainDataFactory.
     */
    @JvmStatic
    fun getDataByType(typ: Int, callback: ApiCallback<List<HomeData>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl(AppConfig.homeV2Path)
                    .addParam("typ", "" + typ)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result=000=$resultPath")
                    val gsonResult = JsonParser2.fromJson<DataEntityResponse>(resultPath, DataEntityResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val t = StringUtils.parseInt(it.tip)
                            AppPrefs.setVipNowTime(t)
                            // Starts empty, so when the server sends no data the caller still gets
                            // onSuccess with an empty list and nothing is written to
                            // LocalDatabase.
                            val list = ArrayList<HomeData>()
                            it.data?.let { data ->
                                for (entity in data) {
                                    // con_id is copied from the server id, and group_image1
                                    // receives a fixed asset-base prefix. A null image path stays
                                    // null.
                                    entity.con_id = entity.id
                                    entity.group_image1?.let { path ->
                                        entity.group_image1 = "https://assets.example/appimg/" + path
                                    }
                                }
                                // Called after the loop, so the stored rows already carry con_id
                                // and the prefixed image paths.
                                LocalDatabase.replaceData(data)

                                // The same mutated entities are turned into HomeData layout rows,
                                // and these rows, not the raw entities, are what the callback
                                // receives.
                                val appDatas = MainDataFactory.buildHomeLayout(data)
                                list.addAll(appDatas)
                            }
                            callback.onSuccess(list)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            // Unlike most catch blocks here, this one does not print the stack trace; it only
            // reports the message.
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Uses get against a different base path from the other user calls. The body is expected to be
     * a bare number rather than wrapped JSON, so no characters are trimmed.
     */
    @JvmStatic
    fun sendSmsCode(mobile: String?, callback: ApiCallback<LoginInfo>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm/")
                    .setUrl("vxzf,dxyz")
                    .addParam("phon", mobile)
            val request = builder.build2<String>()
            request.get(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    // Any value above zero counts as success. For example, "4821" parses to 4821
                    // and produces a LoginInfo whose code is the raw text "4821"; zero or below
                    // goes to onError with that number in the message.
                    val num = StringUtils.parseInt(result)
                    if (num > 0) {
                        val mobileEntity = LoginInfo()
                        // The original text is kept as the code, not the parsed Int, so any
                        // formatting the server used is preserved.
                        mobileEntity.code = result
                        mobileEntity.userId = mobile
                        callback.onSuccess(mobileEntity)
                    } else {
                        callback.onError("错误码：$num")
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Sends the same two fields as addAppUser, user_id and user_by1, but to an endpoint string
     * ending in "?". It returns the parsed UserEntity on code 0 without touching AppPrefs.
     */
    @JvmStatic
    fun bindHuaweiAccount(user_id: String?, huaWeiAccout: String?, callback: ApiCallback<UserEntity>) {
        try {
            // Declared with var, but it is never reassigned before build2.
            var builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("addappuser?")
                    .addParam("user_id", user_id)
                    .addParam("user_by1", huaWeiAccout)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    // let only scopes the non-null result here; it is not a null check.
                    result.let { it ->
                        val resultPath = it.substring(1, it.length - 1)
                        LogUtils.logError("====result==$resultPath")
                        val gsonResult = JsonParser2.fromJson<UserResponse>(resultPath, UserResponse::class.java)
                        gsonResult?.let {
                            if (it.code == 0) {
                                callback.onSuccess(it.data)
                            } else {
                                callback.onError(it.msg)
                            }
                        }
                        callback.onComplete()
                    }
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches the home category list from "appshouyedhv2". Each category gets type 100 and a
     * sequential catid, and each item gets con_id and the same cat_id. Only then is the list
     * stored with LocalDatabase.replaceDataCats and returned.
     */
    @JvmStatic
    fun getHomeCats(callback: ApiCallback<List<DataCat>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appshouyedhv2")
                    .addParam("typ", "0")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val length = result.length
                    val resultPath = result.substring(1, length - 1)
                    val gsonResult = JsonParser2.fromJson<DataCatResponse>(resultPath, DataCatResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val data = it.data
                            // A null or empty list gives onError with a fixed message, and
                            // LocalDatabase is left unchanged.
                            if (!data.isNullOrEmpty()) {
                                val type = 100
                                var index = 0
                                for (dataCat in data) {
                                    dataCat.type = type
                                    // index is incremented before use, so the first category gets
                                    // catid 101, the second 102 and the third 103. The base values
                                    // 100, 200 and 400 used by the sibling methods keep the ranges
                                    // apart as long as each list has fewer than 100 categories.
                                    dataCat.catid = type + (++index)
                                    val infos = dataCat.appzjs
                                    if (infos != null && infos.size > 0) {
                                        for (info in infos) {
                                            info.con_id = info.id
                                            // Reads index after it was incremented for this
                                            // category, so every item under catid 103 gets cat_id
                                            // 103. This links items to their category in the
                                            // stored data.
                                            info.cat_id = type + index
                                        }
                                    }
                                }
                                // The ids are assigned first so that the stored categories and
                                // items carry catid and cat_id; reordering these steps would save
                                // rows without them.
                                LocalDatabase.replaceDataCats(data)
                                callback.onSuccess(data)
                            } else {
                                callback.onError("没有相关信息...")
                            }
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Same flow as getHomeCats against "appshouyett", with base 200. Its categories therefore get
     * catid 201, 202, and so on, and they are saved through the same replaceDataCats call.
     */
    @JvmStatic
    fun getHomeTextCats(callback: ApiCallback<List<DataCat>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appshouyett")
                    .addParam("typ", "0")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<DataCatResponse>(resultPath, DataCatResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                val type = 200
                                var index = 0
                                for (dataCat in data) {
                                    dataCat.type = type
                                    dataCat.catid = type + (++index)
                                    val infos = dataCat.appzjs
                                    if (!infos.isNullOrEmpty()) {
                                        for (info in infos) {
                                            info.con_id = info.id
                                            info.cat_id = type + index
                                        }
                                    }
                                }
                                LocalDatabase.replaceDataCats(data)
                                callback.onSuccess(data)
                            } else {
                                callback.onError("没有相关信息...")
                            }
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches study categories from "appshouyext". It saves the tip as both the first and the last
     * study time, tags each category with type 500, copies id to con_id on each video, and then
     * stores and returns the list.
     */
    fun getStudyCats(callback: ApiCallback<List<StudyCat>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appshouyext")
                    .addParam("Typ", "0")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<StudyCatResponse>(resultPath, StudyCatResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            // The tip is stored as text without parseInt, and the same value goes
                            // to both saveStudyTimeFirst and saveStudyTimeLast.
                            val t = it.tip
                            AppPrefs.saveStudyTimeFirst(t)
                            AppPrefs.saveStudyTimeLast(t)
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                // Study categories get no catid and their videos get no cat_id;
                                // only type and con_id are set before replaceStudyCats.
                                val type = 500
                                for (dataCat in data) {
                                    dataCat.type = type
                                    val infos = dataCat.xt_video
                                    if (!infos.isNullOrEmpty()) {
                                        for (info in infos) {
                                            info.con_id = info.id
                                        }
                                    }
                                }
                                LocalDatabase.replaceStudyCats(data)
                                callback.onSuccess(data)
                            } else {
                                callback.onError("没有相关信息...")
                            }
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Same flow as getHomeCats against "appshouyeyyv2", with base 400, giving catid 401, 402, and
     * so on. Items take the matching cat_id before replaceDataCats.
     */
    @JvmStatic
    fun getYyCats(callback: ApiCallback<List<DataCat>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appshouyeyyv2")
                    .addParam("typ", "0")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<DataCatResponse>(resultPath, DataCatResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                val type = 400
                                var index = 0
                                for (dataCat in data) {
                                    dataCat.type = type
                                    dataCat.catid = type + (++index)
                                    val infos = dataCat.appzjs
                                    if (!infos.isNullOrEmpty()) {
                                        for (info in infos) {
                                            info.con_id = info.id
                                            info.cat_id = type + index
                                        }
                                    }
                                }
                                LocalDatabase.replaceDataCats(data)
                                callback.onSuccess(data)
                            } else {
                                callback.onError("没有相关信息...")
                            }
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches the search listing from "appsmsousuo" and passes the parsed list through unchanged.
     * It does not assign ids, store anything, or update AppPrefs.
     */
    @JvmStatic
    fun searchDataCats(callback: ApiCallback<List<DataCatEntity>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appsmsousuo")
                    .addParam("typ", "0")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    // Logs the untrimmed body, so the log shows the characters that the parse step
                    // removes.
                    LogUtils.logError("====result==$result")
                    val gsonResult = JsonParser2.fromJson<DataCatEntityResponse>(resultPath, DataCatEntityResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val data = it.data
                            callback.onSuccess(data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Like searchDataCats but adds the user's text as "sousuo". A null key is passed to addParam
     * as is, and results go straight to the callback without being stored.
     */
    @JvmStatic
    fun searchDataCatsByKey(key: String?, callback: ApiCallback<List<DataCatEntity>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appsousuov2")
                    .addParam("typ", "0")
                    .addParam("sousuo", key)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$result")
                    val gsonResult = JsonParser2.fromJson<DataCatEntityResponse>(resultPath, DataCatEntityResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val data = it.data
                            callback.onSuccess(data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches the entries for one category id from "djappzjv2". On code 0 it stores the tip as VIP
     * time before returning the list, so the stored time follows each detail load.
     */
    @JvmStatic
    fun getCatDetailsById(id: Int, callback: ApiCallback<List<DataCatEntity>>) {
        try {
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("djappzjv2")
                    .addParam("typ", "0")
                    .addParam("id", "" + id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$result")
                    val gsonResult = JsonParser2.fromJson<DataCatEntityResponse>(resultPath, DataCatEntityResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            val time = StringUtils.parseInt(it.tip)
                            AppPrefs.setVipNowTime(time)
                            val data = it.data
                            callback.onSuccess(data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Posts the time value to "appgx" and returns the parsed AppUpdateInfo on code 0. There is no
     * AppPrefs or database side effect.
     */
    @JvmStatic
    fun getGrowthInfo(callback: ApiCallback<AppUpdateInfo>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appgx")
                    .addParam("t", "" + c)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<AppUpdateResponse>(resultPath, AppUpdateResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(gsonResult.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e2: Exception) {
            e2.printStackTrace()
            callback.onError(e2.message)
            callback.onComplete()
        }

    }

    /**
     * Posts an order to the "zfbzf" endpoint under a different base path. It sends user, product
     * id, order id, product name and price, plus a fixed "gameid". Any non-empty body is returned
     * unparsed as the success value.
     */
    @JvmStatic
    fun payByAlipay(moblie: String?, productName: String?, productPrice: Double, good_id: Int, order_id: String?,callback: ApiCallback<String>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm/")
                    .setUrl("zfbzf")
                    .addParam("t", "" + c)
                    .addParam("appuser", moblie)
                    .addParam("comdity_typ", "" + good_id)
                    .addParam("order_typ", order_id)
                    .addParam("gameid", "13")
                    .addParam("body", productName)
                    .addParam("moneys", "" + productPrice)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    LogUtils.logError("====result==$result")
                    // No trimming or JSON parsing happens: the whole body, whatever its shape,
                    // goes to onSuccess, and an empty body goes to onError.
                    if (!StringUtils.isEmpty(result)) {
                        callback.onSuccess(result)
                    } else {
                        callback.onError("支付失败...")
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Posts to "zfbqydddceshi" under a third base path. It sends the time, user and product id,
     * plus a fixed "game" value, and it returns any non-empty body as the success string, as
     * payByAlipay does.
     */
    @JvmStatic
    fun payAlipayEnterprise(moblie: String?, productName: String?, productPrice: Double, good_id: Int, order_id: String?,callback: ApiCallback<String>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/user/")
                    .setUrl("zfbqydddceshi")
                    .addParam("t", "" + c)
                    .addParam("appuser", moblie)
                    .addParam("comdity_typ", "" + good_id)
                    .addParam("game", "uubb")
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    LogUtils.logError("====result==$result")
                    if (!StringUtils.isEmpty(result)) {
                        callback.onSuccess(result)
                    } else {
                        callback.onError("支付失败...")
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches a lyric file by appending lrc to a fixed asset base and using
     * OkHttpClientHelper.getGb2312. It does not go through HttpClient, so a failure arrives
     * through onFailure2 rather than onError/onFailure.
     */
    @JvmStatic
    fun downloadLyric(lrc: String, callback: ApiCallback<String>) {
        try {
            // A new helper instance is created on every call; nothing is cached between downloads.
            val okHttpClientHelper = OkHttpClientHelper()
            okHttpClientHelper.getGb2312("https://assets.example/lyric/" + lrc, object : OkHttpClientHelper.ResultCallback() {
                override fun onSuccess(result: String) {
                    // An empty download counts as a failure, with a fixed retry message; any other
                    // text goes to onSuccess as is.
                    if (!StringUtils.isEmpty(result)) {
                        callback.onSuccess(result)
                    } else {
                        callback.onError("加载失败，请稍后再试...")
                    }
                    callback.onComplete()
                }

                override fun onFailure2(msg: String) {
                    LogUtils.logError(msg)
                    callback.onError(msg)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Lists a user's orders from "appuservip". The body is parsed as OtherItemListResponse, whose
     * data, a list of VipOrder, goes to onSuccess on code 0.
     */
    @JvmStatic
    fun getVipList(user_id: String?, callback: ApiCallback<List<VipOrder>>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appuservip")
                    .addParam("t", "" + c)
                    .addParam("user_id", user_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<OtherItemListResponse>(resultPath, OtherItemListResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Lists purchasable products from "appspbh" as VipProduct entries. On code 0 it stores the tip
     * as VIP time before returning the list.
     */
    @JvmStatic
    fun getPbhList(callback: ApiCallback<List<VipProduct>>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appspbh")
                    .addParam("t", "" + c)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<ItemListResponse>(resultPath, ItemListResponse::class.java)
                    gsonResult?.let {
                        // Reads code and msg through gsonResult rather than it; both name the same
                        // parsed object inside this let.
                        if (gsonResult.code == 0) {
                            val gsonTime = StringUtils.parseInt(it.tip)
                            AppPrefs.setVipNowTime(gsonTime)
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(gsonResult.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Sends user_id and the entered code as "appcode" to "appusecode". On code 0 it returns the
     * UserEntity from the response; the server's msg is forwarded otherwise.
     */
    @JvmStatic
    fun useCode(user_id: String?, code: String?, callback: ApiCallback<UserEntity>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appusecode")
                    .addParam("t", "" + c)
                    .addParam("user_id", user_id)
                    .addParam("appcode", code)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<UserResponse>(resultPath, UserResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()

                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }


    /**
     * Fetches the user's code records from "appcodes", parsed as CodeRecordResponse, and returns
     * them on code 0 without storing anything.
     */
    @JvmStatic
    fun getCodes(user_id: String?, callback: ApiCallback<List<CodeRecord>>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appcodes")
                    .addParam("t", "" + c)
                    .addParam("user_id", user_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<CodeRecordResponse>(resultPath, CodeRecordResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(it.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()

                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }
    }

    /**
     * Fetches the user's study records from "appxtuser" and returns the parsed StudyRecordEntity
     * list on code 0. Nothing is stored locally.
     */
    @JvmStatic
    fun getStudyRecords(user_id: String?, callback: ApiCallback<List<StudyRecordEntity>>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appxtuser")
                    .addParam("t", "" + c)
                    .addParam("user_id", user_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<StudyRecordResponse>(resultPath, StudyRecordResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            callback.onSuccess(gsonResult.data)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }

    }

    /**
     * Reports that a user reached a given video within a study set, sending xt_id and video_id as
     * text. The response is parsed only to check its code.
     */
    @JvmStatic
    fun uploadStudyProgress(user_id: String?, xt_id: Int, video_id: Int, callback: ApiCallback<String>) {
        try {
            val now = DateUtils.now()
            val c = now / 1000
            val builder = HttpClient.RequestBuilder2()
                    .setBaseUrl("http://203.0.113.10:8888/lvyou-ssm01/memory/")
                    .setUrl("appxtup")
                    .addParam("t", "" + c)
                    .addParam("user_id", user_id)
                    .addParam("xt_id", "" + xt_id)
                    .addParam("video_id", "" + video_id)
            val request = builder.build2<String>()
            request.post(object : ResultListener<String>() {
                override fun onSuccess(result: String) {
                    val resultPath = result.substring(1, result.length - 1)
                    LogUtils.logError("====result==$resultPath")
                    val gsonResult = JsonParser2.fromJson<StudyRecordResponse>(resultPath, StudyRecordResponse::class.java)
                    gsonResult?.let {
                        if (it.code == 0) {
                            // Passes the raw, untrimmed body string to onSuccess, not the parsed
                            // StudyRecordResponse, so callers get the original text including its
                            // outer characters.
                            callback.onSuccess(result)
                        } else {
                            callback.onError(it.msg)
                        }
                    }
                    callback.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    f_2.c(message)
                    callback.onError("$message:$code")
                    callback.onComplete()
                }

                override fun onFailure(message: String) {
                    f_2.c(message)
                    callback.onError(message)
                    callback.onComplete()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
            callback.onComplete()
        }

    }

    /**
     * Uses RetrofitClient.memoryApi.getSchoolList instead of HttpClient. Retrofit converts the
     * body into a list of StudyInfo, so no character trimming happens here.
     */
    @JvmStatic
    fun getStudyHomes(callback: ApiCallback<List<StudyInfo>>) {
        // enqueue runs the call asynchronously, and Retrofit invokes exactly one of onResponse or
        // onFailure. There is no surrounding try/catch as in the HttpClient methods.
        RetrofitClient.memoryApi.getSchoolList().enqueue(object : Callback<List<StudyInfo>> {
            // Retrofit calls onFailure for network errors or when the request or response cannot
            // be processed; only the throwable's message, which may be null, is passed on.
            override fun onFailure(call: Call<List<StudyInfo>>, t: Throwable) {
                callback.onError(t.message)
                callback.onComplete()
            }

            override fun onResponse(call: Call<List<StudyInfo>>, response: Response<List<StudyInfo>>) {
                val body = response.body()
                // Success requires both a 2xx status and a non-null body. A 404, for example,
                // reaches the caller as "Not Found:404", and a 2xx response with no body is
                // reported the same way with its own status.
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onError(response.message() + ":" + response.code())
                }
                callback.onComplete()
            }
        })
    }

    fun getEntityById(id: Int, callback: ApiCallback<EntityDetail>) {
        RetrofitClient.memoryApi.getRecordDetail(id).enqueue(object : Callback<EntityDetail> {
            override fun onFailure(call: Call<EntityDetail>, t: Throwable) {
                callback.onError(t.message)
                callback.onComplete()
            }

            override fun onResponse(call: Call<EntityDetail>, response: Response<EntityDetail>) {
                val body = response.body()
                // An empty 2xx body is treated as an error rather than passed on as null, so
                // onSuccess only ever receives a real EntityDetail.
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onError(response.message() + ":" + response.code())
                }
                callback.onComplete()
            }
        })
    }


}
