/*
 * Receives inline-reply broadcasts from notifications and forwards the typed text to the server
 * through MessageManager. onCreate registers a receiver that requires the REPLY_MESSAGE permission
 * and sets this service as the reply listener on the IReplyDialogActivity singleton. That
 * singleton's running flag is shared state: onCreate and onStartCommand set it, and onLowMemory
 * and onDestroy clear it. Each broadcast stores its notification id in a field. The success and
 * error callbacks read that id to cancel the notification when the reply activity is not running.
 */
package dev.torleno.com.controller;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.RemoteInput;

import dev.torleno.com.Manifest;
import dev.torleno.com.interfaces.IReplyDialogActivity;
import dev.torleno.model.ResultParcelable;
import dev.torleno.util.LogUtil;

import java.util.Random;

public class ReplyDialogServiceNew extends Service implements IReplyDialogActivity.OnReplyMessageChangeListener {
    /**
     * Only broadcasts whose action equals this string are handled by the receiver.
     */
    public static String ACTION_DIALOG_RECEIVER = "com.intent.action.receiver_message";
    /**
     * Holds the notification id of the most recent reply. Each broadcast overwrites it, so if two
     * replies overlap, both callbacks cancel the later notification.
     */
    private int in_mNotificationID;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IReplyDialogActivity.getInstance().setServiceIsRunning(true);
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // never reads the intent, which may then be null.
        return Service.START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        IReplyDialogActivity.getInstance().setServiceIsRunning(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerIntentFilter();
        IReplyDialogActivity.getInstance().setOnReplyMessageChangeListener(this);
        if (!IReplyDialogActivity.getInstance().isServiceRunning()) {
            IReplyDialogActivity.getInstance().setServiceIsRunning(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only while the shared running flag is still true.
        if (IReplyDialogActivity.getInstance().isServiceRunning()) {
            unregisterReceiver(mBroadcastReceiver);
            IReplyDialogActivity.getInstance().setServiceIsRunning(false);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_DIALOG_RECEIVER)) {
                try {
                    // getResultsFromIntent returns null when the intent carries no remote-input
                    // results. The resulting NullPointerException, or one from a missing
                    // ResultParcelable, is caught below and the broadcast is skipped.
                    Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                    CharSequence msgResult = remoteInput.getCharSequence("key_text_reply");
                    ResultParcelable result = intent.getParcelableExtra(ResultParcelable.KEY);
                    String in_group_id = result.getGroupID();
                    String in_title = result.getTitle();
                    in_mNotificationID = result.getNotificationID();
                    String lat = "", lng = "";
                    // An inline reply carries no location, so lat and lng are sent empty. chat_id
                    // is a random decimal string in 0 to 9999998, for example "482113".
                    String chat_id = String.valueOf(new Random().nextInt(9999999)), group_id = in_group_id, title = in_title;

                    String message = msgResult.toString();
                    LogUtil.LogD(ReplyDialogActivityNew.class, " " + message + " " + chat_id + " " + message);

                    MessageManager messageManager = new MessageManager(getApplicationContext());
                    messageManager.sendMessageToServer(message, lat, lng, chat_id, group_id, title);


                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
        }

    };

    private void registerIntentFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_DIALOG_RECEIVER);
        // Only senders holding the REPLY_MESSAGE permission can deliver this action. The null
        // scheduler means onReceive runs on the main thread.
        registerReceiver(mBroadcastReceiver, mIntentFilter, Manifest.permission.REPLY_MESSAGE, null);
    }

    @Override
    public void OnSendMessageSuccess() {
        // new Handler() binds to the calling thread's looper, so this callback must arrive on a
        // looper thread. After 10 ms the notification is cancelled, but only when the reply
        // activity is not running.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!IReplyDialogActivity.getInstance().isActivityRunning()) {
                    NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                    notificationManager.cancel(in_mNotificationID);
                }
            }
        }, 10);
    }

    @Override
    public void OnSendMessageError() {
        // The error path cancels the notification the same way as the success path, so a failed
        // send does not leave it showing.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!IReplyDialogActivity.getInstance().isActivityRunning()) {
                    NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                    notificationManager.cancel(in_mNotificationID);
                }
            }
        }, 10);
    }
}
