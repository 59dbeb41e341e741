/*
 * Robolectric tests of the pin board drawer, reached from a group's chat and from its group
 * details screen. signInAsAnna starts StandIn, opens the main screen signed in with PROJECT
 * APOLLO, and waits until the pin board favourites are in the local Database. apolloPinBoard then
 * opens that group's chat and its drawer. The helpers pin, settle and showsAfter find rows by
 * their text, let the main looper run, and switch the kind filter. The checks read the visible
 * rows and, through standInFavourites, the favourites the server holds, so a favourite toggle is
 * proven on both sides.
 */
package dev.torleno.com;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import dev.torleno.model.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the drawer shows every pin row at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PinBoardTest {

    /**
     * The main screen built by the setup; tests click its chat and contact lists, then build the
     * next activity from the intents it records.
     */
    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        // The pin favourites come with the download after login.
        StandIn.waitFor(() -> !Database.getInstantce().getChatDataSource().getPinBoardFavoriteChat().isEmpty());
    }

    /** Opens PROJECT APOLLO's chat and its drawer with the pin board. */
    private ChatWindow apolloPinBoard() throws Exception {
        // The click records a ChatWindow intent on main, and the next line builds the activity
        // from it, so the click has to come first or getNextStartedActivity has nothing to return.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The method waits for the seeded link message in mLay_chat and then for the file row in
        // pin_list, so callers get a drawer whose rows are already filled.
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("https://apollo.example/specs"));
        shadowOf(chat).clickMenuItem(R.id.action_drawer);
        StandIn.waitFor(() -> StandIn.texts(chat.pin_list).contains("Project plan.txt"));
        return chat;
    }

    /** The pin row showing `text`. */
    private static View pin(View pinList, String text) {
        // Walks only the direct children of the list and returns the first whose combined text
        // contains `text`; it is a substring match, so "apollo.example" also finds the row that
        // shows the full link. When nothing matches, the error carries the whole list text to show
        // what is pinned instead.
        android.view.ViewGroup list = (android.view.ViewGroup) pinList;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not pinned: " + StandIn.texts(pinList));
    }

    /** Lets the list lay out its new rows. */
    private static void settle() {
        // idleFor moves the paused main looper clock ahead by 100 ms and runs what falls due, so
        // posted layout and adapter work is done before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Clicks a filter, settles, then returns the pin list text; without the settle the text would
     * still show the previous filter's rows.
     */
    private static String showsAfter(View filter, View pinList) {
        filter.performClick();
        settle();
        return StandIn.texts(pinList);
    }

    /** The stand-in's answer to the app's pin favourites call for Anna. */
    private static String standInFavourites() {
        // Fetches the favourites over HTTP from the address in the torleno.server system property,
        // for company 1001 and user u1001. Try-with-resources closes the stream, and an
        // IOException is rethrown unchecked so the method can be called inside waitFor lambdas.
        try (InputStream in = new URL(System.getProperty("torleno.server") + "/getfavoritechats/1001/u1001/0").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aPinnedFileWithoutAnExtensionIsListed() throws Exception {
        // Gives chat c4 in the server's seed data the file title "Project plan", with no
        // extension, before the test signs in again through phoneOf, so the download after that
        // login carries the changed title.
        for (com.google.gson.JsonElement c : StandIn.server.data.getAsJsonArray("chats")) {
            if (c.getAsJsonObject().get("id").getAsString().equals("c4")) {
                c.getAsJsonObject().addProperty("file_title", "Project plan");
            }
        }
        main = StandIn.phoneOf("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> !Database.getInstantce().getChatDataSource().getPinBoardFavoriteChat().isEmpty());
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(chat).clickMenuItem(R.id.action_drawer);
        StandIn.waitFor(() -> StandIn.texts(chat.pin_list).contains("Project plan"));
        // This repeats the condition just waited for; its message prints the whole list when the
        // row is missing.
        assertTrue(StandIn.texts(chat.pin_list), StandIn.texts(chat.pin_list).contains("Project plan"));
    }

    @Test
    public void pinBoardFiltersTheGroupsItemsByKind() throws Exception {
        ChatWindow chat = apolloPinBoard();
        String all = StandIn.texts(chat.pin_list);
        // The seeded favourite link comes first, starred; the file follows; the photo is in the pager.
        assertTrue(all, all.startsWith("apollo.example\nhttps://apollo.example/specs\n"));
        assertTrue(all, all.contains("TXT\nProject plan.txt\n1 KB\n"));
        // The star is shown on the favourite link, while GONE on the file's fav_doc means the file
        // is not a favourite in the seed; the pager adapter holds exactly one page.
        assertEquals(View.VISIBLE, pin(chat.pin_list, "apollo.example").findViewById(R.id.fav_link).getVisibility());
        assertEquals(View.GONE, pin(chat.pin_list, "Project plan.txt").findViewById(R.id.fav_doc).getVisibility());
        assertEquals(1, chat.viewPager.getAdapter().getCount());

        // Each filter is checked both ways, its own kind present and another kind absent; the doc
        // filter also moves the selection marker from pn_all_selected to pn_doc_selected.
        String docs = showsAfter(chat.pn_doc, chat.pin_list);
        assertTrue(docs, docs.contains("Project plan.txt") && !docs.contains("apollo.example"));
        assertEquals(View.VISIBLE, chat.pn_doc_selected.getVisibility());
        assertEquals(View.INVISIBLE, chat.pn_all_selected.getVisibility());
        String links = showsAfter(chat.pn_link, chat.pin_list);
        assertTrue(links, links.contains("apollo.example") && !links.contains("Project plan.txt"));
        String albums = showsAfter(chat.pn_album, chat.pin_list);
        assertTrue(albums, albums.contains("Apollo launch") && !albums.contains("Project plan.txt"));
        // The group has no events, so that filter leaves the list with no text at all; pn_all then
        // brings the file row back.
        assertEquals("", showsAfter(chat.pn_events, chat.pin_list));
        assertTrue(showsAfter(chat.pn_all, chat.pin_list).contains("Project plan.txt"));
    }

    @Test
    public void aPinnedFileIsDownloadedAndOpened() throws Exception {
        ChatWindow chat = apolloPinBoard();
        // The click has to download the file before a view intent is started, so the test waits
        // with peekNextStartedActivity, which leaves the intent in place, and only then takes it.
        pin(chat.pin_list, "Project plan.txt").performClick();
        StandIn.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("project-plan.txt", view.getData().getLastPathSegment());
        // Byte-for-byte comparison with the server's file proves that the saved copy at the
        // intent's path is complete.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/project-plan.txt")),
                Files.readAllBytes(Paths.get(view.getData().getPath())));
    }

    @Test
    public void aPinnedLinkOpensTheBrowserAnAlbumItsGridAndAPhotoItsPreview() throws Exception {
        ChatWindow chat = apolloPinBoard();
        // A link row starts its ACTION_VIEW right away, with no wait, and the intent carries the
        // full link.
        pin(chat.pin_list, "apollo.example").performClick();
        Intent browser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://apollo.example/specs", browser.getDataString());

        // The album filter has to be applied first so that the "Apollo launch" row is in the list;
        // its click starts SampleGridViewActivity with album_id a1 and type photoalbum.
        showsAfter(chat.pn_album, chat.pin_list);
        pin(chat.pin_list, "Apollo launch").performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(dev.torleno.com.album.SampleGridViewActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a1", album.getStringExtra("album_id"));
        assertEquals("photoalbum", album.getStringExtra("type"));

        // The photo is on the view pager's first page, not in the pin list; the grid adapter
        // builds its first cell directly, and a click on its imageView2 starts PreviewImage with a
        // File_path ending in /files/u1003.png.
        android.widget.GridView photos = chat.viewPager.getChildAt(0).findViewById(R.id.myGridDrive);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imageView2).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewImage.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("File_path"), preview.getStringExtra("File_path").endsWith("/files/u1003.png"));
    }

    @Test
    public void aPinIsFavouritedAndUnfavouritedFromTheGroupDetails() throws Exception {
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("PROJECT APOLLO"));
        // Here the pin board is reached from ContactGroupDetails: the group's row in the contacts
        // list, clicked on imageView2, opens the details.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "PROJECT APOLLO", R.id.imageView2);
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The group's chat brings its history to the phone.
        group.groupChat.performClick();
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(group).getNextStartedActivity()).setup().get();
        // The chat's link message is waited for before the details pin board is opened, so that
        // list has items to show.
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("https://apollo.example/specs"));

        group.groupPinBoard.performClick();
        StandIn.waitFor(() -> StandIn.texts(group.pin_list).contains("Project plan.txt"));
        // The long-press opens a dialog whose first item toggles the favourite. The test waits on
        // the server's list, not on the UI, and expects an entry that pairs group g5 with chat c4.
        pin(group.pin_list, "Project plan.txt").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandIn.waitFor(() -> standInFavourites().contains("c4"));
        assertTrue(standInFavourites(), standInFavourites().contains("\"group_id\":\"g5\",\"chat_id\":\"c4\""));
        // The settle happens only after the server confirms, so the fav_doc star reflects the
        // saved state.
        settle();
        assertEquals(View.VISIBLE, pin(group.pin_list, "Project plan.txt").findViewById(R.id.fav_doc).getVisibility());

        // The same first item now removes the favourite: c4 leaves the server's list while c21
        // stays, so only the toggled entry is dropped.
        pin(group.pin_list, "Project plan.txt").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandIn.waitFor(() -> !standInFavourites().contains("c4"));
        assertFalse(standInFavourites().contains("c4"));
        assertTrue(standInFavourites().contains("c21"));
        settle();
        assertEquals(View.GONE, pin(group.pin_list, "Project plan.txt").findViewById(R.id.fav_doc).getVisibility());
    }
}
