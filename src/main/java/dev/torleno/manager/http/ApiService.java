/*
 * Declares the Retrofit endpoints the app calls through Call objects. They cover login, messages
 * with their comments and completions, chat and media uploads, galleries, groups, contacts,
 * favorites and static JSON lists. Each method only describes a request, and Retrofit builds the
 * implementation. It resolves each relative path against its base URL, fills @Path placeholders
 * from the arguments, encodes @Field arguments as a form body and sends @Body arguments as given.
 * The reply is parsed into the declared result type by the converters of that Retrofit instance,
 * so the server's JSON must match the named classes.
 */
package dev.torleno.manager.http;

import android.support.annotation.NonNull;

import dev.torleno.dao.AlbumDelPhotoResponse;
import dev.torleno.dao.AlbumResponse.UpdateAlbumResponse;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.dao.ChatsDao;
import dev.torleno.dao.ContactTypeResponse;
import dev.torleno.dao.CreateGroupDao;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.GroupResponse;
import dev.torleno.dao.LoadDataDao;
import dev.torleno.dao.MessageACS.Comment;
import dev.torleno.dao.MessageACS.GetMessageResponse;
import dev.torleno.dao.MessageACSSaveComplete;
import dev.torleno.dao.MessageACSUserResponse;
import dev.torleno.dao.MessageResponseDao;
import dev.torleno.dao.SkillDao;
import dev.torleno.dao.SloganDao;
import dev.torleno.dao.StickerResponse;
import dev.torleno.dao.UploadFileResponse;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.dao.UserResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Each method returns a Call that sends nothing until execute() blocks for the reply or enqueue()
 * runs it in the background. A Call can run only once, so a retry needs clone().
 */
@SuppressWarnings("unused")
public interface ApiService {

    /** POST */
    @FormUrlEncoded
    @POST("login/checklogin")
    Call<UserLoginDao> checkLogin(@Field("company_id") String company_id,
                                  @Field("username") String username,
                                  @Field("password") String password);

    /**
     * Takes the same three form fields as checkLogin and gives the same UserLoginDao result, but
     * posts to the LDAP login path. Retrofit leaves a null argument out of the form rather than
     * sending it empty.
     */
    @FormUrlEncoded
    @POST("login/checkloginldap")
    Call<UserLoginDao> checkLoginLdap(@Field("company_id") String company_id,
                                      @Field("username") String username,
                                      @Field("password") String password);

    /**
     * The caller builds the RequestBody, media type included, and Retrofit sends its bytes
     * unchanged. The reply must be a JSON array to fill the list.
     */
    @POST("message/getmessageuser")
    Call<List<MessageACSUserResponse>> getMsgACSUserResponse(@Body RequestBody JsonBody);

    @POST("message/getmessage")
    Call<List<GetMessageResponse>> getMsgACSResponse(@Body RequestBody body);

    /**
     * Shares message/createmessage with getMsgACSSaveEventResponse. This one sends a caller-built
     * body and parses the reply into MessageACSSaveComplete, while the multipart variant returns
     * the raw body for manual parsing.
     */
    @POST("message/createmessage")
    Call<MessageACSSaveComplete> getMsgACSSaveMessageResponse(@Body RequestBody body);

    /**
     * An event, with its photo when there is one. The raw body is the JSON object that
     * MessageDataSource.createMessageEReturnACS reads ("_id" {"$id"}, "cal_photo", "width", "height").
     */
    @POST("message/createmessage")
    Call<ResponseBody> getMsgACSSaveEventResponse(@Body MultipartBody body);

    /**
     * Both values fill key-value style segments, so company_id 7 and cal_id abc give
     * message/getcommentofcalid/company_id/7/cal_id/abc under the base URL. The raw ResponseBody
     * holds the connection and must be read or closed by the caller.
     */
    @GET("message/getcommentofcalid/company_id/{company_id}/cal_id/{cal_id}")
    @NonNull
    Call<ResponseBody> getLoadDataJsonComment(@Path("company_id") String company_id,
                                              @Path("cal_id") String cal_id);

