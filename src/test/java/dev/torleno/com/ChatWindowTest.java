package dev.torleno.com;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.torleno.model.Database;
import dev.torleno.model.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {

    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
    }

    private ChatWindow openChat(MainActivity from, String rowText) throws Exception {
        StandIn.clickRow(from.getWindow().getDecorView(), R.id.listchat, rowText, R.id.layout_main_chat_list);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, intent).setup().get();
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains(":"));
        return chat;
    }

    private static void send(ChatWindow chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.buttonSend.performClick();
        StandIn.waitFor(() -> !Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .anyMatch(c -> "message".equals(c.getType())));
    }

    @Test
    public void openingAChatShowsItsHistoryAndReadsIt() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        assertEquals("Ben Carter", chat.getSupportActionBar().getTitle().toString());
        String shown = StandIn.texts(chat.mLay_chat);
        assertTrue(shown, shown.indexOf("Hi Anna, lunch today?") < shown.indexOf("Sure, 12:30 at the usual place"));
        assertTrue(shown.indexOf("Hi Anna, lunch today?") >= 0);
    }

    @Test
    public void sentTextReachesTheServerTheChatListAndTheOtherUser() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        send(chat, "See you there");
        assertTrue(StandIn.texts(chat.mLay_chat).contains("See you there"));
        assertEquals("See you there", Database.getInstantce().getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).get(0).getLast_chat());
        StandIn.waitFor(() -> StandIn.server.pushes.size() > 0);
        assertTrue(StandIn.server.pubnubMessages.toString(), StandIn.server.pubnubMessages.toString().contains("See you there"));

        // Ben's phone: a database of its own.
        RuntimeEnvironment.getApplication().deleteDatabase("connected.db");
        Database.getInstantce().init(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        Database.getInstantce().getDatabaseHelper();
        MainActivity ben = StandIn.mainScreen("ben", "ben123", "Anna Berg");
        ChatWindow bensChat = openChat(ben, "Anna Berg");
        assertTrue(StandIn.texts(bensChat.mLay_chat).contains("See you there"));
    }

    @Test
    public void stickerIsSentByItsCode() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        chat.button_sticker.performClick();
        chat.gridViewSticker.performItemClick(null, 0, 0);
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("#=smile"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("#=smile"));
    }

    /** Long-presses the text of the row showing `text` and picks menu entry `item`. */
    private static void longPressMenu(ChatWindow chat, String text, int item) {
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
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Sure, 12:30 at the usual place", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressMenu(chat, "Sure, 12:30", 1);
        StandIn.waitFor(() -> false);
        assertTrue(StandIn.texts(chat.mLay_chat).indexOf("Sure, 12:30") < 0);
        assertTrue(Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "Sure, 12:30 at the usual place".equals(c.getValue())));
    }

    @Test
    public void sendersPictureOpensTheirProfileCard() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            android.view.View row = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat);
            if (StandIn.texts(row).contains("The mockups are ready")) {
                row.findViewById(R.id.userImage).performClick();
                break;
            }
        }
        android.app.Dialog profile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StandIn.texts(profile.getWindow().getDecorView()).contains("Chloe Dubois"));
        profile.findViewById(R.id.preview_dialog_detail).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactDetails.class.getName(), card.getComponent().getClassName());
        assertEquals("u1003", card.getStringExtra("USER_ID"));
    }

    @Test
    public void ownMessageIsForwardedToAGroup() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        longPressMenu(chat, "Sure, 12:30", 2);
        assertEquals(android.view.View.VISIBLE, chat.container_forward.getVisibility());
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
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Sure, 12:30 at the usual place"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("Sure, 12:30 at the usual place"));
        assertEquals(android.view.View.GONE, chat.container_forward.getVisibility());
    }

    @Test
    public void creatorListsAndRemovesGroupMembers() throws Exception {
        ChatWindow chat = openChat(main, "PROJECT APOLLO");
        chat.frame_invite.performClick();
        ChatViewUser members = Robolectric.buildActivity(ChatViewUser.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        android.view.ViewGroup list = members.findViewById(R.id.list_contacts_group_details);
        String shown = StandIn.texts(list);
        assertTrue(shown, shown.contains("Ben Carter") && shown.contains("Chloe Dubois"));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains("Chloe Dubois")) {
                list.getChildAt(i).findViewById(R.id.chatIcon).performClick();
            }
        }
        android.app.AlertDialog sure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> false);
        assertEquals(2, Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup("g5"));
    }

    @Test
    public void failedSendIsMarkedAndResent() throws Exception {
        ChatWindow chat = openChat(main, "Ben Carter");
        StandIn.server.stop();
        ((EditText) chat.findViewById(R.id.editText)).setText("Are you coming?");
        chat.buttonSend.performClick();
        StandIn.waitFor(() -> Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .anyMatch(c -> "problem".equals(c.getType())));
        StandIn.start();
        String localId = Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .filter(c -> "problem".equals(c.getType())).findFirst().get().getId();
        dev.torleno.com.interfaces.IChatWindow.getInstance().setSendMessageToServer("Are you coming?", "", "", localId);
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Are you coming?"));
        assertTrue(Database.getInstantce().getChatDataSource().getChats("g4", null, null).stream()
                .noneMatch(c -> "problem".equals(c.getType())));
    }
}
