/*
 * Declares the three raw HTTP calls: a form POST, a GET and a multipart upload. Each takes a full
 * url through @Url and returns the unparsed ResponseBody, which callers then turn into objects,
 * for example with JsonParser2.
 */
package com.zenrarel.module.common.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Retrofit calls HttpClient makes; answers stay raw bodies.
 */
public interface ApiService {

    /**
     * Each map entry is sent as one url-encoded form field in the body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<ResponseBody> executeGet(@Url String url);

    /**
     * The parts form the multipart body, while params go into the query string, not the body.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> parts,
                                            @QueryMap Map<String, String> params);
}
