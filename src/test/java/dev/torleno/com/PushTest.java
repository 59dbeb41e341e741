package dev.torleno.com;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ReplyDialogServiceNew;
import dev.torleno.firebase.MyFirebaseMessagingService;
import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MainActivity main;
    private NotificationManager notifications;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the push service hands the app: the payload as the value of the data map. */
    private static void push(String payload) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", payload).build());
    }

    private static final String CHAT_PUSH = "{\"chat_id\":\"c9\",\"group_id\":\"g4\",\"group_name\":\"Ben Carter\",\"group_type\":\"C\","
            + "\"text\":\"Ben: Running late\",\"user_image\":\"http://127.0.0.1:18089/files/u1002.png\"}";

    @Test
    public void backgroundPushShowsANotificationThatRepliesToTheChat() throws Exception {
        ConfigSingleton.getInstantce().setInApp(false);
        push(CHAT_PUSH);
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ben: Running late", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shown.actions.length);

        // The platform's part of a typed reply: the text goes into the action's intent.
        ReplyDialogServiceNew replies = Robolectric.buildService(ReplyDialogServiceNew.class).create().get();
        Intent reply = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", "No problem");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, typed);
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("No problem"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("No problem"));

        // Tapping the notification opens the chat, where the reply shows.
        shown.contentIntent.send();
        main.onNewIntent(new Intent(main, MainActivity.class));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("g4", chat.getStringExtra("group_id"));
        ChatWindow window = Robolectric.buildActivity(ChatWindow.class, chat).setup().get();
        StandIn.waitFor(() -> StandIn.texts(window.mLay_chat).contains("No problem"));
        assertTrue(StandIn.texts(window.mLay_chat).contains("No problem"));
        replies.onDestroy();
    }

    @Test
    public void foregroundPushRefreshesTheChatList() throws Exception {
        ConfigSingleton.getInstantce().setInApp(true);
        Database.getInstantce().getGroupsDataSource().updateLastChatMessage("g4", "old line", "2026-12-16 11:05:00", "u1001");
        push(CHAT_PUSH);
        StandIn.waitFor(() -> Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).stream()
                .anyMatch(g -> "Sure, 12:30 at the usual place".equals(g.getLast_chat())));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).stream()
                .anyMatch(g -> "Sure, 12:30 at the usual place".equals(g.getLast_chat())));
    }
}
