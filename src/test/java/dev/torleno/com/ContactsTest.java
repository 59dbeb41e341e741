/*
 * Robolectric tests of contact search, the group and contact detail screens, favourites, calling
 * and vCard sharing, each starting from the main screen of user u1001 built in signInAsAnna. The
 * helpers chain screens: search opens SearchContact from the main menu and types a query, card
 * then taps a result and builds ContactDetails from the intent that tap started, and pickRow
 * clicks a matching row in any list. Each screen is built from the intent the previous screen
 * recorded with its shadow, not started by the system. Assertions check both the local Database
 * singleton and the JSON held in StandIn.server.data, and StandIn.waitFor covers work that lands
 * after the UI action returns.
 */
package dev.torleno.com;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Main screen rebuilt for every test; helpers read the intents it records through shadowOf.
     */
    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        // StandIn.start runs before any screen is built in every setup of these tests.
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        // A contact row appearing shows the user list has loaded; tests that tap rows in
        // list_users depend on this wait.
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("Chloe Dubois"));
    }

    private static SearchContact search(MainActivity from, String text) throws Exception {
        // The menu click only records an intent; getNextStartedActivity both returns and removes
        // it, so later calls see only intents started after this one.
        shadowOf(from).clickMenuItem(R.id.search);
        SearchContact search = Robolectric.buildActivity(SearchContact.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText(text);
        StandIn.waitFor(() -> true);
        return search;
    }

    /** The profile card of the person the search finds. */
    private static ActivityController<ContactDetails> card(MainActivity from, String text, String name) throws Exception {
        // Returns the controller rather than the activity so a caller can run pause, stop and
        // destroy itself, which the favourite test uses to get back to the main list.
        SearchContact search = search(from, text);
        // The result row is picked by the visible name, and its imageView2 button is the tap that
        // opens the card.
        StandIn.clickRow(search.getWindow().getDecorView(), R.id.list_contacts_all, name, R.id.imageView2);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // Fails at once if the tapped row opened some other screen, before building ContactDetails
        // from the wrong intent.
        assertEquals(ContactDetails.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContactDetails.class, intent).setup();
    }

    /**
     * Waits for the text first, then builds each row fresh with getView(i, null, list), because
     * rows outside the visible area have no child view to click; only the first matching row is
     * clicked, with its position passed as both position and id.
     */
    private static void pickRow(ListView list, String text) throws Exception {
        StandIn.waitFor(() -> StandIn.texts(list).contains(text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached when the list's text as a whole held the text but no single row did.
        throw new AssertionError(text + " is not in the list");
    }

    /**
     * Scans the server's groups array and stops at the first group with a matching group_id; an
     * unknown group gives false. JsonArray.contains compares with equals, so the member must be
     * stored as the JSON string, such as "u1004".
     */
    private static boolean serverGroupHas(String groupId, String userId) {
        for (com.google.gson.JsonElement g : StandIn.server.data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("group_id").getAsString().equals(groupId)) {
                return g.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(userId));
            }
        }
        return false;
    }

    /**
     * The favorites object is keyed by the user who marks favourites; a user with no entry yields
     * a null array and so false.
     */
    private static boolean serverFavourite(String userId, String favouriteId) {
        com.google.gson.JsonArray ids = StandIn.server.data.getAsJsonObject("favorites").getAsJsonArray(userId);
        return ids != null && ids.contains(new JsonPrimitive(favouriteId));
    }

    @Test
    public void searchFindsContactsByName() throws Exception {
        // The lowercase query "chl" must still find the capitalised name, while a contact not
        // matching it is filtered out.
        String found = StandIn.texts(search(main, "chl").findViewById(R.id.list_contacts_all));
        assertTrue(found, found.contains("Chloe Dubois"));
        assertFalse(found, found.contains("Ben Carter"));
    }

    @Test
    public void groupDetailsShowTheGroupItsPictureAndMembersAndOpenItsChat() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "SALES", R.id.imageView2);
        // The intent recorded by the SALES row tap is consumed here to build the group screen.
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Member names and the Glide image load separately, so both must be ready before the
        // assertions below.
        StandIn.waitFor(() -> StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E.")
                && group.groupImage.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals("SALES", ((TextView) group.findViewById(R.id.groupLabel)).getText().toString());
        assertEquals("2 members", ((TextView) group.findViewById(R.id.group_count)).getText().toString());
        assertTrue(StandIn.texts(group.findViewById(R.id.viewPager)), StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E."));
        assertTrue(group.groupImage.getDrawable() instanceof GlideBitmapDrawable);
        // A company group ("M") takes no new members, so it has no add button.
        assertEquals(View.GONE, group.fab.getVisibility());
        group.findViewById(R.id.groupChat).performClick();
        Intent chat = shadowOf(group).getNextStartedActivity();
        // The chat intent carries the group's id, which for SALES is g2.
        assertEquals("g2", chat.getStringExtra("group_id"));
    }

    @Test
    public void peopleAreAddedToAChatGroupFromItsDetails() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "PROJECT APOLLO", R.id.imageView2);
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> StandIn.texts(group.findViewById(R.id.viewPager)).contains("Chloe D."));
        // The add button opens SelectContact with parent set to MembersFragment, checked below.
        group.fab.performClick();
        Intent pick = shadowOf(group).getNextStartedActivity();
        assertEquals("MembersFragment", pick.getStringExtra("parent"));
        ActivityController<SelectContact> select = Robolectric.buildActivity(SelectContact.class, pick).setup();
        // Picking a whole group row adds that group's members, not the group itself.
        pickRow(select.get().findViewById(R.id.list_contacts_all), "SALES");
        shadowOf(select.get()).clickMenuItem(R.id.done);
        // The picker is torn down before its result is delivered, in the order the system uses
        // when returning to the group screen.
        select.pause().stop().destroy();
        // Hands the group screen the picker's result code and intent, as the system would on
        // return.
        shadowOf(group).receiveResult(pick, shadowOf(select.get()).getResultCode(), shadowOf(select.get()).getResultIntent());

        // u1004 reaches g5 only through the picked SALES group, so this shows the group's members
        // were expanded.
        StandIn.waitFor(() -> serverGroupHas("g5", "u1004"));
        assertTrue(serverGroupHas("g5", "u1004"));
        assertTrue(StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E."));
        // The newcomers keep their other groups: Sales still has Anna and Dan.
        assertEquals(2, Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup("g2"));
    }

    @Test
    public void contactCardShowsThePersonAndMarksAFavourite() throws Exception {
        ActivityController<ContactDetails> controller = card(main, "chl", "Chloe Dubois");
        ContactDetails card = controller.get();
        assertEquals("Chloe Dubois", ((TextView) card.findViewById(R.id.profileName)).getText().toString());
        assertEquals("Designer", ((TextView) card.findViewById(R.id.profileTitle)).getText().toString());

        // The local store is asked with the favourite's id first and the owner's id second, the
        // reverse of the server check on the next lines.
        shadowOf(card).clickMenuItem(R.id.action_favorite);
        assertTrue(Database.getInstantce().getFavoriteDataSource().getFavoriteStatus("u1003", "u1001"));
        StandIn.waitFor(() -> serverFavourite("u1001", "u1003"));
        assertTrue(serverFavourite("u1001", "u1003"));
        // Closing the card returns to the main list, whose favourites header count rises to 2
        // because u1002 was already a favourite.
        controller.pause().stop().destroy();
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("FAVORITES (2)"));
        assertTrue(StandIn.texts(main.findViewById(R.id.list_users)).contains("FAVORITES (2)"));

        // Tapping favourite again on a fresh card removes the mark; the next assertions show only
        // the u1001 to u1003 pair changed while u1001 to u1002 remains.
        ContactDetails again = card(main, "chl", "Chloe Dubois").get();
        shadowOf(again).clickMenuItem(R.id.action_favorite);
        StandIn.waitFor(() -> !serverFavourite("u1001", "u1003"));
        assertFalse(serverFavourite("u1001", "u1003"));
        assertTrue(serverFavourite("u1001", "u1002"));
    }

    @Test
    public void cardShowsWhoIsOnlineTheirUnreadMessagesAndTheChatButton() throws Exception {
        // Ben's phone, just after Anna's signed in; Anna's 13 lines to him are still unread.
        MainActivity ben = StandIn.phoneOf("ben", "ben123", "Anna Berg");
        ContactDetails anna = card(ben, "ann", "Anna Berg").get();
        // The online label fills in after the card opens, so the wait is for any text before
        // checking the exact value.
        StandIn.waitFor(() -> ((TextView) anna.findViewById(R.id.tvOnline)).length() > 0);
        assertEquals("Online", ((TextView) anna.findViewById(R.id.tvOnline)).getText().toString());
        // buble is the unread badge; its text is the unread count, 13 here.
        assertEquals(View.VISIBLE, anna.buble.getVisibility());
        assertEquals("13", anna.buble.getText().toString());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.imageView2).getVisibility());

        // Chloe has not used the app since the server started.
        ContactDetails chloe = card(ben, "chl", "Chloe Dubois").get();
        StandIn.waitFor(() -> ((TextView) chloe.findViewById(R.id.tvOnline)).length() > 0);
        // "None" is shown for a user with no recorded presence, and the unread badge is hidden.
        assertEquals("None", ((TextView) chloe.findViewById(R.id.tvOnline)).getText().toString());
        assertEquals(View.GONE, chloe.buble.getVisibility());
    }

    @Test
    public void membersCardHasNoChatButton() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "SALES", R.id.imageView2);
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E."));
        // The member grid lives inside the pager, so it is found from the pager view.
        android.widget.GridView grid = group.findViewById(R.id.viewPager).findViewById(R.id.GridUserSelect);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (StandIn.texts(grid.getAdapter().getView(i, null, grid)).contains("Dan E.")) {
                // The click passes a null view, so the grid's handler works from the position
                // alone; the loop does not stop at a match and would click every matching cell.
                grid.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(group).getNextStartedActivity();
        // Opening a card from the member grid sets clickChat to "no", which hides the chat button
        // checked below.
        assertEquals("no", intent.getStringExtra("clickChat"));
        ContactDetails dan = Robolectric.buildActivity(ContactDetails.class, intent).setup().get();
        assertEquals(View.GONE, dan.findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void phoneRowAsksForThePermissionToCallThenDials() throws Exception {
        ContactDetails card = card(main, "chl", "Chloe Dubois").get();
        StandIn.clickRow(card.getWindow().getDecorView(), R.id.list_profile_detail, "+46 70 333 4455", R.id.contact_row);
        // Without the permission, the tap records a permission request, which Robolectric exposes
        // as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(card).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);

        // The user allows calls.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StandIn.clickRow(card.getWindow().getDecorView(), R.id.list_profile_detail, "+46 70 333 4455", R.id.contact_row);
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The tel: URI keeps the number exactly as shown, spaces included.
        assertEquals("tel:+46 70 333 4455", dial.getDataString());
    }

    @Test
    public void contactIsSharedAsAVCard() throws Exception {
        ContactDetails card = card(main, "chl", "Chloe Dubois").get();
        shadowOf(card).clickMenuItem(R.id.action_share_export);
        Intent share = shadowOf(card).getNextStartedActivity();
        assertEquals("text/x-vcard", share.getType());
        // The shared stream URI is a plain file path, so the vCard can be read straight from disk.
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String vcard = new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8);
        // vCard lines end in CRLF, so each check includes the trailing \r\n.
        assertTrue(vcard, vcard.contains("FN:Chloe Dubois\r\n"));
        assertTrue(vcard, vcard.contains("TEL;TYPE=CELL,VOICE:+46 70 333 4455\r\n"));
    }

    @Test
    public void internsPhoneFetchesThePeopleOfANewChatItDoesNotHold() throws Exception {
        // Dan's phone (user type T) keeps only the people of his chats: Ben, from ONBOARDING.
        MainActivity dan = StandIn.phoneOf("dan", "dan123", "ONBOARDING");
        // The intern's phone has an entry for u1001 but no first name yet, because u1001 shares no
        // chat with him.
        assertNull(Database.getInstantce().getUsersDataSource().getUserId("u1001").getFirstname());

        // He starts a chat with his SALES group, which holds Anna.
        ((ViewPager) dan.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(dan).clickMenuItem(R.id.action_chat);
        SelectContact select = Robolectric.buildActivity(SelectContact.class, shadowOf(dan).getNextStartedActivity()).setup().get();
        pickRow(select.findViewById(R.id.list_contacts_all), "SALES");
        shadowOf(select).clickMenuItem(R.id.done);
        // Done opens a naming dialog for the new group chat; its positive button creates the chat,
        // and the wait ends once SelectContact starts the next screen.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        StandIn.editTextIn(name.getWindow().getDecorView()).setText("Sales desk");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);

        // A chat push makes the phone download its chats again.
        StandIn.push("{\"chat_id\":\"c10\",\"group_id\":\"g6\",\"group_name\":\"Onboarding\",\"group_type\":\"G\",\"text\":\"Ben: Welcome\"}");
        // The push leads the phone to download its chats again, which brings in the people of the
        // new chat, u1001 among them.
        StandIn.waitFor(() -> "Anna".equals(Database.getInstantce().getUsersDataSource().getUserId("u1001").getFirstname()));
        assertEquals("Anna", Database.getInstantce().getUsersDataSource().getUserId("u1001").getFirstname());
    }

}
