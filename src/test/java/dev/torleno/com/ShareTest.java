/*
 * Robolectric test of the share path: an ACTION_SEND with text and a PNG must resolve to
 * MainActivity. MainActivity then asks SelectContact for a recipient, and once one is picked the
 * text and picture show in that chat. The picture the backend serves must match the shared file
 * byte for byte. photoIn finds the picture row and returns null until it has loaded, so it serves
 * both as the wait condition and as the lookup.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import dev.torleno.model.Chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The signed-in screen whose chat list is checked at the end; the share itself goes to a
     * second MainActivity built from the share intent.
     */
    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
    }

    @Test
    public void sharedTextAndPictureReachTheChosenChat() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whiteboard.png");
        // A 40 by 30 image; the width is checked against the chat row later.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, "Notes from the meeting");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        // Another app shares: the platform starts the activity whose filter takes it.
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        // Built with the share intent, as the platform would start it.
        MainActivity receiver = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        // On receiving the share, the activity must start SelectContact for a result.
        ShadowActivity.IntentForResult pick = shadowOf(receiver).getNextStartedActivityForResult();
        assertEquals(SelectContact.class.getName(), pick.intent.getComponent().getClassName());
        SelectContact select = Robolectric.buildActivity(SelectContact.class, pick.intent).setup().get();
        StandIn.pickInSelectContact(select, "Ben Carter");
        // Robolectric does not route results, so the intent SelectContact set on Done is handed
        // back by hand.
        shadowOf(receiver).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "Ben Carter", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The upload answers on other threads, so the test waits until the picture row exists.
        StandIn.waitFor(() -> photoIn(chat) != null);
        assertTrue(StandIn.texts(chat.mLay_chat).contains("Notes from the meeting"));
        Chat photo = photoIn(chat);
        assertNotNull(photo);
        assertEquals(40, photo.getWidth());
        try (InputStream served = new URL(photo.getImage()).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }

    /** The chat's own picture row, once it is there. */
    private static Chat photoIn(ChatWindow chat) {
        // Returns the first match in list order.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount(); i++) {
            Chat row = (Chat) chat.mLay_chat.getAdapter().getItem(i);
            // Rows with no image, or from any other user id, are skipped.
            if (row.getImage() != null && !row.getImage().isEmpty() && "u1001".equals(row.getUserId())) {
                return row;
            }
        }
        return null;
    }
}
