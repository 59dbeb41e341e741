/*
 * Drives ChatWindow and the screens it opens under Robolectric: text, stickers, places, photos,
 * video and voice, the message menu, group settings and file downloads. Each test starts from the
 * main screen of the signed-in user, opens chats through openChat, and records their controllers
 * in opened so leaveTheChats can tear down any still attached. Results are checked in three
 * places: the chat's views, the app's Database, and StandIn.server's data, pushes and
 * pubnubMessages, read while holding the server object's lock. Other users act through a second
 * phone from StandIn.phoneOf or through otherPhone, which calls the server directly.
 */
package dev.torleno.com;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.torleno.model.Database;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {

    /**
     * Main screen of the signed-in user, made before each test; openChat starts from its chat list
     * unless another phone is passed.
     */
    private MainActivity main;

    /**
     * StandIn.start runs before mainScreen, which is given the login, the password and the text of
     * a chat row.
     */
    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
    }

    /**
     * The chats the test opened, which it leaves at its end (Back), so that nothing of them outlives
     * it; those of an earlier phone (StandIn.phoneOf) went with its windows.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<ChatWindow>> opened = new java.util.ArrayList<>();

    /**
     * Runs after every test. A chat already closed inside its test is no longer attached to a
     * window and is skipped, so pause, stop and destroy run at most once per activity.
     */
    @org.junit.After
    public void leaveTheChats() {
        for (org.robolectric.android.controller.ActivityController<ChatWindow> chat : opened) {
            if (chat.get().getWindow().getDecorView().isAttachedToWindow()) {
                chat.pause().stop().destroy();
            }
        }
    }

    /**
     * Clicks the layout_main_chat_list part of the row showing rowText, builds the started
     * ChatWindow and records its controller for teardown. It returns only once some text in the
     * message list contains a colon, as a time of day does, so the history is drawn before the
     * caller looks.
     */
    private ChatWindow openChat(MainActivity from, String rowText) throws Exception {
        StandIn.clickRow(from.getWindow().getDecorView(), R.id.listchat, rowText, R.id.layout_main_chat_list);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ChatWindow> controller = Robolectric.buildActivity(ChatWindow.class, intent).setup();
        opened.add(controller);
        ChatWindow chat = controller.get();
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains(":"));
        return chat;
    }

    /** The controller of a chat that openChat opened. */
    private org.robolectric.android.controller.ActivityController<ChatWindow> controllerOf(ChatWindow chat) {
        // Found by identity; get throws NoSuchElementException for a chat that openChat did not
        // open or whose controller was taken out of opened.
        return opened.stream().filter(c -> c.get() == chat).findFirst().get();
    }

    private static void send(ChatWindow chat, String text) throws Exception {
        // g4 is the one-to-one chat that most tests open from the contact's row.
        send(chat, "g4", text);
    }

    private static void send(ChatWindow chat, String group, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.buttonSend.performClick();
        // Returns only once no row of the group in the app's database has type "message", so
        // callers read the server and the database after the send has settled; a failed send
        // leaves a "problem" row, which also ends the wait.
        StandIn.waitFor(() -> !Database.getInstantce().getChatDataSource().getChats(group, null, null).stream()
                .anyMatch(c -> "message".equals(c.getType())));
    }

    /** Another user's phone, which talks to the server on its own: a POST of the form, or a GET without one. */
    private static String otherPhone(String path, String form) throws IOException {
        // The server's base URL comes from the torleno.server property; with a form the call is a
        // POST of that body, without one a GET, and the reply is returned as raw text.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("torleno.server") + path).openConnection();
        if (form != null) {
            call.setDoOutput(true);
            call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Ben's phone sends a text to a chat. */
    private static void benSends(String group, String text) throws IOException {
        // The text is url-encoded so spaces and commas survive the form body; tests that need the
        // open app to notice follow it with StandIn.push.
        otherPhone("/chats/sendmessage", "company_id=1001&group_id=" + group + "&user_id=u1002&message=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The sign-in download may ask for the chat list twice: waits until the app has heard every answer. */
    private static void settleSignInDownload() throws InterruptedException {
        StandIn.waitFor(() -> StandIn.server.quiet(500));
    }

    /** The server's rows of a chat, as text. */
    private static String serverChats(String group) {
        // Each JSON row of the group's chats on a line of its own; tests search it as text, for
        // instance for "#=cat" or a file name. The loop holds the server object's lock, as
        // serverGroup does.
        StringBuilder rows = new StringBuilder();
        synchronized (StandIn.server) {
            for (JsonElement e : StandIn.server.data.getAsJsonArray("chats")) {
                if (e.getAsJsonObject().get("group_id").getAsString().equals(group)) {
                    rows.append(e).append('\n');
                }
            }
        }
        return rows.toString();
    }


    /**
     * Returns the group's own JsonObject from the server data, or null once no group has that id,
     * which creatorDeletesTheGroup waits for.
     */
    private static JsonObject serverGroup(String group) {
        synchronized (StandIn.server) {
            for (JsonElement e : StandIn.server.data.getAsJsonArray("groups")) {
                if (e.getAsJsonObject().get("group_id").getAsString().equals(group)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The history must show the older message before the reply.
     */
    @Test
    public void openingAChatShowsItsHistoryAndReadsIt() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        assertEquals("Ben Carter", chat.getSupportActionBar().getTitle().toString());
        String shown = StandIn.texts(chat.mLay_chat);
        assertTrue(shown, shown.indexOf("Hi Anna, lunch today?") < shown.indexOf("Sure, 12:30 at the usual place"));
        // indexOf gives -1 for a missing text, which would also pass the order check above, so
        // presence is checked on its own.
        assertTrue(shown.indexOf("Hi Anna, lunch today?") >= 0);
    }

    @Test
    public void sentTextReachesTheServerTheChatListAndTheOtherUser() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        send(chat, "See you there");
        assertTrue(StandIn.texts(chat.mLay_chat).contains("See you there"));
        // The group list entry read back from the database must now carry the sent text as its
        // last_chat.
        assertEquals("See you there", Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).get(0).getLast_chat());
        // A recorded push is awaited before the published text is checked.
        StandIn.waitFor(() -> StandIn.server.pushes.size() > 0);
        assertTrue(StandIn.server.pubnubMessages.toString(), StandIn.server.pubnubMessages.toString().contains("See you there"));

        // Ben's phone: a database of its own.
        MainActivity ben = StandIn.phoneOf("ben", "ben123", "Anna Berg");
        // The receiving phone opens its side of the chat, listed under the sender's name, and must
        // show the text.
        ChatWindow bensChat = openChat(ben, "Anna Berg");
        assertTrue(StandIn.texts(bensChat.mLay_chat).contains("See you there"));
    }

    @Test
    public void stickerIsSentByItsCode() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.button_sticker.performClick();
        // The first sticker of the opening set goes out by its code, "#=smile", as the published
        // message shows.
        chat.gridViewSticker.performItemClick(null, 0, 0);
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("#=smile"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("#=smile"));
    }

    /** Long-presses the text of the row showing `text` and picks menu entry `item`. */
    private static void longPressMenu(ChatWindow chat, String text, int item) {
        // Long-presses the chatmessage view of the first row whose texts contain the text, then
        // clicks entry item of the latest alert dialog; tests use 0 to copy, 1 to delete and 2 to
        // forward. If no row matches, nothing is long-pressed and the click goes to the alert
        // dialog shown last.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (StandIn.texts(row).contains(text)) {
                row.findViewById(R.id.chatmessage).performLongClick();
                break;
            }
        }
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void ownMessageIsCopiedAndDeleted() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        longPressMenu(chat, "Sure, 12:30", 0);
        // The copy goes through the system clipboard, read back through the chat's context.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Sure, 12:30 at the usual place", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressMenu(chat, "Sure, 12:30", 1);
        // No condition marks the end of the local delete, so the full wait is run before the list
        // is read.
        StandIn.waitFor(() -> false);
        assertTrue(StandIn.texts(chat.mLay_chat).indexOf("Sure, 12:30") < 0);
        // The row must also be gone from the app's database, matched by its full text.
        assertTrue(Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "Sure, 12:30 at the usual place".equals(c.getValue())));
        // The server's delete comes after the local one, so it is awaited on its own.
        StandIn.waitFor(() -> !serverChats("g4").contains("Sure, 12:30"));
        assertFalse(serverChats("g4").contains("Sure, 12:30"));
    }

    @Test
    public void sendersPictureOpensTheirProfileCard() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (StandIn.texts(row).contains("The mockups are ready")) {
                // The sender's picture on a row of the group chat opens a profile dialog for that
                // sender, u1003.
                row.findViewById(R.id.userImage).performClick();
                break;
            }
        }
        android.app.Dialog profile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StandIn.texts(profile.getWindow().getDecorView()).contains("Chloe Dubois"));
        // preview_dialog_detail starts ContactDetails with the sender's id in USER_ID.
        profile.findViewById(R.id.preview_dialog_detail).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactDetails.class.getName(), card.getComponent().getClassName());
        assertEquals("u1003", card.getStringExtra("USER_ID"));
    }

    @Test
    public void ownMessageIsForwardedToAGroup() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        longPressMenu(chat, "Sure, 12:30", 2);
        // Forward shows container_forward, and rows can then be ticked through their forward
        // views.
        assertEquals(android.view.View.VISIBLE, chat.container_forward.getVisibility());
        // A second message is ticked too: each one reaches the group.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (StandIn.texts(row).contains("Hi Anna, lunch today?")) {
                row.findViewById(R.id.forward).performClick();
            }
        }
        // btn_forward starts SelectContact; the group row is clicked there and done sends each
        // ticked message to that group.
        chat.btn_forward.performClick();
        SelectContact select = Robolectric.buildActivity(SelectContact.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        android.widget.ListView list = select.findViewById(R.id.list_contacts_all);
        StandIn.waitFor(() -> StandIn.texts(list).contains("PROJECT APOLLO"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(row).contains("PROJECT APOLLO")) {
                list.performItemClick(row, i, i);
            }
        }
        shadowOf(select).clickMenuItem(R.id.done);
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Sure, 12:30 at the usual place")
                && StandIn.server.pubnubMessages.toString().contains("Hi Anna, lunch today?"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("Sure, 12:30 at the usual place"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("Hi Anna, lunch today?"));
        // The forward bar hides again once the forward is done.
        assertEquals(android.view.View.GONE, chat.container_forward.getVisibility());
    }

    @Test
    public void forwardThatCannotReachTheServerLeavesTheChatOpen() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        longPressMenu(chat, "Sure, 12:30", 2);
        chat.btn_forward.performClick();
        SelectContact select = Robolectric.buildActivity(SelectContact.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The server stops only after SelectContact is open, so the forward request is the call
        // that fails.
        StandIn.server.stop();
        StandIn.pickInSelectContact(select, "PROJECT APOLLO");
        // The failed request's answer reaches the main thread within the wait.
        StandIn.waitFor(() -> false);
        // SelectContact closes anyway, the chat stays open, and pubnubMessages stays empty because
        // nothing reached the server.
        assertTrue(select.isFinishing());
        assertFalse(chat.isFinishing());
        assertEquals(0, StandIn.server.pubnubMessages.size());
    }

    @Test
    public void creatorListsAndRemovesGroupMembers() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        // frame_invite opens ChatViewUser, whose members are read below as direct children of the
        // list, not through an adapter.
        chat.frame_invite.performClick();
        ChatViewUser members = Robolectric.buildActivity(ChatViewUser.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        android.view.ViewGroup list = members.findViewById(R.id.list_contacts_group_details);
        String shown = StandIn.texts(list);
        assertTrue(shown, shown.contains("Ben Carter") && shown.contains("Chloe Dubois"));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains("Chloe Dubois")) {
                // On a member row the chatIcon view asks to remove that member; the latest alert
                // dialog confirms it.
                list.getChildAt(i).findViewById(R.id.chatIcon).performClick();
            }
        }
        android.app.AlertDialog sure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !serverGroup("g5").getAsJsonArray("members").toString().contains("u1003"));
        // The local member count drops from three to two, matching the server's remaining members
        // u1001 and u1002.
        assertEquals(2, Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup("g5"));
        assertEquals("[\"u1001\",\"u1002\"]", serverGroup("g5").getAsJsonArray("members").toString());
    }

    @Test
    public void failedSendIsMarkedAndResent() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        // With the server stopped the send fails, and the row is stored with type "problem".
        StandIn.server.stop();
        ((EditText) chat.findViewById(R.id.editText)).setText("Are you coming?");
        chat.buttonSend.performClick();
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .anyMatch(c -> "problem".equals(c.getType())));
        // The server is started again before the failed row is tapped.
        StandIn.start();
        // The user taps the failed row.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (StandIn.texts(row).contains("Are you coming?")) {
                // A plain click on the failed row's message sends it again.
                row.findViewById(R.id.chatmessage).performClick();
            }
        }
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Are you coming?"));
        assertTrue(serverChats("g4").contains("Are you coming?"));
        // Once the resend has gone through, no row is left marked "problem".
        assertTrue(Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "problem".equals(c.getType())));
    }

    /** A short screen, so the first page of rows does not fit and its top is out of sight. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h300dp")
    public void scrollingToTheTopLoadsTheOlderRows() throws Exception {
        // The user taps the chat open, so its window is in touch mode as on a phone (Robolectric
        // gives a window focus out of touch mode, which drops the list's jump to its last row).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // A phone outside UTC: its day separators hold local times, the server's rows UTC ones.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Stockholm"));
        // The default zone is shared by the whole JVM, so finally puts it back even when an
        // assertion fails; later tests would otherwise run in it.
        try {
            ChatWindow chat = openChat(main, "Ben Carter");
            // Note 1 is among the older rows that are not loaded when the chat opens.
            assertFalse(StandIn.texts(chat.mLay_chat).contains("Trip plan, note 1\n"));
            // setSelection(0) moves the list to its top, which makes the chat load the older page.
            chat.mLay_chat.setSelection(0);
            // The newline keeps "Trip plan, note 1" from matching notes 10 to 19.
            StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("Trip plan, note 1\n"));
            String shown = StandIn.texts(chat.mLay_chat);
            assertTrue(shown, shown.indexOf("Trip plan, note 1\n") >= 0 && shown.indexOf("Trip plan, note 1\n") < shown.indexOf("Trip plan, note 7\n"));
            // Each of the 24 notes once.
            java.util.List<String> notes = new java.util.ArrayList<>();
            // Counting matches finds rows shown twice where the older page overlaps the first: 24
            // matches with 24 distinct values means each note once.
            java.util.regex.Matcher note = java.util.regex.Pattern.compile("Trip plan, note \\d+\n").matcher(shown);
            while (note.find()) {
                notes.add(note.group());
            }
            assertEquals(shown, 24, notes.size());
            assertEquals(24, new java.util.HashSet<>(notes).size());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rowsSentBeforeAFailedOneAreStillFetched() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        benSends("g4", "Bring the tickets");
        // Anna's phone is off line a second later: her row fails, stamped with the phone's clock.
        Thread.sleep(1100);
        StandIn.server.stop();
        ((EditText) chat.findViewById(R.id.editText)).setText("On my way");
        chat.buttonSend.performClick();
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .anyMatch(c -> "problem".equals(c.getType())));
        // The server comes back before the chat is opened a second time.
        StandIn.server.restart();

        // A second openChat makes the chat ask the server again; the row sent before the failed
        // one must still arrive.
        ChatWindow again = openChat(main, "Ben Carter");
        StandIn.waitFor(() -> StandIn.texts(again.mLay_chat).contains("Bring the tickets"));
        assertTrue(StandIn.texts(again.mLay_chat).contains("Bring the tickets"));
    }

    @Test
    public void rowsThatArriveWhileTheChatIsOpenShowInIt() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        // The server holds the new row, but only the push below tells the app to refresh.
        benSends("g4", "Running late");
        // The push that follows (the app is in front, so it refreshes instead of notifying).
        StandIn.push("{\"chat_id\":\"c1000\",\"group_id\":\"g4\",\"group_name\":\"Ben Carter\",\"group_type\":\"C\",\"text\":\"Ben: Running late\"}");
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("Running late"));
        assertTrue(StandIn.texts(chat.mLay_chat).contains("Running late"));
    }

    @Test
    public void ownRowsShowHowManyHaveReadThem() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        send(chat, "g5", "Agenda for Monday?");
        // The id of the sent row in the app's database, used as the _id of the read marks below.
        String id = Database.getInstantce().getChatDataSource().getChats("g5", null, null).stream()
                .filter(c -> "Agenda for Monday?".equals(c.getValue())).findFirst().get().getId();
        // Ben's and Chloe's phones open the chat and mark the row read.
        otherPhone("/chats/updatereadmessage/company_id/1001/_id/" + id + "/user_id/u1002", null);
        otherPhone("/chats/updatereadmessage/company_id/1001/_id/" + id + "/user_id/u1003", null);

        // Reopening the chat fetches the read marks: two other members marked the row, so it shows
        // "Read by 2".
        ChatWindow again = openChat(main, "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(again.mLay_chat).contains("Read by 2"));
        assertTrue(StandIn.texts(again.mLay_chat).contains("Agenda for Monday?\n"));
        assertTrue(StandIn.texts(again.mLay_chat).contains("Read by 2"));

        // Ben's phone opens the chat again and marks the row read once more: he is still one reader.
        otherPhone("/chats/updatereadmessage/company_id/1001/_id/" + id + "/user_id/u1002", null);
        ChatWindow third = openChat(main, "PROJECT APOLLO");
        // Lets any repeated chat list download finish before the check, so a late answer is not
        // missed.
        settleSignInDownload();
        assertTrue(StandIn.texts(third.mLay_chat).contains("Read by 2"));
        // The repeated mark from u1002 must not count twice: still 2, not 3.
        assertFalse(StandIn.texts(third.mLay_chat).contains("Read by 3"));
    }

    @Test
    public void aChatLeftWithBackReadsNoRowsThatCameLater() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        org.robolectric.android.controller.ActivityController<ChatWindow> controller = controllerOf(chat);
        // Taken out of opened because its lifecycle is ended here, so leaveTheChats leaves it
        // alone.
        opened.remove(controller);
        chat.onBackPressed();
        // Robolectric does not run the lifecycle after finish by itself, so pause, stop and
        // destroy are driven here.
        controller.pause().stop().destroy();
        // The main screen is in front again when Ben's line and its push arrive.
        dev.config.ConfigSingleton.getInstantce().setInApp(true);
        benSends("g4", "Are you still there");
        StandIn.push("{\"chat_id\":\"c1000\",\"group_id\":\"g4\",\"group_name\":\"Ben Carter\",\"group_type\":\"C\",\"text\":\"Ben: Are you still there\"}");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.listchat)).contains("Are you still there"));
        settleSignInDownload();
        assertTrue(StandIn.texts(main.findViewById(R.id.listchat)).contains("Are you still there"));
        // Looks up the server id of the new row by its text; the last match wins.
        String id = null;
        for (JsonElement e : StandIn.server.data.getAsJsonArray("chats")) {
            if (e.getAsJsonObject().get("value").getAsString().equals("Are you still there")) {
                id = e.getAsJsonObject().get("id").getAsString();
            }
        }
        // The chat_reads data must not name that id: the closed chat marked nothing read.
        assertFalse(StandIn.server.data.getAsJsonArray("chat_reads").toString(), StandIn.server.data.getAsJsonArray("chat_reads").toString().contains("\"" + id + "\""));
    }

    @Test
    public void invitedMemberFindsTheChatAtTheirNextDownload() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        chat.frame_invite.performClick();
        ChatViewUser members = Robolectric.buildActivity(ChatViewUser.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The member list is given the full wait to fill before its menu is used.
        StandIn.waitFor(() -> false);
        ((android.support.v7.widget.Toolbar) members.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        Intent pick = shadowOf(members).getNextStartedActivity();
        // The parent extra names ChatWindow as the screen that started SelectContact.
        assertEquals("ChatWindow", pick.getStringExtra("parent"));
        SelectContact select = Robolectric.buildActivity(SelectContact.class, pick).setup().get();
        android.widget.ListView list = select.findViewById(R.id.list_contacts_all);
        StandIn.waitFor(() -> StandIn.texts(list).contains("SALES"));
        // The Sales team: Anna and Dan, who is not in the chat yet.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(row).contains("SALES")) {
                list.performItemClick(row, i, i);
                // break: only the first SALES row is clicked.
                break;
            }
        }
        shadowOf(select).clickMenuItem(R.id.done);
        StandIn.waitFor(() -> serverGroup("g5").getAsJsonArray("members").toString().contains("u1004"));
        assertTrue(serverGroup("g5").getAsJsonArray("members").toString().contains("u1004"));
        // The local count is four: the three members before plus the one added.
        assertEquals(4, Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup("g5"));

        // Dan's phone.
        MainActivity dan = StandIn.phoneOf("dan", "dan123", "PROJECT APOLLO");
        assertTrue(StandIn.texts(dan.findViewById(R.id.listchat)).contains("PROJECT APOLLO"));
    }

    @Test
    public void muteIsKeptByTheServerForTheNextDownload() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        // Before the mute the label reads notification_off; after it, a new phone shows
        // notification_on.
        assertEquals(chat.getString(R.string.notification_off), chat.txt_notification.getText().toString());
        chat.frame_notification.performClick();
        StandIn.waitFor(() -> serverGroup("g4").has("notifications"));
        // The server keeps a notifications map from user id to "N" for the user who muted.
        assertEquals("{\"u1001\":\"N\"}", serverGroup("g4").get("notifications").toString());

        // The same user on a new phone: the download brings the mute back.
        MainActivity again = StandIn.phoneOf("anna", "anna123", "Ben Carter");
        ChatWindow muted = openChat(again, "Ben Carter");
        assertEquals(chat.getString(R.string.notification_on), muted.txt_notification.getText().toString());
    }

    @Test
    public void renamedGroupShowsItsNewNameInTheChatList() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        chat.frame_editname.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StandIn.editTextIn(dialog.getWindow().getDecorView()).setText("Apollo launch");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The chat list shows group names in capitals: "Apollo launch" becomes "APOLLO LAUNCH",
        // while the chat's title keeps the typed case.
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.listchat)).contains("APOLLO LAUNCH"));
        assertTrue(StandIn.texts(main.findViewById(R.id.listchat)).contains("APOLLO LAUNCH"));
        assertEquals("Apollo launch", chat.getSupportActionBar().getTitle().toString());
        StandIn.waitFor(() -> serverGroup("g5").get("group_name").getAsString().equals("Apollo launch"));
        assertEquals("Apollo launch", serverGroup("g5").get("group_name").getAsString());
    }

    @Test
    public void leavingAGroupTakesItOffTheListAndTheServer() throws Exception {
        // The sign-in download is let finish first, so an answer of it cannot put the group back
        // on the list after the leave.
        settleSignInDownload();
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        chat.frame_leave.performClick();
        assertTrue(chat.isFinishing());
        StandIn.waitFor(() -> !serverGroup("g5").getAsJsonArray("members").toString().contains("u1001"));
        // The members left on the server, u1002 and u1003, in their stored order.
        assertEquals("[\"u1002\",\"u1003\"]", serverGroup("g5").getAsJsonArray("members").toString());
        StandIn.waitFor(() -> !StandIn.texts(main.findViewById(R.id.listchat)).contains("PROJECT APOLLO"));
        assertFalse(StandIn.texts(main.findViewById(R.id.listchat)).contains("PROJECT APOLLO"));
    }

    @Test
    public void creatorDeletesTheGroup() throws Exception {
        settleSignInDownload();
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        chat.frame_delete.performClick();
        assertTrue(chat.isFinishing());
        // serverGroup returns null once the group is gone from the server's groups array.
        StandIn.waitFor(() -> serverGroup("g5") == null);
        assertEquals(null, serverGroup("g5"));
        StandIn.waitFor(() -> !StandIn.texts(main.findViewById(R.id.listchat)).contains("PROJECT APOLLO"));
        assertFalse(StandIn.texts(main.findViewById(R.id.listchat)).contains("PROJECT APOLLO"));
    }

    @Test
    public void stickerPanelOffersTheSetsAndTheRecentOnes() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.button_sticker.performClick();
        android.widget.LinearLayout tabs = (android.widget.LinearLayout) chat.scrollView.getChildAt(0);
        // Three tabs sit in the sticker scroll view; tab 0 lists recent stickers and the opening
        // set starts with "#=smile".
        assertEquals(3, tabs.getChildCount());
        assertEquals("#=smile", chat.gridViewSticker.getAdapter().getItem(0));
        // The set images come from where [UPLOAD_URL] points.
        StandIn.waitFor(() -> ((android.widget.ImageView) tabs.getChildAt(2)).getDrawable() != null);
        assertTrue(((android.widget.ImageView) tabs.getChildAt(2)).getDrawable() != null);

        tabs.getChildAt(2).performClick();
        assertEquals("#=cat", chat.gridViewSticker.getAdapter().getItem(0));
        // The long-click listener is called directly, with no row view, to open the preview of the
        // first sticker.
        chat.gridViewSticker.getOnItemLongClickListener().onItemLongClick(chat.gridViewSticker, null, 0, 0);
        assertEquals(android.view.View.VISIBLE, chat._previewSticker.getVisibility());
        chat._closePreview.performClick();
        assertEquals(android.view.View.GONE, chat._previewSticker.getVisibility());
        // A tap on the first sticker of the third tab's set sends "#=cat".
        chat.gridViewSticker.performItemClick(null, 0, 0);
        StandIn.waitFor(() -> serverChats("g4").contains("#=cat"));
        assertTrue(serverChats("g4").contains("#=cat"));

        chat.button_sticker.performClick();
        ((android.widget.LinearLayout) chat.scrollView.getChildAt(0)).getChildAt(0).performClick();
        // After that send the recent tab holds one sticker, "#=cat".
        assertEquals(1, chat.gridViewSticker.getAdapter().getCount());
        assertEquals("#=cat", chat.gridViewSticker.getAdapter().getItem(0));
    }

    @Test
    public void sharedPlaceReachesTheChatAndOpensFromItsRow() throws Exception {
        // Grants fine location and sets a last known GPS fix for the shadow location manager
        // before the chat opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3293);
        here.setLongitude(18.0686);
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);

        ChatWindow chat = openChat(main, "Ben Carter");
        chat.btn_add.performClick();
        String menu = StandIn.texts(chat.gridViewMenu);
        assertTrue(menu, menu.contains("Take a Photo") && menu.contains("Share Location") && menu.contains("Create Album"));
        // Position 3 of the attach grid opens LocationMap.
        chat.gridViewMenu.performItemClick(null, 3, 3);
        LocationMap picker = Robolectric.buildActivity(LocationMap.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The address shows the coordinates as latitude and longitude separated by a comma.
        assertEquals("59.3293, 18.0686", ((android.widget.TextView) picker.findViewById(R.id.address)).getText().toString());
        picker.findViewById(R.id.share).performClick();
        StandIn.waitFor(() -> serverChats("g4").contains("18.0686"));
        // The server row keeps latitude and longitude as strings.
        assertTrue(serverChats("g4"), serverChats("g4").contains("\"latitude\":\"59.3293\",\"longitude\":\"18.0686\""));

        // The place row is searched for only once no row is still of type "message".
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "message".equals(c.getType())));
        // Picks the row that has a chatmap view and shows the latitude; clicking it opens the map
        // again.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (row.findViewById(R.id.chatmap) != null && StandIn.texts(row).contains("59.3293")) {
                row.findViewById(R.id.chatmap).performClick();
            }
        }
        Intent open = shadowOf(chat).getNextStartedActivity();
        LocationMap shown = Robolectric.buildActivity(LocationMap.class, open).setup().get();
        assertEquals("59.3293, 18.0686", ((android.widget.TextView) shown.findViewById(R.id.address)).getText().toString());
        // Opened from a row, the map hides share, so it only shows the place.
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.share).getVisibility());
    }

    /** The user lets the app read the phone's photos and use the camera. */
    private static void grantPhotos() {
        // Grants READ_EXTERNAL_STORAGE and CAMERA on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** A photo on the phone, made here: a small PNG in the Pictures folder. */
    private static java.io.File photoOnThePhone(String name) throws IOException {
        // The image is left black, a new BufferedImage's starting colour, and written as PNG.
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        java.io.File photo = new java.io.File(pictures, name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", photo);
        return photo;
    }

    /** Picks the photos in the picker ChatWindow started, ticks them, taps Done and hands the result back. */
    private void pickPhoto(ChatWindow chat, String... names) {
        // Position 1 of the attach grid starts the photo picker.
        chat.btn_add.performClick();
        chat.gridViewMenu.performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        me.iwf.photopicker.PhotoPickerActivity picker = Robolectric.buildActivity(me.iwf.photopicker.PhotoPickerActivity.class, pick).setup().get();
        // The picker's layout is reached by position: the first child of the content frame, whose
        // child 1 is the list and child 0 the done control.
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.ListView list = (android.widget.ListView) layout.getChildAt(1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row is ticked only when its adapter item equals one of the names.
            if (java.util.Arrays.asList(names).contains(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        layout.getChildAt(0).performClick();
        // The result goes back through the chat's controller, so the chat must have been opened by
        // openChat.
        StandIn.returnResult(controllerOf(chat), pick, shadowOf(picker).getResultIntent());
    }

    private static android.view.View rowOfType(ChatWindow chat, int type) {
        // Searches from the last row upward, so the newest row of that view type is returned; null
        // when there is none.
        for (int i = chat.mLay_chat.getAdapter().getCount() - 1; i >= 0; i--) {
            if (chat.mLay_chat.getAdapter().getItemViewType(i) == type) {
                return chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            }
        }
        return null;
    }

    @Test
    public void pickedPhotoIsSentAndSeenByTheOtherUser() throws Exception {
        grantPhotos();
        photoOnThePhone("harbour.png");
        ChatWindow chat = openChat(main, "Ben Carter");
        pickPhoto(chat, "harbour.png");
        // The server's "[sent a photo]" row is awaited together with the end of every pending
        // local row.
        StandIn.waitFor(() -> serverChats("g4").contains("[sent a photo]") && Database.getInstantce().getChatDataSource().getChats("g4", null, null)
                .stream().noneMatch(c -> "message".equals(c.getType())));
        JsonObject sent = null;
        // The last g4 row with an image is taken as the photo just sent.
        for (JsonElement e : StandIn.server.data.getAsJsonArray("chats")) {
            if (e.getAsJsonObject().get("group_id").getAsString().equals("g4") && e.getAsJsonObject().has("image")) {
                sent = e.getAsJsonObject();
            }
        }
        StandIn.waitFor(() -> StandIn.server.pushes.size() > 0 && StandIn.server.pubnubMessages.toString().contains("sent you a photo"));
        String url = sent.get("image").getAsString();
        // The server stores the upload under /files/uploads/ and keeps the file name.
        assertTrue(url, url.startsWith("/files/uploads/") && url.endsWith("/harbour.png"));
        assertTrue(Long.parseLong(sent.get("file_size").getAsString()) > 0);
        assertTrue(StandIn.server.pubnubMessages.toString().contains("sent you a photo"));
        // The app stores the full URL: the server's address put in front of the path the server
        // gave.
        assertEquals("http://127.0.0.1:18089" + url, Database.getInstantce().getChatDataSource().getPhotosOfGroup("g4", "ASC").get(0).getImage());
        assertTrue(rowOfType(chat, 9) != null);

        // Ben's phone: a database of its own.
        MainActivity ben = StandIn.phoneOf("ben", "ben123", "Anna Berg");
        ChatWindow bensChat = openChat(ben, "Anna Berg");
        assertTrue(rowOfType(bensChat, 8) != null);
        assertEquals("http://127.0.0.1:18089" + url, Database.getInstantce().getChatDataSource().getPhotosOfGroup("g4", "ASC").get(0).getImage());
    }

    @Test
    public void failedPhotoUploadIsResentFromItsRow() throws Exception {
        grantPhotos();
        photoOnThePhone("dock.png");
        ChatWindow chat = openChat(main, "Ben Carter");
        StandIn.server.stop();
        pickPhoto(chat, "dock.png");
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .anyMatch(c -> "problem".equals(c.getType())));
        android.view.View failed = rowOfType(chat, 9);
        // While failed, the row's chat_type view shows "sendphoto"; after the resend it shows "9".
        assertEquals("sendphoto", ((android.widget.TextView) failed.findViewById(R.id.chat_type)).getText().toString());

        StandIn.server.restart();
        // fabClose on the failed row sends the photo again.
        failed.findViewById(R.id.fabClose).performClick();
        StandIn.waitFor(() -> serverChats("g4").contains("dock.png"));
        // Waits until no row of the chat is left failed or pending.
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "problem".equals(c.getType()) || "message".equals(c.getType())));
        assertTrue(serverChats("g4").contains("dock.png"));
        assertTrue(Database.getInstantce().getChatDataSource().getPhotosOfGroup("g4", "ASC").get(0).getImage().endsWith("/dock.png"));
        assertEquals("9", ((android.widget.TextView) rowOfType(chat, 9).findViewById(R.id.chat_type)).getText().toString());
    }

    @Test
    public void photosAfterAFailedUploadAreStillSent() throws Exception {
        grantPhotos();
        photoOnThePhone("quay.png");
        photoOnThePhone("pier.png");
        ChatWindow chat = openChat(main, "Ben Carter");
        StandIn.server.stop();
        pickPhoto(chat, "quay.png", "pier.png");
        // Both photos must end up as "problem" rows: the first failure does not keep the second
        // from being tried.
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .filter(c -> "problem".equals(c.getType())).count() == 2);
        assertEquals(2, Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .filter(c -> "problem".equals(c.getType())).count());
    }

    @Test
    public void bindingWhileAPhotoIsPreparedDoesNotWaitForIt() throws Exception {
        grantPhotos();
        photoOnThePhone("lake.png");
        ChatWindow chat = openChat(main, "Ben Carter");
        // Reads the window's private chatService field through ReflectionHelpers.
        ChatService service = org.robolectric.util.ReflectionHelpers.getField(chat, "chatService");
        pickPhoto(chat, "lake.png");
        // The window binds again and hands the photo on; it is prepared off the main thread, and
        // the picture library answers it on the main thread, which has not run since.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Gives the preparing thread time to start before the second bind.
        Thread.sleep(500);
        // Meanwhile another chat window binds: the call that the main thread makes then.
        Thread bind = new Thread(() -> ((ChatService.LocalService) service.onBind(null)).getService("g4", true));
        bind.start();
        bind.join(2000);
        boolean boundAtOnce = !bind.isAlive();
        StandIn.waitFor(() -> serverChats("g4").contains("lake.png"));
        // join without a timeout, so the thread ends before the test does.
        bind.join();
        assertTrue(boundAtOnce);
        assertTrue(serverChats("g4").contains("lake.png"));
    }

    @Test
    public void photoThatCannotBeReadLeavesTheNextOneToBeSent() throws Exception {
        grantPhotos();
        java.io.File gone = photoOnThePhone("gone.png");
        java.io.File beach = photoOnThePhone("beach.png");
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.btn_add.performClick();
        chat.gridViewMenu.performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The first photo picked is deleted on the phone before its turn comes.
        Intent picked = new Intent().putStringArrayListExtra(me.iwf.photopicker.PhotoPickerActivity.KEY_SELECTED_PHOTOS,
                new java.util.ArrayList<>(java.util.Arrays.asList(gone.getAbsolutePath(), beach.getAbsolutePath())));
        gone.delete();
        // Hands the list of paths to the chat as the picker's result, without building the picker.
        StandIn.returnResult(controllerOf(chat), pick, picked);
        StandIn.waitFor(() -> serverChats("g4").contains("beach.png"));
        assertTrue(serverChats("g4").contains("beach.png"));
        assertFalse(serverChats("g4").contains("gone.png"));
    }

    @Test
    public void pickedVideoIsSentAndPlaysFromItsRow() throws Exception {
        grantPhotos();
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "launch.mp4");
        // A 3000-byte file of zeros named .mp4 in the app's external files directory.
        java.nio.file.Files.write(clip.toPath(), new byte[3000]);
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.btn_add.performClick();
        chat.gridViewMenu.performItemClick(null, 2, 2);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // Video is chosen through ACTION_GET_CONTENT, answered here with the file's Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        StandIn.returnResult(controllerOf(chat), pick, new Intent().setData(android.net.Uri.fromFile(clip)));
        StandIn.waitFor(() -> serverChats("g4").contains("launch.mp4") && Database.getInstantce().getChatDataSource().getChats("g4", null, null)
                .stream().noneMatch(c -> "message".equals(c.getType())));
        // For video the server keeps file_size as a label: 3000 bytes reads "3 KB".
        assertTrue(serverChats("g4"), serverChats("g4").contains("\"video_type\":\"video\",\"file_title\":\"launch.mp4\",\"file_size\":\"3 KB\""));

        android.view.View row = rowOfType(chat, 11);
        row.findViewById(R.id.row_chat_file_list).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(DriveVideo.class.getName(), play.getComponent().getClassName());
        // The video plays from the server's URL, not from the local file.
        assertTrue(play.getStringExtra("File_path"), play.getStringExtra("File_path").matches("http://127.0.0.1:18089/files/uploads/.*/launch.mp4"));
        Robolectric.buildActivity(DriveVideo.class, play).setup();
    }

    /**
     * The platform's MediaStore, as far as handing a file Uri to the camera asks it (target SDK 23):
     * it scans the file and gives back a content Uri for it.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Static, so the test can read the path after the app has called the provider; the content
         * Uri it gives back is the same for each call.
         */
        static String scanned;

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void takenPhotoIsSent() throws Exception {
        // Registers the provider under the media authority before the chat opens.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.btn_add.performClick();
        // Position 0 of the attach grid starts the camera through ACTION_IMAGE_CAPTURE.
        chat.gridViewMenu.performItemClick(null, 0, 0);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app takes the photo into the file it was handed.
        java.io.File photo = new java.io.File(MediaStoreProvider.scanned);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // An empty result intent, since the photo was written into the file the camera was handed.
        StandIn.returnResult(controllerOf(chat), camera, new Intent());
        StandIn.waitFor(() -> serverChats("g4").contains(photo.getName()));
        assertTrue(serverChats("g4"), serverChats("g4").contains(photo.getName()));
    }

    @Test
    public void recordedVoiceClipIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.btn_add.performClick();
        // Position 4 of the attach grid shows voiceRecordMenu; the first tap on voiceImage starts
        // recording and the second stops and sends.
        chat.gridViewMenu.performItemClick(null, 4, 4);
        assertEquals(android.view.View.VISIBLE, chat.voiceRecordMenu.getVisibility());
        chat.voiceImage.performClick();
        // The microphone's recording, where the recorder was told to write it.
        java.lang.reflect.Field recorder = ChatWindow.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        // The shadow recorder reports the output path the chat gave it; 1500 bytes written there
        // stand for the recorded clip.
        String output = shadowOf((android.media.MediaRecorder) recorder.get(chat)).getOutputPath();
        java.nio.file.Files.write(java.nio.file.Paths.get(output), new byte[1500]);
        chat.voiceImage.performClick();
        StandIn.waitFor(() -> serverChats("g4").contains("[sent a voice message]"));
        assertTrue(serverChats("g4"), serverChats("g4").contains("\"video_type\":\"voice\""));
        StandIn.waitFor(() -> rowOfType(chat, 18) != null);
        assertTrue(rowOfType(chat, 18) != null);
    }

    @Test
    public void voiceClipPlaysFromItsRow() throws Exception {
        // Ben's phone sent a voice clip of two seconds.
        JsonObject clip = new JsonObject();
        clip.addProperty("id", "v1");
        clip.addProperty("group_id", "g4");
        clip.addProperty("user_id", "u1002");
        clip.addProperty("value", "[sent a voice message]");
        clip.addProperty("createdate", "2026-12-17 09:00:00");
        clip.addProperty("video", "/files/voice-note.m4a");
        clip.addProperty("video_type", "voice");
        // For voice rows file_size holds the clip's length as minutes and seconds, here "00:02".
        clip.addProperty("file_size", "00:02");
        // Added straight to the server data before the chat opens, so it comes with the history.
        StandIn.server.data.getAsJsonArray("chats").add(clip);
        // ShadowMediaPlayer needs media info for the URL, here a length of 2000 ms, before it can
        // play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse("http://127.0.0.1:18089/files/voice-note.m4a")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        ChatWindow chat = openChat(main, "Ben Carter");
        android.view.View row = rowOfType(chat, 17);
        row.findViewById(R.id.voice_play).performClick();
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.voice_pause).getVisibility());
        // Advancing the main looper 2500 ms runs past the 2000 ms clip, so playback ends and pause
        // gives way to play.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.voice_pause).getVisibility());
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.voice_play).getVisibility());
    }

    @Test
    public void chatPhotoOpensFullScreenSwipesSavesAndShares() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        android.view.View photo = rowOfType(chat, 8);
        photo.findViewById(R.id.chat_image).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewImage.class.getName(), preview.getComponent().getClassName());
        grantPhotos();
        PreviewImage full = Robolectric.buildActivity(PreviewImage.class, preview).setup().get();
        // File_title names the tapped photo, u1003.png.
        assertEquals("u1003.png", preview.getStringExtra("File_title"));
        android.support.v4.view.ViewPager pager = full.findViewById(R.id.view_pager);
        // The chat holds two photos, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());

        // Swipe back to Ben's photo, save it and share it.
        pager.setCurrentItem(0, false);
        // Page 0 is the other photo, titled u1002.
        StandIn.waitFor(() -> "u1002".equals(full.getSupportActionBar().getTitle().toString()));
        assertEquals("u1002", full.getSupportActionBar().getTitle().toString());
        shadowOf(full).clickMenuItem(R.id.save);
        // Saved on external storage in ConfigSingleton's image folder, keeping the photo's file
        // name.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), dev.config.ConfigSingleton.getInstantce().getImage_folder() + "/u1002.png");
        StandIn.waitFor(saved::exists);
        assertTrue(saved.length() > 0);
        shadowOf(full).clickMenuItem(R.id.preview_shared_image);
        // The chooser starts only once the shared file is ready, so it is peeked for before being
        // taken.
        StandIn.waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(full).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared picture is the page shown: Ben's (u1002.png is 64b5f6, Chloe's 81c784).
        java.awt.image.BufferedImage shared = javax.imageio.ImageIO.read(new java.io.File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        // Reads the middle pixel of the shared file; the mask drops the alpha byte that getRGB
        // includes.
        assertEquals(0x64b5f6, shared.getRGB(shared.getWidth() / 2, shared.getHeight() / 2) & 0xffffff);
    }

    @Test
    public void chatFileIsDownloadedAndOpenedAndAFailedDownloadSaysSo() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        StandIn.server.stop();
        // With the server down, a tap on the file row's whiteBubble must show download_failed and
        // leave no progress dialog.
        rowOfType(chat, 5).findViewById(R.id.whiteBubble).performClick();
        StandIn.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(chat.getString(R.string.download_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, chat.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog"));

        StandIn.server.restart();
        rowOfType(chat, 5).findViewById(R.id.whiteBubble).performClick();
        // The viewer is started after the download, so it is peeked for first.
        StandIn.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        java.io.File file = new java.io.File(open.getData().getPath());
        assertEquals("project-plan.txt", file.getName());
        // The downloaded file must match the server's copy in stubs/server/files, read relative to
        // the working directory.
        assertEquals(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/files/project-plan.txt"))),
                new String(java.nio.file.Files.readAllBytes(file.toPath())));
        assertEquals(null, chat.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog"));
    }
}
