/*
 * Robolectric tests for the main screen after the signed-in user has logged in. They check that
 * the session comes back from the database without a login, that the download fills the users,
 * groups and sticker tables, and what the contacts, chats, inbox, calendar and drive tabs show.
 * They also cover the update check: it reads company flags and the app version the server names,
 * and when the phone is offline at start it offers a retry that reloads only the parts the company
 * names. Each test starts once the inbox shows the seeded event, and tab contents are read as
 * newline-joined text from StandIn.texts.
 */
package dev.torleno.com;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a freshly signed-in main screen from setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The screen built in setUp, shared by the helper and the tests.
     */
    private MainActivity main;

    /**
     * Waiting for the event's text means the download has finished before any table or tab is
     * checked.
     */
    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_messages)).contains("Team meeting"));
    }

    /**
     * Returns every text under the view with this id, joined by newlines, for substring checks.
     */
    private String shown(int id) {
        return StandIn.texts(main.findViewById(id));
    }

    /**
     * With the in-memory session cleared, a new main screen must rebuild it from the database
     * instead of sending the user to Login.
     */
    @Test
    public void sessionIsRestoredFromTheDatabaseWithoutLogin() {
        ConfigSingleton.getInstantce().setUser_id(null);
        MyUser.setUser(null);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No started intent means the screen did not go to Login.
        assertNull(shadowOf(restored).getNextStartedActivity());
        assertFalse(restored.isFinishing());
        assertEquals("u1001", ConfigSingleton.getInstantce().getUser_id());
        assertEquals("u1001", MyUser.getUserId());
    }

    /**
     * Reads the tables straight after setUp, so it checks what the download wrote, not what a tab
     * shows.
     */
    @Test
    public void downloadFillsTheLocalDatabase() {
        Database db = Database.getInstantce();
        assertEquals("Ben", db.getUsersDataSource().getUserId("u1002").getFirstname());
        // This query for the signed-in user must return 2 groups.
        assertEquals(2, db.getGroupsDataSource().getChatByGroup("u1001", 4, "", 0).size());
        // Two sticker sets are seeded; the update test later expects a third.
        assertEquals(2, db.getStickerDataSource().getStickerHead().size());
    }

    @Test
    public void contactsTabShowsOwnHeaderFavouritesGroupsAndUsers() throws Exception {
        // The favourites header carries its count, and waiting for it makes sure the contacts tab
        // is filled.
        StandIn.waitFor(() -> shown(R.id.list_users).contains("FAVORITES (1)"));
        String contacts = shown(R.id.list_users);
        // The user's own card comes first: name, then job title.
        assertTrue(contacts, contacts.startsWith("Anna Berg\nSales Manager\n"));
        // The favourite's name and title follow its header directly.
        assertTrue(contacts, contacts.contains("FAVORITES (1)\nBen Carter\nEngineer\n"));
        assertTrue(contacts, contacts.contains("ALL STAFF") && contacts.contains("SALES"));
        assertTrue(contacts, contacts.contains("Chloe Dubois"));
    }

    @Test
    public void chatsTabListsChatsWithLastLineAndUnread() {
        String chats = shown(R.id.listchat);
        // A chat row lists the group name, its counts, the last line and the date in this order,
        // joined by newlines.
        assertTrue(chats, chats.contains("PROJECT APOLLO\n3\nChloe sent you a photo\n16/12/26\n3"));
        assertTrue(chats, chats.contains("Ben Carter\nSure, 12:30 at the usual place"));
    }

    @Test
    public void inboxTabShowsTasksAndEvents() {
        String inbox = shown(R.id.list_messages);
        assertTrue(inbox, inbox.contains("Send the Q4 report\nBen Carter"));
        assertTrue(inbox, inbox.contains("Team meeting\nAnna Berg"));
    }

    /**
     * Tapping a day cell must list that day's events below the calendar.
     */
    @Test
    public void calendarTabShowsTheEventOnItsDay() throws Exception {
        ViewGroup days = main.findViewById(R.id.row_calendar);
        // Walks the day cells and taps the one whose ListDate2 text is "18".
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i).findViewById(R.id.ListDate2)).getText().toString().equals("18")) {
                days.getChildAt(i).findViewById(R.id.tr_calendar).performClick();
            }
        }
        StandIn.waitFor(() -> shown(R.id.list_calendar).contains("Team meeting"));
        assertTrue(shown(R.id.list_calendar), shown(R.id.list_calendar).contains("Team meeting"));
    }

    /**
     * Opening a chat on this phone is what brings that chat's files into the drive tab.
     */
    @Test
    public void driveTabListsTheFilesOfChatsOnThePhone() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        // Building ChatWindow from the chat row's intent stands for the user opening the chat.
        Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.waitFor(() -> shown(R.id.list_recent_file).contains("Project plan"));
        assertTrue(shown(R.id.list_recent_file), shown(R.id.list_recent_file).contains("Project plan"));
    }

    /**
     * Setting the flag to false first means that seeing it true again can only come from the
     * update check.
     */
    @Test
    public void updateCheckTakesTheCompanyFlags() throws Exception {
        ConfigSingleton.getInstantce().setShowGroupAll(false);
        IMainActivity.getInstance().setCheckLoadUpdate();
        StandIn.waitFor(() -> ConfigSingleton.getInstantce().getShowGroupAll());
        assertTrue(ConfigSingleton.getInstantce().getShowGroupAll());
    }

    /**
     * Starting the main screen runs the update check, which offers the newer app version and, when
     * offline, a retry that reloads only what the company names.
     */
    @Test
    public void updateCheckRunsWhenTheMainScreenStartsAndReloadsWhatTheServerNames() throws Exception {
        JsonObject company = StandIn.server.data.getAsJsonObject("company");
        // A higher android_version together with a store link makes the check offer an update.
        company.addProperty("android_version", 2);
        company.addProperty("playstore_link", "https://store.example/torleno");
        // The main screen starts again while the phone is off line: the contacts tab offers Retry.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the phone look offline to code that asks
        // ConnectivityManager.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected toast is built from the same string resource, with the store link as its
        // format argument.
        String update = again.getString(R.string.update_available, "https://store.example/torleno");
        StandIn.waitFor(() -> update.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(update, ShadowToast.getTextOfLatestToast());
        // The snackbar's action is the retry that the offline contacts tab offers.
        StandIn.waitFor(() -> again.findViewById(R.id.snackbar_action) != null);

        // The company adds a sticker set and a contact type, and names only the stickers for reload.
        JsonObject set = new JsonObject();
        // Each pair is a field name and value for a new sticker set.
        for (String[] kv : new String[][]{{"st_id", "3"}, {"st_name", "Food"}, {"status", "Y"}, {"photo", "[UPLOAD_URL]/stickers/basics.png"},
                {"st_type", "F"}, {"createdate", "2026-12-17 00:00:00"}}) {
            set.addProperty(kv[0], kv[1]);
        }
        // The sticker set and the contact type below are added on the server while the phone is
        // still offline.
        StandIn.server.data.getAsJsonArray("sticker_heads").add(set);
        JsonObject fax = new JsonObject();
        for (String[] kv : new String[][]{{"ct_id", "4"}, {"ct_value", "FAX"}, {"ct_icon", "phone"}, {"ct_type", "phone"}, {"createdate", "2026-12-17 00:00:00"}}) {
            fax.addProperty(kv[0], kv[1]);
        }
        StandIn.server.data.getAsJsonArray("contact_types").add(fax);
        // update_sticker "Y" names the stickers for reload, but not contact types.
        company.addProperty("update_sticker", "Y");
        // The network is restored first, so the retry can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        again.findViewById(R.id.snackbar_action).performClick();
        // The count goes from 2 to 3 only once the retry has loaded the new sticker set.
        StandIn.waitFor(() -> Database.getInstantce().getStickerDataSource().getStickerHead().size() == 3);
        assertEquals(3, Database.getInstantce().getStickerDataSource().getStickerHead().size());
        // The FAX type must still be missing from the phone types, since contact types were not
        // named for reload.
        assertTrue(Database.getInstantce().getContactTypeDataSource().getMainContactTypeByType("phone").stream()
                .noneMatch(type -> "FAX".equals(type.getCtValue())));
    }
}
