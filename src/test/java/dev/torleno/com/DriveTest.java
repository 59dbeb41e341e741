/*
 * Tests of the Drive tab: searching files, listing a sender's files, downloading a file to open
 * it, opening an image preview, and closing the progress dialog when a download fails. Setup signs
 * in, opens the PROJECT APOLLO chat window, waits until its files show in the recent list, and
 * then switches the pager to page 4. rowButton finds a row's open button among the direct children
 * of a list and throws with the list's whole text when no row matches.
 */
package dev.torleno.com;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    /**
     * Main screen rebuilt before each test; the tests read its views and the intents it records.
     */
    private MainActivity main;

    /** Anna opens Project Apollo, so its files reach the phone, then the Drive tab. */
    @Before
    public void openTheDriveTab() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "PROJECT APOLLO", R.id.layout_main_chat_list);
        // The chat window is built only so the group's files reach the phone; its controller is
        // not kept.
        Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_recent_file)).contains("Project plan"));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
    }

    /** The first row under root that shows text; its open button. */
    private static View rowButton(View root, String text) {
        // Only direct children are checked, so root must be the list itself, with rows laid out as
        // its children.
        ViewGroup list = (ViewGroup) root;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(R.id.imageView2);
            }
        }
        throw new AssertionError(text + " is not in " + StandIn.texts(root));
    }

    @Test
    public void searchListsMatchingFilesAndAVideoPlays() throws Exception {
        shadowOf(main).clickMenuItem(R.id.search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DriveSearchContact.class.getName(), intent.getComponent().getClassName());
        DriveSearchContact search = Robolectric.buildActivity(DriveSearchContact.class, intent).setup().get();
        // The same results view is read after each query, and filtering is synchronous since no
        // wait follows setText.
        View results = search.findViewById(R.id.list_recent_file);

        ((EditText) search.findViewById(R.id.editText)).setText("plan");
        assertTrue(StandIn.texts(results).contains("Project plan"));
        assertFalse(StandIn.texts(results).contains("Site visit"));

        ((EditText) search.findViewById(R.id.editText)).setText("visit");
        assertFalse(StandIn.texts(results).contains("Project plan"));
        rowButton(results, "Site visit").performClick();
        Intent video = shadowOf(search).getNextStartedActivity();
        assertEquals(DriveVideo.class.getName(), video.getComponent().getClassName());
        // File_path is the server address of the video file, and File_title adds the .mp4
        // extension to the row's name.
        assertEquals("http://127.0.0.1:18089/files/site-visit.mp4", video.getStringExtra("File_path"));
        assertEquals("Site visit.mp4", video.getStringExtra("File_title"));
    }

    @Test
    public void senderRowListsTheGroupsFiles() throws Exception {
        View senders = main.findViewById(R.id.list_sender_file);
        // A sender row's texts come joined by newlines: the group name, its file count and the "3
        // files" label.
        assertTrue(StandIn.texts(senders), StandIn.texts(senders).contains("PROJECT APOLLO\n3\n3 files"));
        rowButton(senders, "PROJECT APOLLO").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DriveSenderDetails details = Robolectric.buildActivity(DriveSenderDetails.class, intent).setup().get();
        assertEquals("PROJECT APOLLO", details.getSupportActionBar().getTitle().toString());
        String files = StandIn.texts(details.findViewById(R.id.list_sender_file_detail));
        // The three files are a document, an image and a video, all of this group.
        assertTrue(files, files.contains("Project plan") && files.contains("u1003.png") && files.contains("Site visit"));
    }

    @Test
    public void fileRowDownloadsAndOpensAndAThumbnailOpensItsPreview() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_recent_file, "Project plan", R.id.imageView2);
        // The download runs in the background, so the wait lasts until an activity has been
        // started.
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The opened file must match the server's source file byte for byte, so the URI points at
        // a complete local copy.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/project-plan.txt")), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
        // No progress dialog fragment may remain after a successful download.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog"));

        GridView thumbnails = main.findViewById(R.id.myGridDrive);
        // The first grid cell is the u1003.png thumbnail; its image button opens the preview.
        thumbnails.getAdapter().getView(0, null, thumbnails).findViewById(R.id.imageView2).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewImage.class.getName(), preview.getComponent().getClassName());
        assertEquals("u1003.png", preview.getStringExtra("File_title"));
    }

    @Test
    public void failedDownloadClosesItsProgressDialog() throws Exception {
        // The server is stopped before the tap so the download fails.
        StandIn.server.stop();
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_recent_file, "Project plan", R.id.imageView2);
        // The dialog opens first; the failure then closes it.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog") == null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog"));
        // A failed download opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
