/*
 * Declares Retrofit endpoints that return RxJava 1 Observables instead of Calls. They cover
 * downloading a file from any URL, chats and their read state, groups, galleries, favorites, login
 * and the static user, contact-type and sticker JSON files. Each Observable is cold: nothing is
 * sent until a subscriber arrives, and each subscription issues its own request. A request emits
 * the parsed body and completes, or emits an error. The Retrofit instance needs an RxJava call
 * adapter registered alongside converters for the result types. Several endpoints share paths with
 * ApiService but return Observables, and some take path segments where ApiService uses form
 * fields.
 */
package dev.torleno.manager.http;

import android.support.annotation.NonNull;

import dev.torleno.dao.AlbumResponse.UpdateAlbumResponse;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.ChatsDao;
import dev.torleno.dao.CheckAddGroupDao;
import dev.torleno.dao.ContactTypeResponse;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.GroupResponse;
import dev.torleno.dao.MessageACS.GetMessageResponse;
import dev.torleno.dao.PinBoardFavoriteDao;
import dev.torleno.dao.SloganDao;
import dev.torleno.dao.StickerResponse;
import dev.torleno.dao.UploadFileResponse;
import dev.torleno.dao.UserFavoritDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.dao.UserResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

@SuppressWarnings("unused")
public interface ApiServiceRx {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * GET
     */
    @GET("contact/getusertype2/{company_id}/{user_id}")
    Observable<UserLoginDao> getUserType(@Path("company_id") String company_id,
                                         @Path("user_id") String user_id);

    /**
     * Uses the same URL template as the Call version in ApiService. Resubscribing, for example
     * through retry, sends the request again.
     */
    @GET("getchats/{company_id}/{group_id}/{createdate}/{user_id}")
    Observable<ChatsDao> getLoadChatsThread(@Path("company_id") String company_id,
                                            @Path("group_id") String group_id,
                                            @Path("createdate") String createdate,
                                            @Path("user_id") String user_id);

    /**
     * group_ids fills a single path segment, so several ids must be joined into one string, and a
     * slash inside it is percent-encoded rather than treated as a separator. A null in any of the
     * four arguments makes Retrofit fail the request with an IllegalArgumentException instead of
     * building it.
     */
    @GET("message/getmessage/{company_id}/{user_id}/{createdate}/{group_ids}")
    Observable<List<GetMessageResponse>> getMsgACSResponse(@Path("company_id") String company_id,
                                                           @Path("user_id") String user_id,
                                                           @Path("createdate") String createdate,
                                                           @Path("group_ids") String group_ids);

    /**
     * Uses bare positional segments, unlike the key-value group/getgroupuser path that ApiService
     * uses for the same GroupResponse result.
     */
    @GET("getgroupuser/{company_id}/{user_id}")
    Observable<GroupResponse> getGroupsUser(@Path("company_id") String company_id,
                                            @Path("user_id") String user_id);

    /**
     * GET form of group/getgroupchat2 with the ids in the path. getGroupChatOld posts the same two
     * values as form fields to that path.
     */
    @GET("group/getgroupchat2/{company_id}/{user_id}")
    Observable<List<GroupChatDao>> getGroupChat(@Path("company_id") String company_id,
                                                @Path("user_id") String user_id);

    @GET("getfavoritechats/{company_id}/{user_id}/{createdate}")
    Observable<List<PinBoardFavoriteDao>> getPinBoardFavoriteChats(@Path("company_id") String company_id,
                                                                   @Path("user_id") String user_id,
                                                                   @Path("createdate") String createdate);

    @GET("chats/checkaddgroup/company_id/{company_id}/user_id/{user_id}/user_id2/{user_id2}")
    Observable<CheckAddGroupDao> getCreateGroupId(@Path("company_id") String company_id,
                                                  @Path("user_id") String user_id,
                                                  @Path("user_id2") String user_id2);

    //CUSTOM NOTIFICATION
    @GET("chat_id/{chat_id}/group_id/{group_id}")
    Observable<String> getNotiResponse(@Path("chat_id") String chat_id,
                                       @Path("group_id") String group_id);

    /**
     * The three static JSON files are fetched from fixed paths with no arguments, and ApiService's
     * Call methods use the same paths.
     */
    @GET("company_users_contact_type.json")
    Observable<ContactTypeResponse> getContactType();

    @GET("company_sticker_new.json")
    Observable<StickerResponse> getStickers();

    @GET("company_users_new.json")
    Observable<UserResponse> getUsersJson();

    @GET("contact/getfavorite2/{company_id}/{user_id}")
    Observable<List<UserFavoritDao>> getFavorite2(@Path("company_id") String company_id,
                                                  @Path("user_id") String user_id);

    /**
     * The caller builds the body, content type included, and the reply is parsed as ChatsDao.
     */
    @POST("chats/senddataforward")
    Observable<ChatsDao> getSendChatsForward(@Body RequestBody body);

    /**
     * The parameter chat_id fills the {chat_id} placeholder, which follows the _id key in the URL,
     * so the server receives it under _id.
     */
    @GET("chats/updatereadmessage/company_id/{company_id}/_id/{chat_id}/user_id/{user_id}")
    Observable<String> getUpdateReadMessage(@Path("company_id") String company_id,
                                            @Path("chat_id") String chat_id,
                                            @Path("user_id") String user_id);

