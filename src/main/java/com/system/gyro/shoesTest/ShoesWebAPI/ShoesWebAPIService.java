/*
 * Declares the web server's endpoints for Retrofit, which builds the implementation: each method
 * becomes a request whose path is resolved against the client's base URL, with @Body JsonObjects
 * serialized as they stand, @Field values form-encoded and @Part values sent as multipart parts.
 * Calling a method only prepares a Call; nothing is sent until the caller executes or enqueues it,
 * and a Call runs once. The Authorization header is sent only by methods that take a token
 * parameter. Answers are parsed into the Call's model type, and Object for getPath leaves the JSON
 * parsed generically.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The older app's calls to the web server (global.shoesWebAPIService). The token goes as the
 * Authorization header; JSON bodies are sent as the callers build them. Every answer is a JSON
 * object (an array for getPath).
 */
public interface ShoesWebAPIService {

    /** A named data file of the server, e.g. "shoesBarcode": the shoe styles [{"style","img"}]. */
    @GET("api/path/{name}")
    Call<Object> getPath(@Path("name") String name);

    /**
     * GET with the token as its only input: the server picks the user from the Authorization
     * header, and the answer fills UserInfoModel. The header value is sent exactly as passed, so
     * any scheme prefix must already be in the string.
     */
    @GET("api/user")
    Call<UserInfoModel> userInfo(@Header("Authorization") String token);

    /**
     * POST with no body; only the header says which session ends. The answer type carries no
     * fields, so a caller judges success from the HTTP status alone, and a failure to reach the
     * server arrives as an exception from execute or through onFailure.
     */
    @POST("api/logout")
    Call<LogoutModel> logout(@Header("Authorization") String token);

    /** No token: {"email"}. */
    @POST("api/password/email")
    Call<ResetPWModel> restPassword(@Body JsonObject body);

    /** {"records":[{"mac","date","steps_0".."steps_23"}]}. */
    @POST("api/record/update")
    Call<UpdateRecordModel> updateShoesRecord(@Header("Authorization") String token, @Body JsonObject body);

    /** {"start_date","end_date"} (yyyymmdd): the user's daily records in that range. */
    @POST("api/record/list")
    Call<UserRecordModel> getRecord(@Header("Authorization") String token, @Body JsonObject body);

    /** {"date","start_hour","end_hour","note"}. */
    @POST("api/note/add")
    Call<AddNoteModel> addNote(@Header("Authorization") String token, @Body JsonObject body);

    /** {"note_id","start_hour","end_hour","note"}. */
    @POST("api/note/update")
    Call<UpdateNoteModel> updateNote(@Header("Authorization") String token, @Body JsonObject body);

    /** {"note_id"}. */
    @POST("api/note/remove")
    Call<RemoveNoteModel> removeNote(@Header("Authorization") String token, @Body JsonObject body);

    /** No token: {"mac"}, the 12 hex digits. */
    @POST("api/shoes/lookup")
    Call<CheckShoesModel> CheckShoes(@Body JsonObject body);

    /** {"mac","uuid"}: the shoe joins the account. */
    @POST("api/shoes")
    Call<AddShoesModel> AddShoes(@Header("Authorization") String token, @Body JsonObject body);

    /** {"mac","uuid"}. */
    @POST("api/shoes/remove")
    Call<RemoveShoesModel> removeShoes(@Header("Authorization") String token, @Body JsonObject body);

    /** {"mac","name"}. */
    @POST("api/shoes/name")
    Call<UpdateShoesNameModel> updateShoesName(@Header("Authorization") String token, @Body JsonObject body);

    /** Multipart: the user's profile picture as part "photo". */
    @Multipart
    @POST("api/profile/photo")
    Call<UpdatePhotoModel> uploadPhoto(@Header("Authorization") String token, @Part MultipartBody.Part photo);

    /**
     * GET with no body: the token alone decides whose groups and suggestions come back, and
     * GroupListModel's lists are null when absent from the answer. createGroup and updateGroup
     * below each have two overloads on one path, multipart when a picture is sent and form-encoded
     * when not.
     */
    @GET("api/group/list")
    Call<GroupListModel> listGroup(@Header("Authorization") String token);

    /** No token: {"group_name"}. */
    @POST("api/group/search")
    Call<SearchGroupModel> searchGroup(@Body JsonObject body);

    /** {"group_id","start_date","end_date"}. */
    @POST("api/group/info")
    Call<GroupInfoNewModel> infoGroupNew(@Header("Authorization") String token, @Body JsonObject body);

    /** Multipart: parts "name", "type" and the picture "photo". */
    @Multipart
    @POST("api/group/create")
    Call<GroupModel> createGroup(@Header("Authorization") String token, @Part("name") RequestBody name,
                                 @Part("type") RequestBody type, @Part MultipartBody.Part photo);

    /** Form: "name", "type". */
    @FormUrlEncoded
    @POST("api/group/create")
    Call<GroupModel> createGroup(@Header("Authorization") String token, @Field("name") String name,
                                 @Field("type") String type);

    /** Multipart: parts "id", "name", "type" and the picture "photo". */
    @Multipart
    @POST("api/group/update")
    Call<GroupModel> updateGroup(@Header("Authorization") String token, @Part("id") RequestBody id,
                                 @Part("name") RequestBody name, @Part("type") RequestBody type,
                                 @Part MultipartBody.Part photo);

    /** Form: "id", "name", "type". */
    @FormUrlEncoded
    @POST("api/group/update")
    Call<GroupModel> updateGroup(@Header("Authorization") String token, @Field("id") String id,
                                 @Field("name") String name, @Field("type") String type);

    /** {"group_id"}. */
    @POST("api/group/delete")
    Call<DeleteGroupModel> deleteGroup(@Header("Authorization") String token, @Body JsonObject body);

    /** {"group_id"}. */
    @POST("api/group/apply")
    Call<ApplyGroupModel> applyGroup(@Header("Authorization") String token, @Body JsonObject body);

    /** {"group_id"}. */
    @POST("api/group/leave")
    Call<LeaveGroupModel> leaveGroup(@Header("Authorization") String token, @Body JsonObject body);

    /** {"group_id","user_id"}. */
    @POST("api/group/approve")
    Call<ApproveGroupModel> approveGroup(@Header("Authorization") String token, @Body JsonObject body);
}
