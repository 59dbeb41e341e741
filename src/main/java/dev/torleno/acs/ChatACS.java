/*
 * Wraps chat-related server calls: notification settings, read state, group rename, leave, delete,
 * invites, read receipts, forwarding, creating a group for two users and sharing outside text and
 * images. Most methods build an HttpManagerRx observable from the company id in ConfigSingleton
 * plus their arguments. It runs on a new thread, and the reply is handled on the main thread,
 * where it is only logged or written to the local Database. Forwarding posts a raw OkHttp form
 * inside an AsyncTask and hands the parsed ChatsDao to SelectContact. Sharing consumes and clears
 * the ConfigSingleton contact selection, uploads a multipart form through HttpManager, then
 * reloads the chat page via IMainActivityService.
 */
package dev.torleno.acs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.ChatWindow;
import dev.torleno.com.SelectContact;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.ChatsDao;
import dev.torleno.dao.CheckAddGroupDao;
import dev.torleno.dao.UploadFileResponse;
import dev.torleno.manager.HttpManager;
import dev.torleno.manager.HttpManagerRx;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.ResultParcelable;
import dev.torleno.model.User;
import dev.torleno.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatACS {
    /**
     * The service call takes group_type before noti, the reverse of this method's parameter order.
     */
    public static void updateNotificationChat(String group_id, String user_id, String noti, String group_type){
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getUpdateNotificationChat(ConfigSingleton.getInstantce().getCompany_id(),
                        group_id, user_id, group_type, noti);
        // Same pattern as every Rx call in this class: the request runs on a new thread, a null
        // result is ignored and errors are only printed.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "GetUpdateNotificationChat Result : " + s);
                        }
                    }

                });
    }

    /**
     * Only the server is updated; no local chat row changes here, and the reply is just logged.
     */
    public static void updateReadMessage(@NonNull String chat_id, @NonNull String user_id){
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getUpdateReadMessage(ConfigSingleton.getInstantce().getCompany_id(),
                        chat_id, user_id);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "GetUpdateReadMessage Result : " + s);
                        }
                    }

                });
    }

    /**
     * The service takes group_id before group_name, the reverse of this method's parameters; only
     * the server copy of the name changes.
     */
    public static void editGroupChatWithCreateGroup(String group_name, String group_id){
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getEditGroupChatWithCreateGroup(ConfigSingleton.getInstantce().getCompany_id(),
                        group_id, group_name);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "GetEditGroupChatWithCreateGroup Result : " + s);
                        }
                    }

                });
    }

    /**
     * Sends the given user_id together with the logged-in user id from ConfigSingleton.
     */
    public static void leaveGroupChat(String group_id, String user_id){
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getLeaveGroupChat(ConfigSingleton.getInstantce().getCompany_id(),
                        group_id, user_id, ConfigSingleton.getInstantce().getUser_id());
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "GetLeaveGroupChat Result : " + s);
                        }
                    }

                });
    }

    /**
     * Only the server is asked to delete the group; the local groups table is not touched here.
     */
    public static void deleteGroup(String group_id, String user_id){
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getDeleteGroup(ConfigSingleton.getInstantce().getCompany_id(),
                        group_id, user_id);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "GetDeleteGroup Result : " + s);
                        }
                    }

                });
    }

    /**
     * Builds one JSON object per map entry, taking user_id from the map key instead of from the
     * User. Example: two entries give a two-element array like
     * [{"user_id":"7","firstname":…,"lastname":…,"profile_img3":…},…], sent as a string.
     */
    public static void saveInviteUser(String group_id, HashMap<String, User> users){
        JSONArray jsonArrayUser = new JSONArray();
        JSONObject jsonObjectUser;
        for(Map.Entry<String, User> entry : users.entrySet()){
            jsonObjectUser = new JSONObject();
            try{
                User user = entry.getValue();
                jsonObjectUser.put("user_id", entry.getKey());
                jsonObjectUser.put("firstname", user.getFirstname());
                jsonObjectUser.put("lastname", user.getLastname());
                jsonObjectUser.put("profile_img3", user.getprofile_img3());
                // The object is added only after every put succeeds, so a JSONException drops just
                // that user and the others are still sent.
                jsonArrayUser.put(jsonObjectUser);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // The invite is sent under the logged-in user id from ConfigSingleton; the reply is only
        // logged.
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getSaveInviteUser(ConfigSingleton.getInstantce().getCompany_id(),
                        group_id, ConfigSingleton.getInstantce().getUser_id(), jsonArrayUser.toString());
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            LogUtil.LogD(ChatACS.class, "SaveInviteUser Result : " + s);
                        }
                    }

                });
    }

    /**
     * Sends the chat ids as a JSON array string and expects a JSON array reply, which
     * updateReadedACS applies to the stored chats.
     */
    public static void getReadedACS(JSONArray chat_ids_array, String myId, Activity myActivity) {
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getReadedACS(ConfigSingleton.getInstantce().getCompany_id(),
                        chat_ids_array.toString(), myId);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null){
                            try {
                                // A reply that is not a JSON array throws here, and no read state
                                // is updated.
                                JSONArray jsonObj = new JSONArray(s);
                                Database.getInstantce().getChatDataSource().updateReadedACS(jsonObj);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Posts a form to the server URL plus /chats/senddataforward; company and user id are always
     * included, and each id array is added only when it has at least one element.
     */
    public static void sendChatsForward(final JSONArray chat_ids, final JSONArray user_ids, final JSONArray group_ids) {
        System.out.println("send chats data");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                OkHttpClient okHttpClient = new OkHttpClient();
                FormEncodingBuilder formBody = new FormEncodingBuilder()
                        .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                        .add("user_id", ConfigSingleton.getInstantce().getUser_id());

                // An empty array is left out of the form instead of being sent as "[]".
                if(chat_ids.length() > 0){
                    formBody.add("chat_ids", chat_ids.toString());
                }
                System.out.println(chat_ids.toString());

                if(user_ids.length() > 0){
                    formBody.add("user_ids", user_ids.toString());
                }
                System.out.println(user_ids.toString());

                if(group_ids.length() > 0){
                    formBody.add("group_ids", group_ids.toString());
                }
                System.out.println(group_ids.toString());

                Request.Builder builder = new Request.Builder();
                Request request = builder
                        .url(ConfigSingleton.getInstantce().getUrl_server() + "/chats/senddataforward")
                        .post(formBody.build())
                        .build();
                // doInBackground never returns null: it returns the body on success, "Not Success
                // - code : N" on an HTTP error, or "Error - message" on an IOException.
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        result = response.body().string();
                        return result;
                    } else {
                        // The unused body is closed so the connection is released.
                        response.body().close();
                        return "Not Success - code : " + response.code();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Error - " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // Because a string is always returned, this check always passes. An error text
                // such as "Not Success - code : 500" is not a JSON object, so Gson throws
                // JsonParseException, response stays null and nothing is forwarded.
                if(string != null){
                    LogUtil.LogD(ChatACS.class, "SendChatsForward : " + string);
                    Gson gson = new Gson();
                    ChatsDao response = null;
                    try {
                        response = gson.fromJson(string, ChatsDao.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        // Only a parsed ChatsDao reaches the contact screen, which receives its
                        // data list.
                        SelectContact.getInstance().getForwardFromACS(response.getData());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests a group id for user_id and user_id2, stores the returned group locally, then opens
     * ChatWindow for it with fullname as the title.
     */
    public static synchronized void createGroupId(final Context context, String user_id, String user_id2,
                                                  String group_name, final String fullname) {
        Observable<CheckAddGroupDao> call = HttpManagerRx.getInstatance().getService()
                .getCreateGroupId(ConfigSingleton.getInstantce().getCompany_id(),
                                  user_id, user_id2);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAddGroupDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final CheckAddGroupDao checkAddGroupDao) {
                        if (checkAddGroupDao != null){
                            LogUtil.PrintObject(ChatACS.class, checkAddGroupDao);
                            // The group is stored before the intent is built, so the chat screen
                            // can find it locally when it opens.
                            Database.getInstantce().getGroupsDataSource().insertGroupChatWithContact(checkAddGroupDao);
                            final Intent intent = new Intent(context, ChatWindow.class);
                            intent.putExtra("TITLE", fullname);
                            intent.putExtra("group_id", checkAddGroupDao.getGroup_id());
                            intent.putExtra("type", "creategroupuser");
                            // new Handler() binds to the current thread's looper, which is the
                            // main looper here because results are observed on
                            // AndroidSchedulers.mainThread; the post is delayed by 500 ms.
                            Handler handler = new Handler();
                            // open the chat shortly after the group has been stored locally
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.startActivity(intent);
                                }
                            },500);
                        }
                    }

                });
    }

    /**
     * Shared text and pictures as one upload (chats/sendmessageimagegroups) to the groups picked in
     * SelectContact, and to the picked people in their 1:1 chats (or, with none yet, by user id),
     * as a forward does; then the chat list fetches the new rows.
     */
    public static void sendShared(final Context context, ResultParcelable shared) {
        // Selected groups and selected people without a stored 1:1 chat are collected into two
        // separate arrays for the upload form.
        JSONArray groups = new JSONArray();
        JSONArray users = new JSONArray();
        try {
            // Each selection maps an id to a kind. For a "user" entry, the key is looked up as a
            // 1:1 group with the logged-in user; any other kind keeps the key as the group id.
            // Example: {"42":"user"} with no stored chat returns "", so users becomes
            // [{"user_id":"42"}] and groups stays [].
            for (Map.Entry<String, String> selected : ConfigSingleton.getInstantce().getSelectContacts().entrySet()) {
                String group_id = selected.getKey();
                if (selected.getValue().equals("user")) {
                    group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(selected.getKey(), MyUser.getUserId());
                }
                if (group_id.equals("")) {
                    users.put(new JSONObject().put("user_id", selected.getKey()));
                } else {
                    groups.put(new JSONObject().put("group_id", group_id));
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so later selections are left out of both arrays.
            e.printStackTrace();
        }
        // The selection is cleared before the upload starts, so it is gone whether or not the
        // upload succeeds.
        ConfigSingleton.getInstantce().setSelectContactsClear();
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("groups", groups.toString())
                .addFormDataPart("users", users.toString())
                .addFormDataPart("message", shared.getSharedText() != null ? shared.getSharedText() : "");
        List<Uri> images = new ArrayList<>();
        final List<Uri> unread = new ArrayList<>();
        // A single shared image and a list of shared images can both be present; the single one is
        // added first.
        if (shared.getSharedImageUri() != null) {
            images.add(shared.getSharedImageUri());
        }
        if (shared.getSharedImagesUri() != null) {
            images.addAll(shared.getSharedImagesUri());
        }
        for (Uri image : images) {
            // try-with-resources closes each stream even when reading fails.
            try (InputStream in = context.getContentResolver().openInputStream(image)) {
                // Each image becomes its own "media" part named by the URI's last path segment,
                // with the whole file read into memory first.
                body.addFormDataPart("media", image.getLastPathSegment(),
                        okhttp3.RequestBody.create(MediaType.parse("image/*"), Okio.buffer(Okio.source(in)).readByteArray()));
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable image is skipped but still remembered, so the user is told about
                // it after the upload.
                unread.add(image);
            }
        }
        // The upload is enqueued asynchronously; on Android, Retrofit delivers the callback on the
        // main thread, which the Toast calls rely on.
        HttpManager.getInstatance().getService().getUploadFileMultiGroupResponse(body.build()).enqueue(new Callback<List<UploadFileResponse>>() {
            @Override
            public void onResponse(Call<List<UploadFileResponse>> call, retrofit2.Response<List<UploadFileResponse>> response) {
                // onResponse fires for any HTTP status and does not inspect the returned list, so
                // the chat page reloads from the stored groups even when the server reports an
                // error.
                List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
                JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(groups);
                IMainActivityService.getInstance().loadDataPageChat(chat_update, null, groups);
                if (!unread.isEmpty()) {
                    Toast.makeText(context, "Some pictures could not be read and were not sent", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<UploadFileResponse>> call, Throwable t) {
                // Network failures only show a toast; no retry happens, and the cleared selection
                // is not restored.
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
