/*
 * Declares the app's web server calls for Retrofit, which turns each method into an HTTP request
 * against RetrofitClient's base address. The paths here are relative, so that address must end in
 * a slash. Callers get a Call and run it with execute(), which blocks, as LoginTask and
 * MissionServiceHelper do off the main thread, or with enqueue. JSON bodies are Gson JsonObjects
 * that the caller fills with the keys named in each method's comment. Gson parses the answers into
 * the model classes, or the answer is left as raw JSON.
 */
package project.main.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import project.main.api.model.ApiResponse
import project.main.api.model.GroupResult
import project.main.api.model.LoginResponse
import project.main.api.model.MessageResponse
import retrofit2.Call
import project.main.api.model.GetGroupSearchResult
import project.main.api.model.GroupDetailResponse
import project.main.api.model.GroupResponse
import project.main.api.model.GroupSearchTypeResult
import project.main.api.model.NotifyListResponse
import project.main.api.model.ShoeListResponse
import project.main.api.model.ShoeCatalogue
import project.main.api.model.UploadPhotoResponse
import util.AppPreferences
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.POST
import retrofit2.http.Path

/** The newer app's calls to its web server. The token goes in the Authorization header as it is. */
interface ApiService {
    /** {email, password} */
    @POST("api/login")
    fun login(@Body body: JsonObject): Call<LoginResponse>

    /** {email, password} */
    @POST("api/register")
    fun register(@Body body: JsonObject): Call<LoginResponse>

    /**
     * Needs neither a body nor a token; the answer's guest flag is what LoginTask passes on to
     * mark the session as a guest's.
     */
    @POST("api/login/guest")
    fun loginAsGuest(): Call<LoginResponse>

    /** provider google, facebook or instagram; {provider_user_id, access_token, name} */
    @POST("api/login/{provider}")
    fun loginWith(@Path("provider") provider: String, @Body body: JsonObject): Call<LoginResponse>

    /**
     * The only call among the login ones that needs the session token; the answer carries just a
     * message.
     */
    @POST("api/logout")
    fun logout(@Header("Authorization") token: String): Call<ApiResponse>

    /** {email} */
    @POST("api/password/email")
    fun sendResetEmail(@Body body: JsonObject): Call<ApiResponse>

    /** The server's message to all users. */
    @GET("api/message")
    fun getMessage(): Call<MessageResponse>

    /**
     * The group id travels in the path as a String while the group models hold it as an Int, so a
     * caller converts it: group 42 becomes api/groups/42/join.
     */
    @POST("api/groups/{id}/join")
    fun joinGroup(@Header("Authorization") token: String, @Path("id") groupId: String): Call<GroupResult>

    /**
     * Answers as joining does, with GroupResult, an alias of ApiResponse that carries only the
     * server's message.
     */
    @POST("api/groups/{id}/leave")
    fun leaveGroup(@Header("Authorization") token: String, @Path("id") groupId: String): Call<GroupResult>

    // the profile and the background sync (MissionServiceHelper)
    /** The account: {nickname, profile_completed, profile} */
    @GET("api/profile")
    fun getProfile(@Header("Authorization") token: String): Call<JsonObject>

    /** The profile's fields as the profile screen keeps them. */
    @POST("api/profile")
    fun updateProfile(@Header("Authorization") token: String, @Body body: JsonObject): Call<JsonObject>

    /** Multipart part "photo"; answers {url}. */
    @Multipart
    @POST("api/profile/photo")
    fun uploadProfilePhoto(@Header("Authorization") token: String, @Part photo: MultipartBody.Part): Call<JsonObject>

    /** [{id, type, start_time, notify_flag, traq_id, traq_key}] */
    @GET("api/missions")
    fun getMissions(@Header("Authorization") token: String): Call<JsonArray>

    /** {records: [{mission_id, time, day_key}]} */
    @POST("api/missions/records")
    fun sendMissionRecords(@Header("Authorization") token: String, @Body body: JsonObject): Call<JsonObject>

    /** A change made while the server could not be reached, sent again: its category and body. */
    @POST("api/tasks/{category}")
    fun sendTask(@Header("Authorization") token: String, @Path("category") category: String, @Body body: JsonObject): Call<JsonObject>

    /** {links: [{key, url}]} */
    @GET("api/links")
    fun getLinks(): Call<AppPreferences.LinkConfig>

    // tab area: groups, shoes, notifications.
    // A refused group name answers 4xx with {"error": "This group already exist!"} (create) or
    // {"error": "This name already exist!"} (edit).

    /** My groups. */
    @GET("api/groups")
    fun getGroups(@Header("Authorization") token: String): Call<GroupSearchTypeResult>

    /**
     * Form-encoded, unlike the JSON calls: the name goes as the form field name, and the new
     * group's id comes back in GroupResponse.data.
     */
    @FormUrlEncoded
    @POST("api/groups")
    fun createGroup(@Header("Authorization") token: String, @Field("name") name: String): Call<GroupResponse>

    /**
     * Shares the path api/groups/{id} with getGroupDetail (GET) and delete (DELETE). Only the HTTP
     * method tells the three apart, and this one sends the new name as a form field.
     */
    @FormUrlEncoded
    @POST("api/groups/{id}")
    fun editGroup(@Header("Authorization") token: String, @Path("id") groupId: String, @Field("name") name: String): Call<GroupResponse>

    /** The part "image". */
    @Multipart
    @POST("api/groups/{id}/image")
    fun uploadGroupImage(@Header("Authorization") token: String, @Path("id") groupId: String, @Part image: MultipartBody.Part): Call<UploadPhotoResponse>

    /**
     * Targets the group named in the path with an HTTP DELETE; the answer is only a message.
     */
    @DELETE("api/groups/{id}")
    fun delete(@Header("Authorization") token: String, @Path("id") groupId: String): Call<ApiResponse>

    /** The group, its notice and its members. */
    @GET("api/groups/{id}")
    fun getGroupDetail(@Header("Authorization") token: String, @Path("id") groupId: String): Call<GroupDetailResponse>

    /** {group_id, kick_user_id} */
    @POST("api/groups/kick")
    fun kick(@Header("Authorization") token: String, @Body body: JsonObject): Call<ApiResponse>

    /** {group_id, message}: the group's notice, sent to its members. */
    @POST("api/groups/notify")
    fun sendNotify(@Header("Authorization") token: String, @Body body: JsonObject): Call<ApiResponse>

    /** {name}; 404 when no group matches. */
    @POST("api/groups/search")
    fun searchGroup(@Header("Authorization") token: String, @Body body: JsonObject): Call<GetGroupSearchResult>

    /** {mac: [..]}: the shoes the server knows by those addresses. */
    @POST("api/shoes/check")
    fun queryShoesByMac(@Header("Authorization") token: String, @Body body: JsonObject): Call<ShoeListResponse>

    /** {mac, shoe_id}: the shoe becomes one of mine. */
    @POST("api/shoes")
    fun addShoe(@Header("Authorization") token: String, @Body body: JsonObject): Call<ApiResponse>

    /** The messages sent to me (my groups' notices). */
    @GET("api/notifications")
    fun getNotifications(@Header("Authorization") token: String): Call<NotifyListResponse>

    // BLE area: the shoe catalogue

    /** {shoes: [the Shoe table's rows], models: [the CategoryModel table's rows]} */
    @GET("api/shoes/catalogue")
    fun getShoeCatalogue(@Header("Authorization") token: String): Call<ShoeCatalogue>
}