    /**
     * Posts one comment as four form fields and parses the reply as the saved Comment.
     */
    @FormUrlEncoded
    @POST("message/savecomment")
    Call<Comment> getSaveCommentMessage(@Field("company_id") String company_id,
                                        @Field("cal_id") String cal_id,
                                        @Field("value") String value,
                                        @Field("user_id") String user_id
    );

    /**
     * The caller assembles the multipart body, parts and boundary included. The group variant
     * below also takes a MultipartBody but posts to the multi-group endpoint.
     */
    @POST("chats/sendmessageimage")
    Call<List<UploadFileResponse>> getUploadFileResponse(@Body MultipartBody body);

    @POST("chats/sendmessageimagegroups")
    Call<List<UploadFileResponse>> getUploadFileMultiGroupResponse(@Body MultipartBody body);

    /**
     * The reply comes back as a String rather than parsed JSON, so the caller interprets it.
     */
    @POST("chats/sendmessagevideoandroid")
    Call<String> getSaveVideoToServer(@Body MultipartBody body);

    @POST("message/savecomplete")
    Call<String> getMsgACSSaveCompleteMessageResponse(@Body RequestBody body);

    @FormUrlEncoded
    @POST("login/getsloganandldap")
    Call<SloganDao> getSloganCompany(@Field("company_id") String company_id);


    @FormUrlEncoded
    @POST("contact/getusertype")
    Call<UserLoginDao> getUserType(@Field("company_id") String company_id,
                                   @Field("user_id") String user_id);

    /**
     * Gallery create and update both take a caller-built multipart body. They differ only in
     * endpoint and in the result class parsed from the reply.
     */
    @POST("gallery/create")
    Call<UploadAlbumResponse> getAlbumResponse(@Body MultipartBody body);

    @POST("gallery/update")
    Call<UpdateAlbumResponse> getAlbumResponse2(@Body MultipartBody body);

    @POST("gallery/deletepictures")
    Call<AlbumDelPhotoResponse> getDeletePhotosResponse(@Body RequestBody body);

    @FormUrlEncoded
    @POST("contact/insertskill")
    Call<String> saveSkill(@Field("company_id") String company_id,
                           @Field("user_id") String user_id,
                           @Field("skill") String skill);

    /**
     * Sends the push token as player_id together with device_type. updateInstallationId posts the
     * same four form fields to a different endpoint.
     */
    @FormUrlEncoded
    @POST("contact/updatefcmtokenid")
    Call<String> updateFCMTokenId(@Field("company_id") String company_id,
                                  @Field("user_id") String user_id,
                                  @Field("player_id") String player_id,
                                  @Field("device_type") String device_type);

    @FormUrlEncoded
    @POST("contact/updateinstallationid")
    Call<String> updateInstallationId(@Field("company_id") String companyId,
                                      @Field("user_id") String userId,
                                      @Field("player_id") String playerId,
                                      @Field("device_type") String device_type);

    /**
     * groups and users are each one form field, so any list must already be joined into a single
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("group/addgroup")
    Call<CreateGroupDao> addGroup(@Field("company_id") String company_id,
                                  @Field("user_id") String user_id,
                                  @Field("group_name") String group_name,
                                  @Field("groups") String groups,
                                  @Field("users") String users);

    /**
     * MESSAGES
     */
    @POST("message/saveevent")
    Call<String> getSaveEventMessageResponse(@Body RequestBody body);

    @POST("message/deletemessage")
    Call<String> getMsgACSDeleteMessageResponse(@Body RequestBody body);

    @POST("message/getmessageofcalid")
    Call<String> getMsgACSMessageOfCalIdResponse(@Body RequestBody body);

