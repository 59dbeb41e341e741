/*
 * Robolectric tests of push handling. StandIn.push feeds a payload to the app, and the tests check
 * the notification, its reply action, the lock-screen reply pop-up, badge counts, the stored push
 * token and the screens a tap opens. Most tests set ConfigSingleton's in-app flag before pushing;
 * with true the app refreshes its data and posts no notification, and with false it posts one.
 * Replies are confirmed in StandIn.server.pubnubMessages, and notifications are read from the
 * shadow of the NotificationManager taken in the setup.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.ReplyDialogActivityNew;
import dev.torleno.com.controller.ReplyDialogServiceNew;
import dev.torleno.firebase.MyFirebaseMessagingService;
import dev.torleno.model.Database;
import dev.torleno.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MainActivity main;
    /**
     * The system NotificationManager; its shadow lists every notification posted during the test.
     */
    private NotificationManager notifications;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A push for chat c9 in the one-to-one group g4, of type C, with a sender picture URL; tests
     * vary it by string replacement or send copies without the picture.
     */
    private static final String CHAT_PUSH = "{\"chat_id\":\"c9\",\"group_id\":\"g4\",\"group_name\":\"Ben Carter\",\"group_type\":\"C\","
            + "\"text\":\"Ben: Running late\",\"user_image\":\"http://127.0.0.1:18089/files/u1002.png\"}";

    @Test
    public void backgroundPushShowsANotificationThatRepliesToTheChat() throws Exception {
        // false selects the background path, which posts a notification.
        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push(CHAT_PUSH);
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ben: Running late", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The single action is the quick reply, which is on by default;
        // quickReplyOffLeavesTheReplyActionOut checks the opposite.
        assertEquals(1, shown.actions.length);

        // The platform's part of a typed reply: the text goes into the action's intent.
        ReplyDialogServiceNew replies = Robolectric.buildService(ReplyDialogServiceNew.class).create().get();
        // getSavedIntent returns the intent wrapped in the action's PendingIntent;
        // addResultsToIntent then adds the typed text under key_text_reply before the broadcast.
        Intent reply = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", "No problem");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, typed);
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        // The reply counts as sent once its text shows up in the messages the server received.
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("No problem"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("No problem"));

        // Tapping the notification opens the chat, where the reply shows.
        shown.contentIntent.send();
        // After the content intent is sent, main gets a plain MainActivity intent through
        // onNewIntent, and it is expected to start ChatWindow for group g4.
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
        // An older last message is stored for g4 first, so matching the server's latest message
        // afterwards proves the chat list was refreshed by the push.
        Database.getInstantce().getGroupsDataSource().updateLastChatMessage("g4", "old line", "2026-12-16 11:05:00", "u1001");
        StandIn.push(CHAT_PUSH);
        StandIn.waitFor(() -> Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).stream()
                .anyMatch(g -> "Sure, 12:30 at the usual place".equals(g.getLast_chat())));
        // In the foreground no notification is posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).stream()
                .anyMatch(g -> "Sure, 12:30 at the usual place".equals(g.getLast_chat())));
    }

    /** The first notification shown, once it is there. */
    private Notification shownNotification() throws InterruptedException {
        // Waits until at least one notification is posted, then returns the first one.
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /** CHAT_PUSH on the lock screen opens the reply pop-up; returns its dialog. */
    private static Dialog lockScreenPopUp() throws InterruptedException {
        ConfigSingleton.getInstantce().setInApp(false);
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Background mode plus a keyguard in restricted input mode make the push start
        // ReplyDialogActivityNew from the application context; the test checks that intent's
        // component.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        StandIn.push(CHAT_PUSH);
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent popUpIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReplyDialogActivityNew.class.getName(), popUpIntent.getComponent().getClassName());

        // Setting up the activity shows its dialog, and the latest dialog is returned as the
        // pop-up.
        Robolectric.buildActivity(ReplyDialogActivityNew.class, popUpIntent).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushOnTheLockScreenOpensTheReplyPopUpWhoseReplyReachesTheChat() throws Exception {
        Dialog popUp = lockScreenPopUp();
        assertTrue(StandIn.texts(popUp.findViewById(R.id.viewpagerContent)).contains("Ben: Running late"));
        ((EditText) popUp.findViewById(R.id.edtSendMessageNotification_Box)).setText("On my way");
        popUp.findViewById(R.id.btnSendMessage).performClick();
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("On my way"));
        // The reply has to go to channel 1001-g4, the channel named after company 1001 and the
        // pushed group g4.
        assertTrue(StandIn.server.pubnubMessages.toString().contains("{\"channel\":\"1001-g4\",\"message\":{"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("On my way"));
    }

    @Test
    public void replyFromTheLockScreenGoesToTheChatOfThePageShown() throws Exception {
        Dialog popUp = lockScreenPopUp();
        // A second chat's push while the pop-up is open: its page, the newest, is the one shown.
        StandIn.push("{\"chat_id\":\"c3\",\"group_id\":\"g5\",\"group_name\":\"Project Apollo\",\"group_type\":\"G\",\"text\":\"Chloe: Posters printed?\"}");
        StandIn.waitFor(() -> StandIn.texts(popUp.findViewById(R.id.viewpagerContent)).contains("Chloe: Posters printed?"));
        ((EditText) popUp.findViewById(R.id.edtSendMessageNotification_Box)).setText("Yes, all fifty");
        popUp.findViewById(R.id.btnSendMessage).performClick();
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Yes, all fifty"));
        // The reply lands on 1001-g5, the group of the second push, not on g4, so sending follows
        // the page that is shown.
        assertTrue(StandIn.server.pubnubMessages.toString().contains("{\"channel\":\"1001-g5\",\"message\":{"));
    }

    @Test
    public void pushWhosePictureCannotBeLoadedStillShowsItsText() throws Exception {
        ConfigSingleton.getInstantce().setInApp(false);
        // The picture URL now names missing.png, so the image cannot load, yet the notification
        // still carries the text.
        StandIn.push(CHAT_PUSH.replace("u1002.png", "missing.png"));
        assertEquals("Ben: Running late", shownNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushTokenReachesTheServerWhenIssuedAndAfterLogin() throws Exception {
        // A token issued through onNewToken is sent to the server and recorded for u1001.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        StandIn.waitFor(() -> "token-1".equals(StandIn.server.pushTokens.get("u1001")));
        assertEquals("token-1", StandIn.server.pushTokens.get("u1001"));

        // A new server that has no token yet: signing in again sends the one the phone keeps.
        StandIn.start();
        // No new token is issued here, so the token-1 that the new server receives is the one the
        // phone kept, sent again on sign-in.
        StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> "token-1".equals(StandIn.server.pushTokens.get("u1001")));
        assertEquals("token-1", StandIn.server.pushTokens.get("u1001"));
    }

    @Test
    public void backgroundPushRaisesTheBadgeAndOpeningTheAppClearsIt() throws Exception {
        // The launcher's part: it takes the badge count broadcasts.
        ResolveInfo launcher = new ResolveInfo();
        // A launcher component is registered for BADGE_COUNT_UPDATE, so the badge broadcast
        // resolves to a receiver.
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher";
        launcher.activityInfo.name = "com.android.launcher.BadgeReceiver";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push(CHAT_PUSH);
        shownNotification();
        // One notification raises the badge to 1 and stores notification_size 1 in the app's
        // shared preferences.
        assertEquals(1, lastBadgeCount());
        assertEquals(1, Util.getSharedPreferences().getInt("notification_size", -1));

        // Setting up a fresh MainActivity counts as opening the app: the badge and the stored
        // count go back to 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, lastBadgeCount());
        assertEquals(0, Util.getSharedPreferences().getInt("notification_size", -1));

        // Pushes without a picture: a chat, then an inbox item.
        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push("{\"chat_id\":\"c3\",\"group_id\":\"g5\",\"group_name\":\"Project Apollo\",\"group_type\":\"G\",\"text\":\"Chloe: Posters printed?\"}");
        // A chat push without a picture and then an inbox push each add one, so the badge goes
        // from 1 to 2.
        assertEquals(1, lastBadgeCount());
        StandIn.push("{\"cal_id\":\"m1\",\"alert\":\"Ben: Send the Q4 report\"}");
        assertEquals(2, lastBadgeCount());
    }

    private static int lastBadgeCount() {
        // Scans every broadcast sent in the test, in order, and keeps the badge_count of the last
        // BADGE_COUNT_UPDATE; the result is -1 when none was sent or the extra is missing.
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void pushWhileTheAppIsInTheBackgroundFromAnotherScreenShowsANotification() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // With the pager on page 1, action_chat starts SelectContact. Pausing it leaves no screen
        // in front when the push arrives, and a notification is still posted.
        shadowOf(main).clickMenuItem(R.id.action_chat);
        ActivityController<SelectContact> select = Robolectric.buildActivity(SelectContact.class, shadowOf(main).getNextStartedActivity()).setup();
        select.pause();
        StandIn.push(CHAT_PUSH);
        assertEquals("Ben: Running late", shownNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushAfterHomeFromTheDriveSearchShowsANotification() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        // On page 4, search opens DriveSearchContact; pause and then stop take it out of view, as
        // pressing Home does, before the push.
        shadowOf(main).clickMenuItem(R.id.search);
        ActivityController<DriveSearchContact> search = Robolectric.buildActivity(DriveSearchContact.class, shadowOf(main).getNextStartedActivity()).setup();
        search.pause().stop();
        StandIn.push(CHAT_PUSH);
        assertEquals("Ben: Running late", shownNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushOfAGroupThePhoneDoesNotHoldYetOpensItsChat() throws Exception {
        // Ben makes a group with Anna and writes in it.
        String made = StandIn.call("/group/addgroup", "company_id=1001&user_id=u1002&group_name=Lunch+club&groups=%5B%5D&users="
                + java.net.URLEncoder.encode("[{\"user_id\":\"u1001\"}]", "UTF-8"));
        // The server's reply gives the id of the new group. The message is sent as u1002, and the
        // push names a group the phone has not downloaded, yet the tapped intent still opens its
        // chat with that message.
        String group = new com.google.gson.JsonParser().parse(made).getAsJsonObject().get("group_id").getAsString();
        StandIn.call("/chats/sendmessage", "company_id=1001&group_id=" + group + "&user_id=u1002&message=First+lunch+Friday");
        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push("{\"chat_id\":\"c9\",\"group_id\":\"" + group + "\",\"group_name\":\"Lunch club\",\"group_type\":\"G\",\"text\":\"Ben: First lunch Friday\"}");
        // getSavedIntent returns the intent inside the content PendingIntent, and ChatWindow is
        // built from it directly.
        Intent tapped = shadowOf(shownNotification().contentIntent).getSavedIntent();
        ChatWindow window = Robolectric.buildActivity(ChatWindow.class, tapped).setup().get();
        StandIn.waitFor(() -> StandIn.texts(window.mLay_chat).contains("First lunch Friday"));
        assertTrue(StandIn.texts(window.mLay_chat).contains("First lunch Friday"));
    }

    @Test
    public void quickReplyOffLeavesTheReplyActionOut() throws Exception {
        // The own card's settings open ProfileMySetting; item 1 of the replySettings dialog turns
        // quick reply off, and txtReplyStatus shows Off.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "Sales Manager", R.id.profileImage);
        ContactDetails card = Robolectric.buildActivity(ContactDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(card).clickMenuItem(R.id.action_setting);
        ProfileMySetting settings = Robolectric.buildActivity(ProfileMySetting.class, shadowOf(card).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.replySettings).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertEquals("Off", ((TextView) settings.findViewById(R.id.txtReplyStatus)).getText().toString());

        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push(CHAT_PUSH);
        Notification shown = shownNotification();
        assertEquals("Ben: Running late", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With quick reply off the notification has no actions at all, so the field is null rather
        // than an empty array.
        assertNull(shown.actions);
    }

    @Test
    public void inboxPushOpensTheItemsComments() throws Exception {
        ConfigSingleton.getInstantce().setInApp(false);
        StandIn.push("{\"cal_id\":\"m1\",\"alert\":\"Ben: Send the Q4 report\"}");
        // The tap on an inbox push targets MainActivity rather than a chat.
        Intent tapped = shadowOf(shownNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // The platform hands the tap to the main screen on top.
        main.onNewIntent(tapped);
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // From that intent main starts MessageTaskComment for item m1, and its screen shows the
        // item's text.
        assertEquals(MessageTaskComment.class.getName(), opened.getComponent().getClassName());
        MessageTaskComment comments = Robolectric.buildActivity(MessageTaskComment.class, opened).setup().get();
        assertTrue(StandIn.texts(comments.getWindow().getDecorView()).contains("Send the Q4 report"));
    }

    @Test
    public void chatPushWithoutPictureOpensItsChat() throws Exception {
        ConfigSingleton.getInstantce().setInApp(false);
        // The same chat as CHAT_PUSH without user_image. The tap opens ChatWindow titled with
        // group_name, and the chat then loads g4's history up to its latest message.
        StandIn.push("{\"chat_id\":\"c9\",\"group_id\":\"g4\",\"group_name\":\"Ben Carter\",\"group_type\":\"C\",\"text\":\"Ben: Running late\"}");
        Intent tapped = shadowOf(shownNotification().contentIntent).getSavedIntent();
        ChatWindow window = Robolectric.buildActivity(ChatWindow.class, tapped).setup().get();
        assertEquals("Ben Carter", window.getSupportActionBar().getTitle());
        StandIn.waitFor(() -> StandIn.texts(window.mLay_chat).contains("Sure, 12:30 at the usual place"));
        assertTrue(StandIn.texts(window.mLay_chat).contains("Sure, 12:30 at the usual place"));
    }
}
