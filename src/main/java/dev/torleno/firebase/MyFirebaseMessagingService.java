/*
 * Receives Firebase push messages, turns each JSON data value into either an in-app refresh or a
 * system notification, and keeps the push token registered with the server. onMessageReceived
 * parses every data value into a NotificationDao. When the config's in-app flag is set, the inbox
 * or chat pages reload. Otherwise the badge is raised, the payload is stored, and a notification
 * is posted. Pushes without a sender picture are posted at once. For the others, the picture loads
 * on a new thread and the notification is posted from the main thread, with a reply action on
 * Android N when quick reply is on. A preferences counter and numbered message keys hold the lines
 * every notification lists.
 */
package dev.torleno.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.config.ConfigSingleton;
import dev.torleno.com.ChatWindow;
import dev.torleno.com.MainActivity;
import dev.torleno.com.R;
import dev.torleno.com.controller.ReplyDialogActivityNew;
import dev.torleno.com.controller.ReplyDialogServiceNew;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.com.interfaces.IReplyDialogActivity;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.NotificationDao;
import dev.torleno.manager.HttpApiManagerRx;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.ResultParcelable;
import dev.torleno.util.LogUtil;
import dev.torleno.util.PreferenceUtil;
import dev.torleno.util.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag, taken from the class's simple name.
     */
    private String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Fixed notification ids, one per kind. A new push of the same kind replaces the posted one,
     * and the earlier messages survive only as inbox lines. NOTI_N is also used as a PendingIntent
     * request code.
     */
    private final int NOTI_ALERT = 1;
    private final int NOTI_DEFAULT = 2;
    private final int NOTI_N = 3;

    /**
     * Size in pixels of the sender picture used as the large icon. Glide fits the image inside 200
     * by 200.
     */
    private int imageSizeWidth = 200;
    private int imageSizeHeight = 200;

    /** The default preferences key of the push token the push service issued last. */
    private static final String FCM_TOKEN = "fcm_token";

    /** The push service issued a new token: keep it, and give it to the server for the signed-in user. */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before sending. A later call to updateFCMTokenId can still send it
        // if this one finds no signed-in user or the request fails.
        Util.setPreferenceString(FCM_TOKEN, token);
        updateFCMTokenId();
    }

    /** Sends the kept token for the signed-in user (contact/updatefcmtokenid); nothing before a token or a login. */
    public static void updateFCMTokenId() {
        // The empty default means no token has been issued yet. Together with a null user id, it
        // is the case where nothing is sent and the stored token waits for the next call.
        String token = Util.getSharedPreferences().getString(FCM_TOKEN, "");
        String user_id = ConfigSingleton.getInstantce().getUser_id();
        if (token.isEmpty() || user_id == null) {
            return;
        }
        // Retrofit's enqueue runs the request off the calling thread. The outcome is only logged
        // and there is no retry, so after a failure the server keeps the old token until this
        // method runs again.
        HttpManager.getInstatance().getService().updateFCMTokenId(ConfigSingleton.getInstantce().getCompany_id(), user_id, token, "android")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LogUtil.LogD(MyFirebaseMessagingService.class, "updateFCMTokenId : " + response.code());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every value of the data map is handled as a separate JSON notification, and keys appear
        // only in the log. For example, a map with two JSON values yields two notifications. A
        // value that is not JSON, or is null, throws, is caught and skipped, and the remaining
        // entries are still processed.
        super.onMessageReceived(remoteMessage);
        try {
            Map<String, String> map = remoteMessage.getData();
            for (Object o : map.entrySet()) {
                Map.Entry pair = (Map.Entry) o;
                String t_json = (String) pair.getValue();
                LogUtil.LogD(TAG, "Key : " + pair.getKey() + " : Value " + t_json);

                try {
                    JSONObject joson = new JSONObject(t_json);
                    Log.e(TAG, "JSON : " + joson.toString() + " : Value " + t_json);
                    parseJsonNotificationToDao(joson);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    private void parseJsonNotificationToDao(JSONObject joson) {
        // The stored close-dialog flag is reset to false on every push, before either branch runs.
        Util.setPrefrenceBoolean(Util.PREF_CLOSE_DIALOG, false);
        Class c = MyFirebaseMessagingService.class;
        Gson gson = new GsonBuilder().create();
        // Gson fills the NotificationDao fields by matching names, going through the JSON text.
        // Fields absent from the push stay null, which is what the null checks below rely on.
        NotificationDao mNotificationDao = gson.fromJson(joson.toString(), NotificationDao.class);
        LogUtil.LogD(c, "String DAO : " + gson.toJson(mNotificationDao));
        // The Boolean is unboxed. The in-app branch posts no system notification and leaves the
        // badge alone.
        Boolean inApp = ConfigSingleton.getInstantce().getInApp();
        if (inApp) {
            inApp(mNotificationDao.getCal_id(), mNotificationDao.getChat_id(), mNotificationDao.getGroup_id());
        } else {
            // A chat the phone does not hold yet (a group made since the last download): the
            // groups come down first, so that the notification opens it.
            if (mNotificationDao.getGroup_id() != null && Database.getInstantce().getGroupsDataSource().getGroupDataById(mNotificationDao.getGroup_id()).getId() == null) {
                // loadGroupChats blocks the calling thread, so the group rows are stored before
                // the notification is built.
                loadGroupChats();
            }
            setBadge(this);
            createNotification(mNotificationDao);
            // On a locked screen with quick reply on, the reply pop-up shows the message as well.
            if (Util.isLockScreen() && Util.isNotificationReplyOn()) {
                showReplyDialog();
            }
        }
    }

    /** A running pop-up shows its dialog again (it reads the stored message); else the pop-up starts. */
    private void showReplyDialog() {
        Intent intent = new Intent(ReplyDialogActivityNew.ACTION_REPLY_DIALOG_ACTIVITY_START);
        if (IReplyDialogActivity.getInstance().isActivityRunning()) {
            sendBroadcast(intent);
        } else {
            intent.setClass(this, ReplyDialogActivityNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * cal_id wins over chat_id, and when both are null nothing reloads. The chat branch hands the
     * main screen's chat-page load the user's chat groups together with the created dates read for
     * them from the local chat table.
     */
    private void inApp(String cal_id, String chat_id, String group_id) {
        if (cal_id != null) {
            IInboxFragment.getInstance().setOnLoadPageInbox();
        } else if (chat_id != null) {
            // The group list is read fresh on every push, so groups stored by loadGroupChats are
            // included.
            List<Group> mGroups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
            JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(mGroups);
            IMainActivityService.getInstance().loadDataPageChat(chat_update, null, mGroups);
            // An open chat takes in its new rows too.
            IChatWindow.getInstance().setLoadChatsThread(ConfigSingleton.getInstantce().getDateTimeNow());
        }

    }

    /** The user's chat groups and their members, as the main screen's download stores them. */
    private void loadGroupChats() {
        // The member insert is given the group list read before the download, not after it.
        String userId = ConfigSingleton.getInstantce().getUser_id();
        List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
        try {
            // toBlocking().first() waits for the first emitted list. Network and parse errors
            // surface as RuntimeException and are caught here, so the notification still goes out
            // with the groups as they were.
            List<GroupChatDao> response = HttpApiManagerRx.getInstatance().getService()
                    .getGroupChat(ConfigSingleton.getInstantce().getCompany_id(), userId).toBlocking().first();
            Database.getInstantce().getGroupsDataSource().insertGroupChat(response, userId);
            Database.getInstantce().getGroupUsersDataSource().insertGroupUserChat(response, null, groups);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge goes through the given context, while the count is read from the default
     * preferences of the Contextor context. Example: a stored count of 3 shows a badge of 4.
     */
    private void setBadge(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        // The badge shows the stored count plus this push. It runs before the notification, as
        // generateNotificationStyle stores the raised count; this method never writes it back.
        int notification_size = prefs.getInt("notification_size", 0);
        notification_size += 1;
        try {
            ShortcutBadger.applyCountOrThrow(context, notification_size);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    private void createNotification(NotificationDao response) {
        String message = null;
        // The alert wins over the text, and either may be null.
        if (response.getAlert() == null) {
            message = response.getText();
        } else {
            message = response.getAlert();
        }
        int notificationColor = ContextCompat.getColor(this, R.color.primary);
        // The whole DAO is stored under NOTIFICATION_DATA, overwriting the previous push's copy,
        // before any notification is built.
        PreferenceUtil.getInstance().setSharedPreferenceObject("NOTIFICATION_DATA", response);
        // A non-empty picture URL takes the asynchronous image path. Null or empty posts an alert
        // at once, with no large icon.
        if (response.getUser_image() != null && !response.getUser_image().isEmpty()) {
            generateNotification(response);
        } else {
            alertNotification(NOTI_ALERT, notificationColor, message, response);
        }
    }

    /**
     * Raises the stored count by one and saves the message under the key numbered count minus one.
     * The count is never reset here, so the lines keep growing across pushes. Example: with a
     * stored count of 2, the message goes to notification_2 and the count becomes 3.
     */
    private NotificationCompat.Style generateNotificationStyle(String message) {
        //save notification message for later use
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int notification_size;
        // One lock for every instance: a push with a picture stores its message from the main
        // thread while the next push stores its own from the messaging worker.
        synchronized (MyFirebaseMessagingService.class) {
            notification_size = prefs.getInt("notification_size", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("notification_size", ++notification_size);
            editor.putString("notification_" + (notification_size - 1), message);
            editor.apply();
        }

        //populate notification with list messages.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The summary appears only from the second stored message on. Example: count 3 gives "3
        // new messages".
        if (notification_size > 1) {
            inboxStyle.setSummaryText(notification_size + " new messages");
        }
        // Walks the keys from the highest number down, so the newest message is the first line.
        // Example: with count 3, the keys read are notification_2, notification_1, notification_0.
        for (int i = notification_size; i != 0; i--) {
            String value = prefs.getString("notification_" + (i - 1), "");
            // Empty values are skipped. So is a null message: putString with null removes the key,
            // and getString then returns the "" default.
            if (!value.isEmpty()) {
                inboxStyle.addLine(value);
            }
        }
        return inboxStyle;
    }

    /**
     * The reply-notification path uses request code NOTI_N with FLAG_UPDATE_CURRENT, which keeps
     * the existing PendingIntent and swaps in the new extras. The other paths use request code 0
     * with FLAG_CANCEL_CURRENT. That cancels a previous PendingIntent for an equal intent (same
     * target, extras aside), so an older notification's tap stops working.
     */
    private PendingIntent generatePendingIntent(Intent frWhere, int notificationID) {
        PendingIntent resultPendingIntent;
        if (notificationID == NOTI_N) {
            resultPendingIntent = PendingIntent.getActivity(this,
                    notificationID,
                    frWhere,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(this,
                    0,
                    frWhere,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return resultPendingIntent;
    }

    private void alertNotification(int notificationID, int notificationColor, String message, NotificationDao notificationDao) {
        NotificationCompat.Style inboxStyle = generateNotificationStyle(message);
        Intent resultIntent;
        // An inbox push opens MainActivity with its cal_id. Any other push opens the chat window
        // with the group's name and id.
        if (notificationDao.getCal_id() != null) {
            // An inbox item opens from MainActivity, as after the reply pop-up's "Show".
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("cal_id", notificationDao.getCal_id());
        } else {
            resultIntent = new Intent(this, ChatWindow.class);
            resultIntent.putExtra("TITLE", notificationDao.getGroup_name());
            resultIntent.putExtra("group_id", notificationDao.getGroup_id());
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target screen and delivers
        // the intent to it, instead of stacking another copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra tells the screen that it was opened from this notification with the
        // close-dialog flag set to true.
        resultIntent.putExtra(Util.PREF_CLOSE_DIALOG, true);
        PendingIntent resultPendingIntent = generatePendingIntent(resultIntent, notificationID);
        // Posted as the group summary under the fixed NOTI_ALERT id, so each alert replaces the
        // last one. The inbox style carries the history. The group key comes from the config's
        // company group.
        Notification newMessageNotification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setStyle(inboxStyle)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .setGroup(ConfigSingleton.getInstantce().getGroup_main_company())
                .setColor(notificationColor)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setGroupSummary(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL).build();
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A failure to post is only logged, and the message is already counted in the stored
            // lines.
            mNotificationManager.notify(notificationID, newMessageNotification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The tap opens MainActivity with no extras. The chat to open is passed only through the
     * ResultParcelable stored under its KEY, which each image push overwrites. It carries the
     * notification id, the group id and name, and the bubble and open-from-notification flags.
     */
    private void defaultNotification(int notificationID, int notificationColor, String message, Bitmap bitmapIcon, NotificationDao notificationDao) {
        NotificationCompat.Style inboxStyle = generateNotificationStyle(message);
        ResultParcelable mResultParcelable = new ResultParcelable();
        mResultParcelable.setNotificationID(notificationID);
        mResultParcelable.setGroupID(notificationDao.getGroup_id());
        mResultParcelable.setTitle(notificationDao.getGroup_name());
        mResultParcelable.setOpenChatFormNotification(true);
        mResultParcelable.setBubbleChat(true);
        mResultParcelable.setCloseDialog(false);
        PreferenceUtil.getInstance().setSharedPreferenceObject(ResultParcelable.KEY, mResultParcelable);
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = generatePendingIntent(resultIntent, notificationID);
        Notification newMessageNotification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(inboxStyle)
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .setGroup(ConfigSingleton.getInstantce().getGroup_main_company())
                .setLargeIcon(bitmapIcon)
                .setColor(notificationColor)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(message).build();
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationID, newMessageNotification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same stored ResultParcelable and tap intent as defaultNotification, plus an inline reply
     * action. The typed text goes out by broadcast, so replying does not open any screen.
     */
    private void replyNotificationForN(int notificationID, int notificationColor, String message, Bitmap bitmapIcon, NotificationDao notificationDao) {
        // Key for the string that's delivered in the action's intent
        final String KEY_TEXT_REPLY = "key_text_reply";
        NotificationCompat.Style inboxStyle = generateNotificationStyle(message);
        ResultParcelable mResultParcelable = new ResultParcelable();
        mResultParcelable.setNotificationID(notificationID);
        mResultParcelable.setGroupID(notificationDao.getGroup_id());
        mResultParcelable.setTitle(notificationDao.getGroup_name());
        mResultParcelable.setOpenChatFormNotification(true);
        mResultParcelable.setBubbleChat(true);
        mResultParcelable.setCloseDialog(false);
        PreferenceUtil.getInstance().setSharedPreferenceObject(ResultParcelable.KEY, mResultParcelable);
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Util.setPrefrenceBoolean(Util.PREF_CLOSE_DIALOG, false);

        Intent intentReply = new Intent();
        // The broadcast carries the parcelable as an extra too, so the reply receiver gets the
        // chat details along with the typed text.
        intentReply.putExtra(ResultParcelable.KEY, mResultParcelable);
        intentReply.setAction(ReplyDialogServiceNew.ACTION_DIALOG_RECEIVER);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app's receiver even while the
        // app is in the stopped state.
        intentReply.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code NOTI_N with FLAG_UPDATE_CURRENT replaces the extras of the same
        // PendingIntent on each push. A reply from the shade therefore targets the latest push's
        // chat.
        PendingIntent mPendingIntentReply = PendingIntent.getBroadcast(this, notificationID, intentReply, PendingIntent.FLAG_UPDATE_CURRENT);
        String replyLabel = "Reply message";
        // The text typed inline comes back in the broadcast's results under KEY_TEXT_REPLY,
        // readable with RemoteInput.getResultsFromIntent.
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();

        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(R.drawable.ic_reply_grey_600_48dp,
                        "Reply", mPendingIntentReply)
                        .addRemoteInput(remoteInput)
                        .build();

        Notification summaryNotification =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                        .setColor(ContextCompat.getColor(this, R.color.primary))
                        .setAutoCancel(true)
                        .setGroupSummary(true)
                        .setGroup(ConfigSingleton.getInstantce().getGroup_main_company())
                        .build();

        PendingIntent resultPendingIntent = generatePendingIntent(activityIntent, notificationID);
        // Posted under NOTI_N, so a newer reply notification replaces the older one. Unlike the
        // alert, this one is not marked as group summary.
        Notification newMessageNotification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setStyle(inboxStyle)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .setLargeIcon(bitmapIcon)
                .setColor(notificationColor)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setGroup(ConfigSingleton.getInstantce().getGroup_main_company())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(message)
                .addAction(action)
                .build();

        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationID, newMessageNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void generateNotification(NotificationDao response) {
        // The download starts only when subscribe below runs. Because of observeOn, every callback
        // runs on the main thread, which is why each one fetches the color itself.
        Observable<Bitmap> observable = downloadIconAsync(response.getUser_image());
        // Same choice as in createNotification: the alert if present, else the text.
        String message = response.getAlert() == null ? response.getText() : response.getAlert();
        observable.subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {
                LogUtil.LogD(MyFirebaseMessagingService.class, "generateNotification onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // If the icon fails to load, the message is shown as an alert notification
                // without an icon.
                LogUtil.LogD(MyFirebaseMessagingService.class, "generateNotification onError");
                e.printStackTrace();
                // The fallback still counts the message in the stored lines once, since onNext
                // never ran.
                alertNotification(NOTI_ALERT, ContextCompat.getColor(MyFirebaseMessagingService.this, R.color.primary), message, response);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                int notificationColor = ContextCompat.getColor(MyFirebaseMessagingService.this, R.color.primary);
                // The reply action comes with quick reply on (the own settings' "Reply on/off").
                if (Util.isAndroidVersionN() && Util.isNotificationReplyOn()) {
                    // The image path passes the alert when present, else the text.
                    replyNotificationForN(NOTI_N, notificationColor, message, bitmap, response);
                } else {
                    defaultNotification(NOTI_DEFAULT, notificationColor, message, bitmap, response);
                }

            }
        });

    }

    /**
     * Returns a cold Observable. Each subscription starts its own new thread and makes its own
     * Glide request for src.
     */
    private Observable<Bitmap> downloadIconAsync(String src) {
        // Glide's FutureTarget.get() blocks until the bitmap is ready. That is why this runs on a
        // new thread and delivers results on the main thread. The image is loaded at the icon
        // size.
        Observable.OnSubscribe<Bitmap> onSubscribe = (Observable.OnSubscribe<Bitmap>) subscriber -> {

            try {
                // Glide decodes the load as a Bitmap, fitted within the icon size.
                // DiskCacheStrategy.RESULT caches the resized image, so the same URL later skips
                // both the download and the resize.
                FutureTarget<Bitmap> futureTarget = Glide.with(getApplicationContext()).load(src)
                        .asBitmap()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageSizeWidth, imageSizeHeight);
                // Blocks this worker thread until the image is decoded or the load fails. A
                // failure surfaces as ExecutionException.
                Bitmap bitmap = futureTarget.get();
                // onNext is followed straight away by onCompleted, so the observer gets at most
                // one bitmap.
                subscriber.onNext(bitmap);
                subscriber.onCompleted();

            } catch (InterruptedException | ExecutionException e) {
                // Only interruption and load failures are forwarded. Either one ends the stream
                // without onNext, so the message is posted without an icon.
                subscriber.onError(e.fillInStackTrace());
                e.printStackTrace();
            }
        };
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
