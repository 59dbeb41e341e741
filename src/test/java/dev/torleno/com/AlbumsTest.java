/*
 * Drives the album screens of group g5 under Robolectric through their views, then checks both the
 * screen and the JSON that the server named by the torleno.server property returns. Each test
 * starts from the main screen made before it, and groupPage and openAlbum walk from the group's
 * Contacts row to its Albums page and then into one album's grid. served, servedAlbums and
 * servedPictures call the server over plain HTTP, apart from the app, so assertions can compare
 * what the app shows with what the server holds. photo and pick write PNG files and tick them in
 * the photo picker, and StandIn.server.pubnubMessages shows whether a change was announced to the
 * other members.
 */
package dev.torleno.com;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.model.Album;
import dev.torleno.model.Database;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's albums: the Albums page, an album's grid and its menu, the chat's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * Main screen of the signed-in user, rebuilt before every test; each test reaches its screens
     * from the views of this activity and the intents it starts.
     */
    private MainActivity main;

    /**
     * Runs before every test: StandIn.start is called first, then mainScreen is handed the login,
     * the password and the text of a chat row, PROJECT APOLLO, that the tests go on to use.
     */
    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
    }

    /** What the stand-in answers a phone that asks for Project Apollo's albums. */
    private static JsonObject servedAlbums() throws Exception {
        // POSTs the company and group ids as a form; the reply object holds a gallerys array of
        // albums and a pictures array of the group's photos, and each picture names its album in
        // gallery_id.
        return served("/gallery/getgallery", "company_id=1001&group_id=g5").getAsJsonObject();
    }

    /**
     * Base URL comes from the torleno.server system property. With a form, setDoOutput makes
     * HttpURLConnection send a POST carrying the url-encoded body; with a null form it sends a
     * GET. An error status makes getInputStream throw, so the test fails at the call rather than
     * parsing an error page.
     */
    private static JsonElement served(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("torleno.server") + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The reader is closed by try-with-resources, and Gson reads straight from the stream, so
        // the whole body must be a single JSON value.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonElement.class);
        }
    }

    /**
     * Image URLs of the pictures array in server order, so index 0 is the first picture the server
     * lists; tests compare them with what the grid, the preview and deletes leave behind.
     */
    private static List<String> servedPictures() throws Exception {
        List<String> images = new ArrayList<>();
        for (JsonElement p : servedAlbums().getAsJsonArray("pictures")) {
            images.add(p.getAsJsonObject().get("image").getAsString());
        }
        return images;
    }

    /** The Albums page of Project Apollo, opened from the group's row in the Contacts tab. */
    private ContactGroupDetails groupPage() throws Exception {
        // The Contacts list fills in only after the sign-in download, so the group's row is
        // awaited before it is clicked.
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("PROJECT APOLLO"));
        // Clicks the imageView2 view inside the row whose texts include the group name; that click
        // starts ContactGroupDetails, whose intent is read back on the next line.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "PROJECT APOLLO", R.id.imageView2);
        // Robolectric records started activities without launching them, so the intent taken from
        // the main screen is built and set up here by hand.
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The album list fills from a server call, so the album name is awaited before the page
        // goes back to the caller.
        StandIn.waitFor(() -> albumsShown(group).contains("Apollo launch"));
        return group;
    }

    /**
     * Looks through the fragments the activity's manager holds for the AlbumsFragment and returns
     * its view. A missing page throws AssertionError instead of returning null, so the test fails
     * with a plain message.
     */
    private static View albumsPage(ContactGroupDetails group) {
        for (Fragment f : group.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumsFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Albums page");
    }

    /**
     * Tests search this joined text with contains; they match "Apollo launch\n", with its line
     * break, so a name is not found as the start of a longer one.
     */
    private static String albumsShown(ContactGroupDetails group) {
        return StandIn.texts(albumsPage(group).findViewById(R.id.list_photo_albums));
    }

    /** The number of photos the Albums page shows for the album. */
    private static String photoCount(ContactGroupDetails group, String name) {
        // The row is built from the adapter rather than taken from the list's children, so it
        // works whether or not the row has been laid out on screen.
        ListView list = albumsPage(group).findViewById(R.id.list_photo_albums);
        View row = list.getAdapter().getView(albumRow(group, name), null, list);
        // textView19 holds the count as text, so callers compare it with a string such as "1" or
        // String.valueOf of a size.
        return ((TextView) row.findViewById(R.id.textView19)).getText().toString();
    }

    /**
     * Scans adapter positions from 0 and returns the first whose texts contain the name; with two
     * albums sharing that text, the earlier row is returned.
     */
    private static int albumRow(ContactGroupDetails group, String name) {
        ListView list = albumsPage(group).findViewById(R.id.list_photo_albums);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StandIn.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not on the Albums page");
    }

    /** Taps the album row that shows the name; returns the album's grid. */
    private static SampleGridViewActivity openAlbum(ContactGroupDetails group, String name) throws Exception {
        // The album row is clicked through performItemClick with its row index as both position
        // and id, as a tap on the list would deliver them.
        ListView list = albumsPage(group).findViewById(R.id.list_photo_albums);
        int row = albumRow(group, name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Only create is run at first, so the adapter that onCreate set up can be kept before
        // start, postCreate, resume and visible run.
        ActivityController<SampleGridViewActivity> opening = Robolectric.buildActivity(SampleGridViewActivity.class, shadowOf(group).getNextStartedActivity()).create();
        SampleGridViewActivity grid = opening.get();
        // The grid is built again once the server's answer is in.
        Object cached = gridOf(grid).getAdapter();
        opening.start().postCreate(null).resume().visible();
        // The adapters are compared by identity: the wait ends when the grid holds an adapter
        // object other than the one kept before the later lifecycle steps.
        StandIn.waitFor(() -> gridOf(grid).getAdapter() != cached);
        return grid;
    }

    private static GridView gridOf(SampleGridViewActivity grid) {
        return grid.findViewById(R.id.gridview);
    }

    /** A small photo made on the phone, in its Pictures folder. */
    private static File photo(String name, int rgb) throws Exception {
        // The public Pictures folder is where the picker finds photos; mkdirs makes it when
        // absent, and its false result for an existing folder is ignored.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // A 40 by 30 image with every pixel set to rgb, so each file is one flat colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(folder, name);
        // Written as PNG whatever the name says; the returned File lets tests compare its length
        // with the file_size the server records.
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The picker the app started: ticks the photos named, taps Done; returns what it hands back. */
    private static Intent pick(Intent started, String... names) {
        // Builds and sets up the picker from the intent the app started, since Robolectric does
        // not launch it.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        // The picker's list is found as the first ListView of its view tree, searched depth first.
        ListView list = firstOf(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String name : names) {
                // A row is ticked only when its adapter item equals one of the names exactly, so
                // the items must be bare file names such as "dinner-1.png"; rows are ticked in
                // list order, not in the order of names.
                if (name.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        // The first Button of the tree acts as Done; its click sets the activity's result, which
        // getResultIntent reads back.
        firstOf(picker.getWindow().getDecorView(), Button.class).performClick();
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, and children
     * from first to last, so the first match in layout order wins. Returns null when the tree has
     * no view of that type.
     */
    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void grantCameraAndStorage() {
        // Grants CAMERA and READ_EXTERNAL_STORAGE on the shadow application, so the app's
        // permission checks pass before it opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The first groupPage call fills the Albums page while the server still answers; the second
     * visit must still show the album after the server has stopped.
     */
    @Test
    public void albumsStayWhenTheServerCannotBeReached() throws Exception {
        groupPage();
        // From here every request the app makes to the server fails.
        StandIn.server.stop();
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "PROJECT APOLLO", R.id.imageView2);
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The condition is the reverse of what is expected, so the wait runs its whole length and
        // gives the failed call time to empty the list; the assertion then finds the album still
        // listed.
        StandIn.waitFor(() -> !albumsShown(group).contains("Apollo launch"));
        assertTrue(albumsShown(group).contains("Apollo launch"));
    }

    /**
     * Checks the server's albums first, so a failure there points at the data rather than at the
     * screen.
     */
    @Test
    public void albumsPageListsTheGroupsAlbums() throws Exception {
        ContactGroupDetails group = groupPage();
        JsonObject served = servedAlbums();
        assertEquals(1, served.getAsJsonArray("gallerys").size());
        assertEquals("Apollo launch", served.getAsJsonArray("gallerys").get(0).getAsJsonObject().get("gallery_name").getAsString());
        String shown = albumsShown(group);
        assertTrue(shown, shown.contains("Apollo launch\n"));
        // The creator line uses the creator's full name from the server data.
        assertTrue(shown, shown.contains("Created By Anna Berg"));
        // The pictures array holds the whole group's photos; with one album its size equals that
        // album's count, for example 2 pictures giving "2".
        assertEquals(String.valueOf(served.getAsJsonArray("pictures").size()), photoCount(group, "Apollo launch"));
    }

    /**
     * Two PNG files in the Pictures folder are picked from the Albums page, named in a second
     * window, and must reach the server whole and in pick order.
     */
    @Test
    public void anAlbumIsCreatedFromTwoPickedPhotos() throws Exception {
        File red = photo("dinner-1.png", 0xC62828);
        File blue = photo("dinner-2.png", 0x1565C0);
        grantCameraAndStorage();
        ContactGroupDetails group = groupPage();
        // The fab of the Albums page starts the photo picker for a result.
        albumsPage(group).findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(group).getNextStartedActivityForResult().intent;
        // receiveResult finds the request code of that started intent and hands RESULT_OK and the
        // picker's result to the group page, as a real return from the picker would.
        shadowOf(group).receiveResult(picker, Activity.RESULT_OK, pick(picker, "dinner-1.png", "dinner-2.png"));

        // Handling the picked photos starts the naming window, built here from the next started
        // intent.
        AlbumsNewWindow naming = Robolectric.buildActivity(AlbumsNewWindow.class, shadowOf(group).getNextStartedActivity()).setup().get();
        ((EditText) naming.findViewById(R.id.albumNameText)).setText("Team dinner");
        // The done item of the naming window's menu submits the name; the list is then polled
        // until the new album shows.
        shadowOf(naming).clickMenuItem(R.id.done);
        StandIn.waitFor(() -> albumsShown(group).contains("Team dinner"));

        assertTrue(albumsShown(group), albumsShown(group).contains("Team dinner"));
        JsonObject served = servedAlbums();
        // The new album comes second in gallerys, after the existing one, which the index 1 below
        // relies on.
        assertEquals(2, served.getAsJsonArray("gallerys").size());
        String albumId = served.getAsJsonArray("gallerys").get(1).getAsJsonObject().get("_id").getAsString();
        List<Long> sizes = new ArrayList<>();
        // Keeps the file_size of each picture of the new album in server order; comparing them
        // with the two files' lengths in pick order checks both that each photo arrived whole and
        // that their order was kept.
        for (JsonElement p : served.getAsJsonArray("pictures")) {
            if (p.getAsJsonObject().get("gallery_id").getAsString().equals(albumId)) {
                sizes.add(Long.parseLong(p.getAsJsonObject().get("file_size").getAsString()));
            }
        }
        assertEquals(List.of(red.length(), blue.length()), sizes);
        // The others hear of it, and the chat list tells of it.
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("[add a album]"));
        assertTrue(StandIn.server.pubnubMessages.toString(), StandIn.server.pubnubMessages.toString().contains("[add a album]"));
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.listchat)).contains("You've shared an album"));
        assertTrue(StandIn.texts(main.findViewById(R.id.listchat)).contains("You've shared an album"));
    }

    /**
     * The same album creation, started from the chat's attach menu instead of the Albums page;
     * results go back through the chat's controller.
     */
    @Test
    public void anAlbumIsCreatedFromTheChatsAttachMenu() throws Exception {
        photo("pier-1.png", 0x2E7D32);
        photo("pier-2.png", 0xFFA000);
        // Only storage read is granted here, unlike grantCameraAndStorage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        // The controller is kept because StandIn.returnResult takes it to hand results to this
        // chat.
        org.robolectric.android.controller.ActivityController<ChatWindow> controller = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup();
        ChatWindow chat = controller.get();
        chat.btn_add.performClick();
        // Position 5 of the attach grid starts album creation; the other positions 0 to 4 are used
        // in ChatWindowTest for camera, photos, video, location and voice.
        chat.gridViewMenu.performItemClick(null, 5, 5);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        StandIn.returnResult(controller, picker, pick(picker, "pier-1.png", "pier-2.png"));
        // The naming window is started only once the picked result has been handled, so a
        // started-for-result activity is peeked for without being taken.
        StandIn.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);

        Intent naming = shadowOf(chat).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<AlbumsNewWindow> window = Robolectric.buildActivity(AlbumsNewWindow.class, naming);
        // The calling activity is set before setup, so the naming window sees the chat as its
        // caller from creation on, as a window started for a result would.
        shadowOf(window.get()).setCallingActivity(chat.getComponentName());
        window.setup();
        ((EditText) window.get().findViewById(R.id.albumNameText)).setText("Pier walk");
        shadowOf(window.get()).clickMenuItem(R.id.done);
        // Hands the naming window's result to the chat through its controller, as the album
        // creation goes on from the chat.
        StandIn.returnResult(controller, naming, shadowOf(window.get()).getResultIntent());

        // A published message holding the album name is awaited before the server is read.
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("Pier walk"));
        JsonObject served = servedAlbums();
        assertEquals("Pier walk", served.getAsJsonArray("gallerys").get(1).getAsJsonObject().get("gallery_name").getAsString());
        String albumId = served.getAsJsonArray("gallerys").get(1).getAsJsonObject().get("_id").getAsString();
        List<Long> sizes = new ArrayList<>();
        for (JsonElement p : served.getAsJsonArray("pictures")) {
            if (p.getAsJsonObject().get("gallery_id").getAsString().equals(albumId)) {
                sizes.add(Long.parseLong(p.getAsJsonObject().get("file_size").getAsString()));
            }
        }
        // ChatService sends the pictures as it prepares them for upload (scaled JPEGs).
        assertEquals(2, sizes.size());
        // The prepared JPEG sizes cannot be matched with the PNG files here, so each is only
        // checked to be above zero.
        assertTrue(sizes.toString(), sizes.get(0) > 0 && sizes.get(1) > 0);
        // The chat list tells of it, and the open chat shows the album's row.
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("Pier walk"));
        assertTrue(StandIn.texts(chat.mLay_chat).contains("Pier walk"));
        assertTrue(StandIn.texts(main.findViewById(R.id.listchat)).contains("You've shared an album"));
    }

    /**
     * The album grid is expected to show what the server holds now, not what was listed when the
     * group page opened.
     */
    @Test
    public void openingAnAlbumShowsThePhotosTheServerHolds() throws Exception {
        ContactGroupDetails group = groupPage();
        // Meanwhile Ben takes the first photo out of the album on his phone.
        served("/gallery/deletepictures", "company_id=1001&user_id=u1002&gallery_id=a1&group_id=g5&pictures=" + java.net.URLEncoder.encode("[{\"_id\":\"p1\"}]", "UTF-8"));

        SampleGridViewActivity grid = openAlbum(group, "Apollo launch");
        // The grid may be rebuilt more than once, so the count of 1 itself is awaited.
        StandIn.waitFor(() -> gridOf(grid).getAdapter().getCount() == 1);
        assertEquals(servedPictures().size(), gridOf(grid).getAdapter().getCount());
        // The title is the album name followed by the photo count in parentheses: one photo left
        // gives "Apollo launch(1)".
        assertEquals("Apollo launch(1)", grid.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPhotoOpensFullScreenAmongTheAlbumsPhotos() throws Exception {
        grantCameraAndStorage();
        SampleGridViewActivity grid = openAlbum(groupPage(), "Apollo launch");
        GridView tiles = gridOf(grid);
        // Both photos the album starts with.
        assertEquals(2, tiles.getAdapter().getCount());
        // Newest first: the second tile is the album's first photo.
        tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.imgQueue).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        // File_path carries the photo's URL, which must be the server's first picture.
        assertEquals(servedPictures().get(0), opened.getStringExtra("File_path"));

        PreviewImage preview = Robolectric.buildActivity(PreviewImage.class, opened).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The preview pages through both photos and opens at page 0, the photo tapped, so the
        // pager runs oldest first while the grid runs newest first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aPickedPhotoIsDeletedFromTheAlbum() throws Exception {
        ContactGroupDetails group = groupPage();
        SampleGridViewActivity grid = openAlbum(group, "Apollo launch");
        // delete_photos puts the grid into selection mode, so the item click below marks the tile,
        // which the selected state of imgQueueMultiSelected shows.
        shadowOf(grid).clickMenuItem(R.id.delete_photos);
        GridView tiles = gridOf(grid);
        // Position 0 is the newest photo; deleting it leaves the album's first one,
        // album-apollo-1.png, which the check below expects.
        View newest = tiles.getAdapter().getView(0, null, tiles);
        tiles.performItemClick(newest, 0, 0);
        assertTrue(newest.findViewById(R.id.imgQueueMultiSelected).isSelected());
        shadowOf(grid).clickMenuItem(R.id.done);

        // The grid drops the tile at once after done, without waiting for the server.
        assertEquals(1, gridOf(grid).getAdapter().getCount());
        // The update announcement is awaited before the server is read, so the delete has been
        // stored there.
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("[update a album]"));
        List<String> left = servedPictures();
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).endsWith("/files/album-apollo-1.png"));
        assertEquals("1", photoCount(group, "Apollo launch"));
        // The album's cover is now its one photo left, as the server says.
        Album album = Database.getInstantce().getAlbumDataSource().getAlbums("g5", 0).get(0);
        assertEquals(servedAlbums().getAsJsonArray("gallerys").get(0).getAsJsonObject().get("cover_image").getAsString(), album.getCover_image());
    }

    @Test
    public void anAlbumIsRenamed() throws Exception {
        ContactGroupDetails group = groupPage();
        SampleGridViewActivity grid = openAlbum(group, "Apollo launch");
        shadowOf(grid).clickMenuItem(R.id.rename_album);
        // The rename prompt is the latest dialog; the first EditText of its tree takes the new
        // name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = firstOf(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("Apollo 11");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is polled by its start, since the photo count follows the name: "Apollo 11(2)"
        // with the album's two photos.
        StandIn.waitFor(() -> grid.getSupportActionBar().getTitle().toString().startsWith("Apollo 11"));

        assertEquals("Apollo 11(2)", grid.getSupportActionBar().getTitle().toString());
        assertTrue(albumsShown(group), albumsShown(group).contains("Apollo 11\n"));
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("[update a album]"));
        assertEquals("Apollo 11", servedAlbums().getAsJsonArray("gallerys").get(0).getAsJsonObject().get("gallery_name").getAsString());
    }

    @Test
    public void anAlbumIsDeleted() throws Exception {
        ContactGroupDetails group = groupPage();
        SampleGridViewActivity grid = openAlbum(group, "Apollo launch");
        // delete_album finishes the grid and takes the row off the Albums page straight away; the
        // next two checks read them without waiting.
        shadowOf(grid).clickMenuItem(R.id.delete_album);

        assertTrue(grid.isFinishing());
        assertFalse(albumsShown(group), albumsShown(group).contains("Apollo launch"));
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("[delete a album]"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("[delete a album]"));
        // JsonArray equality compares elements, so an empty array matches only when the server has
        // no album left in the group.
        assertEquals(new JsonArray(), servedAlbums().getAsJsonArray("gallerys"));
    }

    @Test
    public void aPickedPhotoIsAddedToTheAlbum() throws Exception {
        File green = photo("launch-pad.png", 0x2E7D32);
        SampleGridViewActivity grid = openAlbum(groupPage(), "Apollo launch");
        // add_photos starts the picker for a result, which receiveResult then answers with the
        // picked file.
        shadowOf(grid).clickMenuItem(R.id.add_photos);
        Intent picker = shadowOf(grid).getNextStartedActivityForResult().intent;
        shadowOf(grid).receiveResult(picker, Activity.RESULT_OK, pick(picker, "launch-pad.png"));

        // Two photos plus the picked one make three, and the title follows as "Apollo launch(3)".
        StandIn.waitFor(() -> gridOf(grid).getAdapter().getCount() == 3);
        assertEquals("Apollo launch(3)", grid.getSupportActionBar().getTitle().toString());
        List<String> served = servedPictures();
        assertEquals(3, served.size());
        // The new picture is last in the server's list, at index 2, and is stored under its picked
        // file name.
        assertTrue(served.get(2), served.get(2).endsWith("/launch-pad.png"));
        // The server keeps file_size as a string, so the PNG's length is turned into one to
        // compare.
        assertEquals(String.valueOf(green.length()), servedAlbums().getAsJsonArray("pictures").get(2).getAsJsonObject().get("file_size").getAsString());
        StandIn.waitFor(() -> StandIn.server.pubnubMessages.toString().contains("[update a album]"));
        assertTrue(StandIn.server.pubnubMessages.toString().contains("[update a album]"));
    }

    /**
     * The chat's drawer items open the group's Albums tab and a grid of every photo sent in the
     * chat.
     */
    @Test
    public void chatDrawerOpensTheGroupsAlbumsAndItsPhotos() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A known history message is awaited so the chat has loaded before its drawer items are
        // used.
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("The mockups are ready for review"));

        chat.frame_albums.performClick();
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> albumsShown(group).contains("Apollo launch"));
        // frame_albums opens the group page on the tab at index 1 of its viewPager, the Albums
        // tab.
        assertEquals(1, ((ViewPager) group.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(albumsShown(group).contains("Apollo launch"));

        chat.frame_photos.performClick();
        SampleGridViewActivity photos = Robolectric.buildActivity(SampleGridViewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // frame_photos opens the grid titled with the group name and the number of chat photos:
        // "PROJECT APOLLO(2)".
        assertEquals("PROJECT APOLLO(2)", photos.getSupportActionBar().getTitle().toString());
        GridView tiles = gridOf(photos);
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.imgQueue).performClick();
        String shown = shadowOf(photos).getNextStartedActivity().getStringExtra("File_path");
        String served = null;
        // GET of the group's chat rows as u1001, since the form is null; the loop keeps the last
        // row with a non-empty image, which must be the photo the grid shows first.
        for (JsonElement c : served("/getchats/1001/g5/0000-00-00%2000:00:00/u1001", null).getAsJsonObject().getAsJsonArray("data")) {
            if (!c.getAsJsonObject().get("image").getAsString().isEmpty()) {
                served = c.getAsJsonObject().get("image").getAsString();
            }
        }
        assertEquals(served, shown);
    }
}
