/*
 * Sends a chat message in stages: it posts the text as a form to the backend, then parses the
 * first record of the reply into a ChatDao and publishes it over PubNub to the group's channel and
 * to the company-wide channel. After publishing, a background HTTP request is scheduled for 2000
 * ms later against a notification URL with the chat and group ids. When that request finishes, the
 * reply dialog is told success or error based on a flag that sendMessage sets. Shared state lives
 * in singletons: ConfigSingleton supplies ids and PubNub settings, MyUser caches the logged-in
 * user (loaded from the local Database when missing), and IReplyDialogActivity receives the
 * outcome. Calls run in the order sendMessageToServer, sendMessageToPubnub, sendMessage,
 * sendNotificationDelay.
 */
package dev.torleno.com.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IReplyDialogActivity;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.ChatDaoPubNub;
import dev.torleno.dao.ChatDaoPubNubAll;
import dev.torleno.dao.MessageResponseDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.UserData;
import dev.torleno.util.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageManager {
    private String TAG = MessageManager.class.getSimpleName();
    private Context context;

    public MessageManager(Context context) {
        this.context = context;
    }

    /**
     * Company and user ids come from ConfigSingleton; the other fields come from the arguments.
     * Latitude and longitude must not be null, since equals is called on them; an empty string
     * means no location.
     */
    public void sendMessageToServer(String value, String latitude, String longitude, String id, final String group_id, final String title) {

        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .add("group_id", group_id)
                .add("user_id", ConfigSingleton.getInstantce().getUser_id())
                .add("message", value)
                .add("id_old", id);
        // Location is sent only when both parts are non-empty, so latitude "13.7" with an empty
        // longitude sends neither.
        if (!latitude.equals("")
                && !longitude.equals("")) {
            formBody.add("latitude", latitude)
                    .add("longitude", longitude);
        }

        Call<List<MessageResponseDao>> call = HttpManager.getInstatance().getService().getMessageResponseDao(formBody.build());
        call.enqueue(new Callback<List<MessageResponseDao>>() {
            @Override
            public void onResponse(Call<List<MessageResponseDao>> call, Response<List<MessageResponseDao>> response) {
                if (response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    // Only the first element of the returned list is used. It is turned back into
                    // a JSON string so that sendMessageToPubnub can parse it as a ChatDao.
                    String responseBody = gson.toJson(response.body().get(0));

                    LogUtil.LogD(MessageManager.class, "ResponseBody : " + responseBody + "\nGroupID : "+group_id
                    +"\nTitle : "+title);

                    sendMessageToPubnub(responseBody, group_id, title);

                } else if (response != null) {
                    // A non-success HTTP status is only logged, and the reply dialog is not told.
                    LogUtil.LogD(MessageManager.class, response.errorBody().toString());
                } else {
                    LogUtil.LogD(MessageManager.class, "Body null");
                }

            }

            @Override
            public void onFailure(Call<List<MessageResponseDao>> call, Throwable t) {
                t.printStackTrace();
                // A transport failure, where no response arrived, is reported to the reply dialog
                // as an error.
                IReplyDialogActivity.getInstance().setReplyMessageError();
            }
        });
    }

    /**
     * Does nothing when c is null. Otherwise it builds two payloads from c and the cached user,
     * publishes them on a fresh PubNub client, and marks the publish step as done for the dialog.
     */
    private void sendMessage(ChatDao c, String group_id, String title) {
        if (c != null) {

            //set user to MyUser.class if it's null
            if (MyUser.getUserId() == null) {
                // The user is found by reading the login stored under status "me" and then loading
                // that login's user record.
                String login = Database.getInstantce().getUsersDataSource().getUserStatus("me");
                UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(login);
                MyUser.setUser(_user);
            }

            // The group channel is the company id and group id joined by a hyphen, so company "12"
            // and group "7" give "12-7".
            String channel = ConfigSingleton.getInstantce().getCompany_id() + "-" + group_id;

            //Start set Pubnub
            PNConfiguration pnConfiguration = new PNConfiguration();
            pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
            pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
            pnConfiguration.setOrigin(ConfigSingleton.getInstantce().getPubnub_origin());
            pnConfiguration.setSecure(ConfigSingleton.getInstantce().getPubnub_secure());

            final PubNub pubnub = new PubNub(pnConfiguration);
            pubnub.subscribe().channels(Arrays.asList(channel)).execute();
            // The client is destroyed once both publishes below have reported back.
            final AtomicInteger pendingPublishes = new AtomicInteger(2);

            //Create Dao to send Pubnub
            final ChatDaoPubNub chatDaoPubNub = new ChatDaoPubNub();
            chatDaoPubNub.setM(String.valueOf(1));
            chatDaoPubNub.setDevice("mobile");
            chatDaoPubNub.setId(c.getId());
            chatDaoPubNub.setGroup_id(group_id);
            chatDaoPubNub.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            chatDaoPubNub.setCreatedate(c.getCreatedate());
            // Each optional field of c that is null becomes an empty string in the published
            // payload; id and createdate are copied as they are.
            chatDaoPubNub.setValue(c.getValue() != null ? c.getValue() : "");
            chatDaoPubNub.setImage(c.getImage() != null ? c.getImage() : "");
            chatDaoPubNub.setS_image(c.getS_image() != null ? c.getS_image() : "");
            chatDaoPubNub.setC_image(c.getC_image() != null ? c.getC_image() : "");
            chatDaoPubNub.setWidth(c.getWidth() != null ? c.getWidth() : "");
            chatDaoPubNub.setHeight(c.getHeight() != null ? c.getHeight() : "");
            chatDaoPubNub.setVideo(c.getVideo() != null ? c.getVideo() : "");
            chatDaoPubNub.setVideo_type(c.getVideo_type() != null ? c.getVideo_type() : "");
            chatDaoPubNub.setFile_size(c.getFile_size() != null ? c.getFile_size() : "");
            chatDaoPubNub.setFile_title(c.getFile_title() != null ? c.getFile_title() : "");
            chatDaoPubNub.setVideo_image(c.getVideo_image() != null ? c.getVideo_image() : "");
            chatDaoPubNub.setLatitude(c.getLatitude() != null ? c.getLatitude() : "");
            chatDaoPubNub.setLongitude(c.getLongitude() != null ? c.getLongitude() : "");


            //=================Set UserData===============
            UserData mUserData = new UserData();
            mUserData.setUserId(ConfigSingleton.getInstantce().getUser_id());
            // This relies on MyUser.getUser() being non-null, which the lookup above provides when
            // the user was not yet cached.
            mUserData.setUsername(MyUser.getUser().getFirstname() + " " + MyUser.getUser().getLastname());
            mUserData.setUserType(ConfigSingleton.getInstantce().getUser_type());
            mUserData.setProfileImg3(MyUser.getUser().getProfileImage3());
            chatDaoPubNub.setUserData(mUserData);
            //=================End Set UserData===============


            //=================Set message for show on send all===============
            String valueSendAll = MyUser.getUser().getFirstname();
            valueSendAll = valueSendAll + ": " + c.getValue();
            if (c.getLatitude() != null
                    && c.getLongitude() != null
                    && !c.getLatitude().equals("")
                    && !c.getLongitude().equals("")) {
                valueSendAll = valueSendAll + " share location";
            }
            // A null value is skipped. Only values longer than two characters that start
            // with "#=" count as stickers, so "#=" on its own does not.
            if (c.getValue() != null && c.getValue().length() > 2) {
                if (c.getValue().substring(0, 2).equals("#=")) {
                    valueSendAll = valueSendAll + " sent you a sticker";
                }
            }
            if (c.getVideo() != null && !c.getVideo().isEmpty()) {
                // video_type is checked only when a video is present; "voice" gives the voice
                // wording, and any other type reads as video.
                valueSendAll = valueSendAll + ((c.getVideo_type().equals("voice")) ? " sent you a voice" : " sent you a video");
            }
            if (c.getImage() != null && !c.getImage().isEmpty()) {
                valueSendAll = valueSendAll + " sent you a photo";
            }

            chatDaoPubNub.setValue_send_all(valueSendAll);
            //=================End Set message for show on send all===============

            //publish method
            pubnub.publish().message(chatDaoPubNub).channel(channel).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.LogD(MessageManager.class, "Status code : " + String.valueOf(status.getStatusCode()));
                    if (!status.isError()) {
                        System.out.println("send -- success");
                    } else {
                        System.out.println("send -- faild" + status.getErrorData());
                    }
                    if (pendingPublishes.decrementAndGet() == 0) {
                        pubnub.destroy();
                    }
                }
            });

            // The local group record decides the notification title. Type "C" uses the sender's
            // full name, and any other type uses the title passed in.
            Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);

            //Dao for Send All
            ChatDaoPubNubAll mChatDaoPubNubAll = new ChatDaoPubNubAll();
            mChatDaoPubNubAll.setGroup_id(group_id);
            mChatDaoPubNubAll.setChat_id(chatDaoPubNub.getId());
            mChatDaoPubNubAll.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            mChatDaoPubNubAll.setGroup_type(group.getType());
            mChatDaoPubNubAll.setValue(chatDaoPubNub.getValue_send_all());
            UserLoginDao user = MyUser.getUser();
            mChatDaoPubNubAll.setProfile_img(user.getProfileImage3() != null ? user.getProfileImage3() : "");
            if (group.getType().equals("C")) {
                String _title = MyUser.getUser().getFirstname() + " " + MyUser.getUser().getLastname();
                mChatDaoPubNubAll.setTitle_noti(_title);
            } else {
                mChatDaoPubNubAll.setTitle_noti(title);
            }

            // The company-wide channel name comes from ConfigSingleton. The payload carries the
            // preview text built above instead of the full message fields.
            pubnub.publish().message(mChatDaoPubNubAll).channel(ConfigSingleton.getInstantce().getGroup_main_company()).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.LogD(MessageManager.class, "SendAll Status : " + status.getStatusCode());
                    if (pendingPublishes.decrementAndGet() == 0) {
                        pubnub.destroy();
                    }
                }
            });

            // The flag is set here once both publishes have been queued. sendNotificationDelay
            // reads it later to choose between success and error.
            IReplyDialogActivity.getInstance().setPubnubIsSuccess(true);

        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one;
     * here it is reached from the Retrofit callback, which on Android runs on the main thread.
     * After the delay, a GET runs on the AsyncTask thread pool.
     */
    private void sendNotificationDelay(int millisecond, final String chat_id, final String group_id) {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        OkHttpClient okHttpClient = new OkHttpClient();

                        Request.Builder builder = new Request.Builder();
                        // The query is appended without encoding: base U, chat 5 and group 7 give
                        // "U?chat_id=5&group_id=7".
                        Request request = builder.url(ConfigSingleton.getInstantce().getUrl_server_db() + "?chat_id=" + chat_id + "&group_id=" + group_id).build();
                        String s;
                        try {
                            // execute blocks until the response arrives, which is why it sits in
                            // doInBackground and not on the main thread.
                            com.squareup.okhttp.Response response = okHttpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                s = response.body().string();
                            } else {
                                // On a non-success status the body is closed and the status code
                                // is kept for the log, for example "Not Success - code : 500".
                                s = "Not Success - code : " + response.code();
                                response.body().close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An I/O failure becomes a message string, so onPostExecute still runs
                            // and the dialog still gets an outcome.
                            s = "Error - " + e.getMessage();
                        }
                        return s;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        LogUtil.LogD(MessageManager.class, "Noti_Response "+s);

                        // The HTTP result is only logged. Success or error shown in the dialog
                        // depends only on the PubNub flag.
                        boolean pubnubResult = IReplyDialogActivity.getInstance().isPubnubIsSuccess();

                        LogUtil.LogD(MessageManager.class, "Pubnub : " + String.valueOf(pubnubResult) + "\n");
                        if (pubnubResult){
                            IReplyDialogActivity.getInstance().setReplyMessageSuccess();
                        } else {
                            IReplyDialogActivity.getInstance().setReplyMessageError();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, millisecond);
    }

    /**
     * The delayed notification uses the id and group_id parsed from the server record, not the
     * group_id argument. The delay is fixed at 2000 ms after the publishes are queued.
     */
    public void sendMessageToPubnub(String responseBody, String group_id, String title){
        ChatDao mChatDao = new Gson().fromJson(responseBody, ChatDao.class);
        sendMessage(mChatDao, group_id, title);

        sendNotificationDelay(2000, mChatDao.getId(), mChatDao.getGroup_id());
    }
}