    /**
     * CHATS
     */
    @POST("chats/sendmessage")
    Call<List<MessageResponseDao>> getMessageResponseDao(@Body RequestBody body);

    @POST("chats/deletechat")
    Call<String> getMsgACSDeleteChatResponse(@Body RequestBody body);

    /**
     * GET
     */
    @GET("contact/updated/company_id/{company_id}/user_id/{user_id}")
    Call<String> updateUserLoadAll(@Path("company_id") String company_id,
                                   @Path("user_id") String user_id);

    /**
     * Unlike most GET paths here, the arguments fill bare segments without key names, so their
     * order in the call is their order in the URL.
     */
    @GET("getuseronline/{company_id}/{user_id}")
    Call<LoadDataDao> getUserOnline(@Path("company_id") String company_id,
                                    @Path("user_id") String user_id);

    /**
     * Version Android
     */
    @GET("contact/checkupdateandroid/company_id/{company_id}/user_id/{user_id}/version_android/{version_android}")
    Call<LoadDataDao> checkLoadData(@Path("company_id") String company_id,
                                    @Path("user_id") String user_id,
                                    @Path("version_android") String version_android);

    /**
     * GROUP USER
     */
    @FormUrlEncoded
    @POST("group/getgroupchat")
    Call<List<GroupChatDao>> getGroupChat(@Field("company_id") String company_id,
                                          @Field("user_id") String user_id,
                                          @Field("groups") String groups);

    @GET("group/getgroupuser/company_id/{company_id}/user_id/{user_id}")
    Call<GroupResponse> getGroupsUser(@Path("company_id") String company_id,
                                      @Path("user_id") String user_id);


    /**
     * createdate goes into the URL as one path segment. A slash or space inside it is
     * percent-encoded rather than splitting the path.
     */
    @GET("getchats/{company_id}/{group_id}/{createdate}/{user_id}")
    Call<ChatsDao> getLoadChatsThread(@Path("company_id") String company_id,
                                      @Path("group_id") String group_id,
                                      @Path("createdate") String createdate,
                                      @Path("user_id") String user_id);

    /**
     * Load Skills
     */
    @GET("contact/getskills/{company_id}/{user_id}")
    Call<List<SkillDao>> getSkills(@Path("company_id") String company_id,
                                   @Path("user_id") String user_id);

    @GET("message/getcompleteofcalid/company_id/{company_id}/cal_id/{cal_id}")
    Call<ResponseBody> getCompletesByCalIdE(@Path("company_id") String company_id,
                                            @Path("cal_id") String cal_id);

    /**
     * Users.json
     */
    @GET("company_users_new.json")
    Call<UserResponse> getUsersJson();

    /**
     * contact type
     */
    @GET("company_users_contact_type.json")
    Call<ContactTypeResponse> getContactType();


    /**
     * Stickers
     */
    @GET("company_sticker_new.json")
    Call<StickerResponse> getStickers();

    /**
     * Retrofit writes the Boolean favorite as the text true or false, and a null leaves the field
     * out of the form entirely.
     */
    @FormUrlEncoded
    @POST("contact/savefavorite")
    Call<String> saveFavorite(@Field("company_id") String company_id,
                              @Field("my_id") String my_id,
                              @Field("user_id") String user_id,
                              @Field("favorite") Boolean favorite);

    /**
     * Any of the seven fields passed as null is omitted from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("savefavoritechats")
    Call<String> savePinBoardFavoriteChats(@Field("company_id") String company_id,
                                           @Field("user_id") String user_id,
                                           @Field("chat_id") String chat_id,
                                           @Field("album_id") String album_id,
                                           @Field("group_id") String group_id,
                                           @Field("createdate") String createdate,
                                           @Field("type") String type);

//CUSTOM NOTIFICATION
    @GET("chat_id/{chat_id}/group_id/{group_id}")
    Call<ResponseBody> getNotiResponse(@Path("chat_id") String chat_id,
                                       @Path("group_id") String group_id);

}
