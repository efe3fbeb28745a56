/*
 * Retrofit interface declaring the app's HTTP endpoints as Call-returning methods. Paths are
 * relative to the client's base URL.
 */
package com.brabefen.zhiancloud.net;

import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.FindPsdBody;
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
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Login and registration come first: requestToken posts a form with username, password and
 * grant_type, followed by captcha, register and password-recovery calls. Resource calls follow:
 * work info, paged personal and search lists (page, size, filter, order), downloads deletion by an
 * ids string, types, details, courses, gradations, operations, and comments. querySolr and
 * searchResources hit the same path, one with a free parameter map and one with named parameters.
 * postComment sends its fields as query parameters on a POST. Most results are wrapped in
 * BaseModel. getCourses and getGradations use BaseListDataModel, and postComment uses
 * BaseCodeIntModel. Uploads go as a multipart part with a task ID, or as a whole multipart body.
 */
public interface ApiService
{
    /******************************登录注册相关**************************************/

    /**
     * 登录获取token
     */
    @FormUrlEncoded
    @POST("auth/oauth/token")
    @Headers("Content-Encoding: gzip")
    Call<Token> requestToken(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grantType);

    /**
     * 获取注册验证码
     */
    @GET("platform/thirdLogin/captcha/{phone}/register")
    Call<BaseModel> getRegisterCaptcha(@Path("phone") String phone);

    /**
     * 注册
     */
    @POST("platform/thirdLogin/register")
    Call<BaseModel> register(@Body RegisterBody body);

    /**
     * 获取修改密码验证码
     */
    @GET("platform/getBackPwd/text")
    Call<BaseModel> fetchPasswordText(@QueryMap HashMap<String, String> params);

    /**
     * 校验验证码
     */
    @GET("platform/getBackPwd/random/check")
    Call<BaseModel> checkRandomCode(@QueryMap HashMap<String, String> params);

    /**
     * 重置密码
     */
    @POST("platform/getBackPwd/overlayPwd")
    Call<BaseModel> resetPassword(@Body FindPsdBody body);


    /*************************************资源相关*************************************/

    /**
     * 作品信息
     */
    @GET("resource/resourceInfos/{id}")
    Call<BaseModel<ResourceWorkModel>> getWorkInfo(@Path("id") String resourceId);

    /**
     * 个人资源列表
     */
    @GET("resource/mobile/resources/personals")
    Call<BaseModel<SimplePageModel>> getPersonalResources(@Query("page") int currentPage,
                                                          @Query("size") int pageSize,
                                                          @Query("filter") String filter,
                                                          @Query("order") String order);


    /**
     * 按参数表搜索
     */
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> querySolr(@QueryMap HashMap<String, String> params);

    /**
     * 删除已下载资源
     */
    @DELETE("resource/mobile/resources/download/batch")
    Call<BaseModel<SimplePageModel>> deleteDownloads(@Query("ids") String ids);

    /**
     * 资源分类
     */
    @GET("resource/mobile/resources/types/{userId}")
    Call<BaseModel<List<ResourceType>>> getResourceTypes(@Path("userId") String userId);

    /**
     * 资源详情
     */
    @GET("resource/mobile/resources/details/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getResourceDetails(@Path("ID") String resId);

    /**
     * 资源信息
     */
    @GET("resource/mobile/resources/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getResourceInfo(@Path("ID") String id);

    /**
     * 获取课程列表
     */
    @GET("platform/mobile/courseDist/course")
    Call<BaseListDataModel<ResourceCourseModel>> getCourses(@Query("status") String status, @Query("gradeId") String gradeId);

    /**
     * 获取学段列表
     */
    @GET("platform/mobile/gradation")
    Call<BaseListDataModel<ResourceGradationModel>> getGradations(@Query("status") String status);

    /**
     * 搜索资源
     */
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> searchResources(@Query("page") int currentPage,
                                                     @Query("size") int pageSize,
                                                     @Query("filter") String filter,
                                                     @Query("order") String order);

    /**
     * 对资源执行操作
     *
     * @param id   资源ID
     * @param type 操作类型
     */
    @GET("resource/mobile/resources/operate/{resId}/{operate}")
    Call<BaseModel<SimplePageModel>> operateResource(@Path("resId") String id, @Path("operate") int type);

    /**
     * 获取评论列表
     */
    @GET("resource/mobile/resources/comments")
    Call<BaseModel<SimpleCommentModel>> getComments(@Query("page") int currentPage,
                                                    @Query("size") int pageSize,
                                                    @Query("filter") String filter,
                                                    @Query("order") String order);

    /**
     * 发布评论
     */
    @POST("resource/mobile/resources/comments")
    Call<BaseCodeIntModel<SimpleCommentModel>> postComment(@Query("commentContent") String content,
                                                        @Query("creatorId") String creatorId,
                                                        @Query("resId") String resId);

    // 上传审批文件
    @Multipart
    @POST("qz-process/approved/upload/{taskId}")
    Call<BaseModel<String>> uploadApprovedFile(@Path("taskId") String taskId, @Part MultipartBody.Part file);

    /******************************公共类************************************/
    //文件上传
    @POST("file/upload")
    Call<UploadModel> uploadFile(@Body MultipartBody part);

}
