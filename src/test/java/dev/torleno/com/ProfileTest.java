/*
 * Robolectric tests of the profile edit screen, reached from the user's own contact card.
 * openEditFromTheOwnCard signs in, waits until user u1001 has three contact types stored locally,
 * opens the own card from the Contacts tab, picks Edit profile, and pauses the card so it stays
 * behind the edit screen. Each test then works on edit and reads card or the Database to see what
 * was saved. The pick helper chooses list entries by their text, and loaded reads the bitmap that
 * Glide put into an image view.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import dev.torleno.model.Database;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private MainActivity main;
    /**
     * Kept as a controller rather than an activity, so a test can resume the card after editing
     * and read its refreshed views.
     */
    private ActivityController<ContactDetails> card;
    private ProfileEditWindow edit;

    /** Own header in the Contacts tab, the own card, then its Edit profile entry. */
    @Before
    public void openEditFromTheOwnCard() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        // Three is the seeded number of contact rows for u1001;
        // emptyNameIsRefusedAndAnEmptyPhoneRowIsSkipped expects the same count after its save.
        StandIn.waitFor(() -> Database.getInstantce().getContactTypeDataSource().getContactTypeByUserId("u1001", "").size() == 3);
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "Sales Manager", R.id.profileImage);
        card = Robolectric.buildActivity(ContactDetails.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(card.get()).clickMenuItem(R.id.action_edit);
        // The card is paused before the edit screen is built, as it is when another screen covers
        // it; the first test resumes it later.
        card.pause();
        edit = Robolectric.buildActivity(ProfileEditWindow.class, shadowOf(card.get()).getNextStartedActivity()).setup().get();
    }

    private static void pick(ListView list, String item) {
        // Compares each adapter item's toString with `item` and clicks the first equal one through
        // performItemClick, passing a freshly built view and i as both position and id; no match
        // fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    @Test
    public void editedNameTitlePhoneAndEmailShowOnTheCardAndInTheContactsTab() throws Exception {
        assertEquals("Edit profile", edit.getSupportActionBar().getTitle().toString());
        assertEquals("Anna Berg", edit.nameInput.getText().toString());
        edit.nameInput.setText("Anna Lind");
        edit.titleInput.setText("Head of Sales");
        // imgAddPhone appends a row at the end of mLayEditPhone, so the last child is the new one;
        // its customList opens the type dialog, where WORK is picked.
        edit.imgAddPhone.performClick();
        View added = edit.mLayEditPhone.getChildAt(edit.mLayEditPhone.getChildCount() - 1);
        added.findViewById(R.id.customList).performClick();
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "WORK");
        ((EditText) added.findViewById(R.id.phone)).setText("+46 8 555 0199");
        ((EditText) edit.mLayEditEmail.getChildAt(0).findViewById(R.id.email)).setText("anna.lind@torleno.example");
        shadowOf(edit).clickMenuItem(R.id.done);
        // isFinishing shows that done passed validation and closed the screen.
        assertTrue(edit.isFinishing());

        // Resuming the card is what makes it show the saved name, title and rows.
        card.resume();
        assertEquals("Anna Lind", ((TextView) card.get().findViewById(R.id.profileName)).getText().toString());
        assertEquals("Head of Sales", ((TextView) card.get().findViewById(R.id.profileTitle)).getText().toString());
        String rows = StandIn.texts(card.get().findViewById(R.id.list_profile_detail));
        // The new WORK number and the seeded MOBILE one both show, so saving adds phones rather
        // than replacing them; the edited email replaces the old one, and the SKYPE row is kept.
        assertTrue(rows, rows.contains("+46 8 555 0199\nWORK") && rows.contains("+46 70 111 2233\nMOBILE"));
        assertTrue(rows, rows.contains("anna.lind@torleno.example") && !rows.contains("anna@torleno.example"));
        assertTrue(rows, rows.contains("anna.berg.torleno\nSKYPE"));
        // The Contacts tab updates on its own schedule, so the test waits for the new name there
        // before checking name and title together.
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("Anna Lind"));
        String contacts = StandIn.texts(main.findViewById(R.id.list_users));
        assertTrue(contacts, contacts.contains("Anna Lind\nHead of Sales"));
    }

    /** The bitmap a Glide load put in the view, or null while it shows its placeholder. */
    private static Bitmap loaded(ImageView view) {
        // During a crossfade the view holds a TransitionDrawable whose layer 1 is the loaded
        // image. Any drawable other than a GlideBitmapDrawable counts as not loaded and yields
        // null.
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
    }

    /** The card left open behind the edit shows the picked photo: a 2:1 picture, unlike any seeded one. */
    @Test
    public void pickedPhotoBecomesTheProfilePhotoOnTheCard() throws Exception {
        // A 12 by 6 PNG is written to the public Pictures directory so the photo picker lists it
        // as me.png; its 2:1 shape tells it apart from the seeded photos.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.newPhoto.performClick();
        // The picker is started for a result. Its intent is kept to build PhotoPickerActivity and
        // later to hand the result back through receiveResult.
        Intent pickerIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        // The picker's content is reached by child index: child 1 is the list where me.png is
        // picked, and child 0 is clicked afterwards to finish the choice.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        pick((ListView) layout.getChildAt(1), "me.png");
        layout.getChildAt(0).performClick();
        shadowOf(edit).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The stored profile image becomes the file URI of the picked photo.
        assertEquals(Uri.fromFile(photo).toString(), Database.getInstantce().getUsersDataSource().getUserId("u1001").getProfileImage());
        ImageView cardPhoto = card.get().findViewById(R.id.profileImage);
        // Width equal to twice the height, as with 12 and 6, holds only for the picked picture, so
        // the wait ends once Glide has loaded it into the card.
        StandIn.waitFor(() -> loaded(cardPhoto) != null && loaded(cardPhoto).getWidth() == 2 * loaded(cardPhoto).getHeight());
        assertEquals(2 * loaded(cardPhoto).getHeight(), loaded(cardPhoto).getWidth());
    }

    @Test
    public void emptyNameIsRefusedAndAnEmptyPhoneRowIsSkipped() throws Exception {
        // A name of only a space is refused: a toast appears, the screen stays open, and the
        // stored first name is unchanged.
        edit.nameInput.setText(" ");
        shadowOf(edit).clickMenuItem(R.id.done);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Anna", Database.getInstantce().getUsersDataSource().getUserId("u1001").getFirstname());

        edit.nameInput.setText("Anna Berg");
        // The added phone row is left empty and is skipped on save, so u1001 still has the three
        // seeded contact types.
        edit.imgAddPhone.performClick();
        shadowOf(edit).clickMenuItem(R.id.done);
        assertTrue(edit.isFinishing());
        assertEquals(3, Database.getInstantce().getContactTypeDataSource().getContactTypeByUserId("u1001", "").size());
    }
}
