/*
 * Declares the server's HTTP endpoints for Retrofit, which turns each method into a Call whose
 * relative path resolves against the base URL of the Retrofit instance that created it (see
 * RetrofitClient). A {name} in a path takes the value of the matching @Path argument, @Query and
 * @QueryMap arguments become URL query parameters, @Field arguments form a url-encoded body, and
 * @Body objects are serialized by the configured converter. Callers execute or enqueue the
 * returned Call and get the reply decoded into the declared model type.
 */
package com.brabefen.zhiancloud.retrofit;

import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.FindPsdBody;
import com.brabefen.zhiancloud.model.GradClassModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.RegisterBody;
import com.brabefen.zhiancloud.model.ResourceCourseModel;
import com.brabefen.zhiancloud.model.ResourceGradationModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.model.ResourceWorkModel;
import com.brabefen.zhiancloud.model.SimpleCommentModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.model.UploadModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    /**
     * Sends username, password and grant_type as a url-encoded form and adds a Content-Encoding:
     * gzip header; the reply is decoded as a Token.
     */
    @POST("auth/oauth/token")
    @Headers("Content-Encoding: gzip")
    @FormUrlEncoded
    Call<Token> login(@Field("username")String userAccount,
                      @Field("password") String password,
                      @Field("grant_type")String grantType);

    /**
     * 教育阶段
     * @param status
     * @return
     */
    @GET("platform/mobile/gradation")
    Call<BaseListDataModel<ResourceGradationModel>> findGradation(@Query("status")String status);

    /**
     * The phone argument becomes a path segment, e.g. 12345 gives
     * platform/thirdLogin/captcha/12345/register.
     */
    @GET("platform/thirdLogin/captcha/{phone}/register")
    Call<BaseModel> getCode(@Path("phone")String phone);

    //课时之列表
    @GET("platform/mobile/courseDist/course")
    Call<BaseListDataModel<ResourceCourseModel>> getResourceCourse(
       @Query("status") String status,
       @Query("gradeId") String gradeId);

    /**
     * Each map entry becomes one query parameter, so {a=1, b=2} yields a=1 and b=2 in HashMap
     * iteration order.
     */
    @GET("resource/gradation/list")
    Call<BaseListDataModel<GradClassModel>> getGradationList(
            @QueryMap HashMap<String,String> map);

    /**
     * RegisterBody is serialized by the converter as the request body.
     */
    @POST("platform/thirdLogin/register")
    Call<BaseModel> register(@Body RegisterBody registerBody);

    /**
     * Sends the map entries as query parameters; the overlayPwd call below instead posts a
     * FindPsdBody.
     */
    @GET("platform/getBackPwd/text")
    Call<BaseModel> getBackCode(@QueryMap HashMap<String,String> map);

    @GET("platform/getBackPwd/random/check")
    Call<BaseModel> getVerify(@QueryMap HashMap<String,String> body);

    @POST("platform/getBackPwd/overlayPwd")
    Call<BaseModel> overlayPwd(@Body FindPsdBody body);

    //查询资源个人备课资源
    @GET("resource/mobile/resources/personals")
    Call<BaseModel<SimplePageModel>> queryPersonalResources(
              @Query("page") int page,
              @Query("size") int size,
              @Query("filter") String filter,
              @Query("order") String order);

    //查询全部资源
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> queryResources(@QueryMap HashMap<String,String> body);

    //删除批量courseware
    @DELETE("resource/mobile/resources/download/batch")
    Call<BaseModel<SimplePageModel>> deleteBatchDownloadById(@Query("ids") String ids);

    //查询mobileResource/details/{ID}
    @GET("resource/mobile/resources/details/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getPackageDetail(@Path("ID") String packageDetailId);

    //查询评论
    @GET("resource/mobile/resources/comments")
    Call<BaseModel<SimpleCommentModel>> findComments(
            @Query("page") int page,
            @Query("size") int size,
            @Query("filter") String filter,
            @Query("order") String order);

    //添加评论
    @POST("resource/mobile/resources/comments")
    Call<BaseCodeIntModel<SimpleCommentModel>> saveComments(
            @Query("commentContent") String commentContent,
            @Query("creatorId") String creatorId,
            @Query("resId") String resId);

    /**
     * Both values are path segments, e.g. resId abc with operate 1 gives
     * resource/mobile/resources/operate/abc/1.
     */
    @GET("resource/mobile/resources/operate/{resId}/{operate}")
    Call<BaseModel<SimplePageModel>> operate(
            @Path("resId") String resourceIds,
            @Path("operate") int operate);


    /**
     * Takes the user id as a path segment, unlike getResourceTypeList, which sends it as the
     * userId query parameter.
     */
    @GET("resource/mobile/resources/types/{userId}")
    Call<BaseModel<List<ResourceType>>> getResourceTypes(@Path("userId") String userId);

    //文件转换结果
    @GET("file/convertresult/{id}")
    Call<String> convertResult(@Path("id") String id);

    /**
     * Unlike getPackageDetail, the id follows resources/ directly with no details/ segment.
     */
    @GET("resource/mobile/resources/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getDetail(@Path("ID") String id);


    /**
     * The relative path resolves against whichever base URL built the interface: FILE_URL plus
     * file/upload from getFileSystemInterface, BASE_URL plus file/upload from the other two
     * factories.
     */
    @POST("file/upload")
    Call<UploadModel> chunkUpLoad(@Body MultipartBody request);

    //字典
    @GET("resource/ReskeyValueList")
    Call<BaseListDataModel<ResourceType>> getResourceTypeList(@Query("userId") String id);

    /**
     * 备课资源列表查询
     */
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> resources(@Query("page") int page,
                                               @Query("size") int size,
                                               @Query("filter") String filter,
                                               @Query("order") String order);

    @GET("resource/resourceInfos/{id}")
    Call<BaseModel<ResourceWorkModel>> resourceDetail(@Path("id") String id);
}
