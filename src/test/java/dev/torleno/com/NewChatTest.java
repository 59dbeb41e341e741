/*
 * Robolectric tests for starting a chat from the chat tab through SelectContact. The pick helper
 * opens the picker from the tab's menu and clicks the row for each name given, and a test then
 * presses Done. One person leads to a one-to-one chat with that person's group id, and several
 * people lead to a naming dialog and a group chat. One test adds staff to show that the picker
 * lists contacts a page at a time and that clearing a search resets the paging.
 */
package dev.torleno.com;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test begins on a freshly signed-in main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChatTest {

    /**
     * Replaced before every test, and reassigned in the paging test by a new phone.
     */
    private MainActivity main;

    /**
     * No wait here: pick waits for the contact list itself.
     */
    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
    }

    /** The chat tab's "new chat" opens SelectContact, where the given people are picked. */
    private SelectContact pick(String... names) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The menu item is clicked on the second page, the chat tab.
        shadowOf(main).clickMenuItem(R.id.action_chat);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectContact.class.getName(), intent.getComponent().getClassName());
        SelectContact select = Robolectric.buildActivity(SelectContact.class, intent).setup().get();
        // Waiting for the first name shows the list has loaded before any row is clicked.
        StandIn.waitFor(() -> StandIn.texts(select.findViewById(R.id.list_contacts_all)).contains(names[0]));
        ListView list = select.findViewById(R.id.list_contacts_all);
        // For each name, only the first matching row is clicked; break stops a name in more rows
        // from being toggled twice.
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (StandIn.texts(row).contains(name)) {
                    list.performItemClick(row, i, i);
                    break;
                }
            }
        }
        // The picker is returned open, so the caller decides when to press Done.
        return select;
    }


    @Test
    public void clearingASearchListsTheFirstPageAgainAndPagesOn() throws Exception {
        // 35 more colleagues: the picker shows the people 30 at a time.
        synchronized (StandIn.server) {
            // i from 10 to 44 adds 35 users with ids u210 to u244; each is a deep copy of the
            // second user, so the seeded user stays unchanged.
            for (int i = 10; i < 45; i++) {
                com.google.gson.JsonObject staff = StandIn.server.data.getAsJsonArray("users").get(1).getAsJsonObject().deepCopy();
                staff.addProperty("user_id", "u2" + i);
                staff.addProperty("username", "staff" + i);
                staff.addProperty("firstname", "Staff");
                staff.addProperty("lastname", "No " + i);
                StandIn.server.data.getAsJsonArray("users").add(staff);
            }
        }
        // A new phone is opened so that its contact list includes the added users.
        main = StandIn.phoneOf("anna", "anna123", "PROJECT APOLLO");
        SelectContact select = pick("Ben Carter");
        ListView list = select.findViewById(R.id.list_contacts_all);
        // The list's scroll listener is read by reflection from AbsListView's field, so the test
        // can call onScroll directly.
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        int firstPage = list.getAdapter().getCount();
        // First visible 0, with visible and total count both equal to the rows shown, places the
        // last row on screen, which loads the next page.
        scroll.onScroll(list, 0, firstPage, firstPage);
        int bothPages = list.getAdapter().getCount();
        assertTrue(bothPages > firstPage);

        android.widget.EditText search = select.findViewById(R.id.editText);
        // Typing and then clearing the search must bring back only the first page, not both pages.
        search.setText("Ca");
        search.setText("");
        assertEquals(firstPage, list.getAdapter().getCount());
        assertTrue(StandIn.texts(list).contains("Ben Carter"));
        // The same scroll once more must load the second page again after the reset.
        scroll.onScroll(list, 0, firstPage, firstPage);
        assertEquals(bothPages, list.getAdapter().getCount());
    }

    /**
     * One person picked and Done must open a chat with that person, titled with their name.
     */
    @Test
    public void pickingOnePersonOpensANewOneToOneChat() throws Exception {
        SelectContact select = pick("Chloe Dubois");
        shadowOf(select).clickMenuItem(R.id.done);
        StandIn.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatWindow.class.getName(), chat.getComponent().getClassName());
        assertEquals("Chloe Dubois", chat.getStringExtra("TITLE"));
        // The group id in the intent must be the one the database holds for this pair of user ids.
        assertEquals(chat.getStringExtra("group_id"), Database.getInstantce().getGroupsDataSource().getGroupIdByName("u1003", "u1001"));
    }

    /**
     * A second pick right after a first must again open a one-to-one chat, for the second person
     * only.
     */
    @Test
    public void twoNewChatsOneAfterTheOtherEachOpenAOneToOneChat() throws Exception {
        SelectContact first = pick("Ben Carter");
        shadowOf(first).clickMenuItem(R.id.done);
        // The first chat's intent is read straight after Done, while the second is waited for.
        assertEquals("Ben Carter", shadowOf(first).getNextStartedActivity().getStringExtra("TITLE"));
        SelectContact second = pick("Chloe Dubois");
        shadowOf(second).clickMenuItem(R.id.done);
        StandIn.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals("Chloe Dubois", shadowOf(second).getNextStartedActivity().getStringExtra("TITLE"));
    }

    /**
     * Picking two people and naming the chat must create a group with them and the signed-in user.
     */
    @Test
    public void pickingSeveralPeopleCreatesANamedGroupChat() throws Exception {
        SelectContact select = pick("Ben Carter", "Chloe Dubois");
        shadowOf(select).clickMenuItem(R.id.done);
        // With more than one person picked, Done asks for a name in an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // editTextIn finds the dialog's text field through its window's decor view.
        StandIn.editTextIn(dialog.getWindow().getDecorView()).setText("Launch team");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals("Launch team", chat.getStringExtra("TITLE"));
        String groupId = chat.getStringExtra("group_id");
        // 3 members: the two people picked plus the signed-in user.
        assertEquals(3, Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup(groupId));
        ChatWindow window = Robolectric.buildActivity(ChatWindow.class, chat).setup().get();
        // A group made just now (type "creategroup") counts its people in the title.
        assertEquals("Launch team (3)", window.getSupportActionBar().getTitle().toString());
    }
}