    /**
     * chat_ids travels as one form field, so multiple ids must already be joined into a single
     * string.
     */
    @FormUrlEncoded
    @POST("chats/getreaded")
    Observable<String> getReadedACS(@Field("company_id") String company_id,
                                    @Field("chat_ids") String chat_ids,
                                    @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("group/leavegroupchat")
    Observable<String> getLeaveGroupChat(@Field("company_id") String company_id,
                                         @Field("group_id") String group_id,
                                         @Field("user_id") String user_id,
                                         @Field("user_create") String user_create);

    @FormUrlEncoded
    @POST("group/editgroup")
    Observable<String> getEditGroupChatWithCreateGroup(@Field("company_id") String company_id,
                                                       @Field("group_id") String group_id,
                                                       @Field("group_name") String group_name);

    /**
     * group_type and chat_notification are passed as text whose format the caller decides. A null
     * value drops that field from the form.
     */
    @FormUrlEncoded
    @POST("group/updatenotificationchat")
    Observable<String> getUpdateNotificationChat(@Field("company_id") String company_id,
                                                 @Field("group_id") String group_id,
                                                 @Field("user_id") String user_id,
                                                 @Field("group_type") String group_type,
                                                 @Field("chat_notification") String chat_notification);

    @FormUrlEncoded
    @POST("gallery/getgallery")
    Observable<UpdateAlbumResponse> getGallery(@Field("company_id") String company_id,
                                               @Field("group_id") String group_id);

    @FormUrlEncoded
    @POST("gallery/deletegallery")
    Observable<String> getDeleteAlbum(@Field("company_id") String company_id,
                                      @Field("id") String id,
                                      @Field("group_id") String group_id,
                                      @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("group/deletegroup")
    Observable<String> getDeleteGroup(@Field("company_id") String company_id,
                                      @Field("group_id") String group_id,
                                      @Field("user_id") String user_id);

    /**
     * Posts form fields to gallery/update, whereas ApiService.getAlbumResponse2 posts a multipart
     * body to the same path.
     */
    @FormUrlEncoded
    @POST("gallery/update")
    Observable<String> getRenameAlbum(@Field("company_id") String company_id,
                                      @Field("id") String id,
                                      @Field("user_id") String user_id,
                                      @Field("gallery_name") String gallery_name);

    @FormUrlEncoded
    @POST("gallery/getpicturesofgallery")
    Observable<String> getPicturesOfAlbum(@Field("company_id") String company_id,
                                          @Field("gallery_id") String gallery_id);

    @FormUrlEncoded
    @POST("chats/saveinviteuser")
    Observable<String> getSaveInviteUser(@Field("company_id") String company_id,
                                         @Field("group_id") String group_id,
                                         @Field("user_id") String user_id,
                                         @NonNull @Field("user_ids") String user_ids);


    /**
     * POST
     */
    @FormUrlEncoded
    @POST("loginldap")
    Observable<UserLoginDao> checkLoginLdap(@Field("company_id") String company_id,
                                            @Field("username") String username,
                                            @Field("password") String password);

    /**
     * Sends the same request as checkLoginLdap to loginldap, but the reply comes back as a String
     * instead of a UserLoginDao, so the caller parses it.
     */
    @FormUrlEncoded
    @POST("loginldap")
    Observable<String> checkLoginLdap2(@Field("company_id") String company_id,
                                       @Field("username") String username,
                                       @Field("password") String password);

    /**
     * Credentials are posted as form fields, so the password travels in the request body rather
     * than the URL.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<UserLoginDao> checkLogin(@Field("company_id") String company_id,
                                        @Field("username") String username,
                                        @Field("password") String password);


    /**
     * Takes the same four values as getLoadChatsThread but posts them as form fields to another
     * path, and parses a bare list of ChatDao instead of a ChatsDao.
     */
    @FormUrlEncoded
    @POST("getchatsmore")
    Observable<List<ChatDao>> getChatsMore(@Field("company_id") String company_id,
                                           @Field("group_id") String group_id,
                                           @Field("createdate") String createdate,
                                           @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("group/getgroupchat2")
    Observable<List<GroupChatDao>> getGroupChatOld(@Field("company_id") String company_id,
                                                   @Field("user_id") String user_id);

    /**
     * message is sent as a form field, so Retrofit URL-encodes its text inside the body.
     */
    @FormUrlEncoded
    @POST("chats/sendmessage")
    Observable<String> getSendMessage(@Field("company_id") String company_id,
                                      @Field("group_id") String group_id,
                                      @Field("user_id") String user_id,
                                      @Field("message") String message);

    /**
     * get slogan
     */

    @GET("getslogan/{company_id}")
    Observable<SloganDao> getSloganCompany(@Path("company_id") String company_id);

    /**
     * album
     */
    @POST("gallery/create")
    Observable<UploadAlbumResponse> getAlbumResponse(@Body MultipartBody body);

    /**
     * send message
     */
    @POST("chats/sendmessageimage")
    Observable<List<UploadFileResponse>> getUploadFileResponse(@Body MultipartBody body);

    /**
     * Unlike the form-field version in ApiService, this takes a caller-built multipart body and
     * parses the reply as UserLoginDao.
     */
    @POST("savefavoritechats")
    Observable<UserLoginDao> savePinBoardFavoriteChats(@Body MultipartBody body);

}
