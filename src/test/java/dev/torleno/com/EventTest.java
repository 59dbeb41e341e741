/*
 * Tests that create an event with a photo and an invitee, then open an existing event to answer it
 * and comment on it. Setup signs in as u1001 and waits for a known event in the messages list.
 * Results are checked on screen and also on the server, through StandIn.call with a path and a
 * form body or null, with replies parsed by Gson. inboxItem reads one user's message list and call
 * wraps StandIn.call for use inside waitFor conditions.
 */
package dev.torleno.com;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_messages)).contains("Team meeting"));
    }

    /**
     * Posts company_id and the user's id to getmessage and returns the first entry whose
     * cal_detail matches; throws when none does.
     */
    private static JsonObject inboxItem(String user, String detail) throws Exception {
        for (JsonElement e : new Gson().fromJson(StandIn.call("/message/getmessage", "company_id=1001&user_id=" + user), JsonArray.class)) {
            if (e.getAsJsonObject().get("cal_detail").getAsString().equals(detail)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(detail + " is not in the inbox of " + user);
    }

    @Test
    public void eventWithAPhotoForAColleagueReachesTheStandInAndTheCalendar() throws Exception {
        // The picture goes into the public Pictures folder so the photo picker lists it;
        // REPLACE_EXISTING lets a rerun overwrite an earlier copy.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picnic.png");
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/u1002.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(main).clickMenuItem(R.id.action_newmessage);
        MessagesSelectType type = Robolectric.buildActivity(MessagesSelectType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // nextrow4 is the row that leads to MessageEventAdd, as the next assertion checks.
        type.findViewById(R.id.nextrow4).performClick();
        Intent eventIntent = shadowOf(type).getNextStartedActivity();
        assertEquals(MessageEventAdd.class.getName(), eventIntent.getComponent().getClassName());
        MessageEventAdd add = Robolectric.buildActivity(MessageEventAdd.class, eventIntent).setup().get();
        ((EditText) add.findViewById(R.id.editText3)).setText("Company picnic");
        ((EditText) add.findViewById(R.id.eventType)).setText("Party");
        ((EditText) add.findViewById(R.id.eventWhere)).setText("City park");
        ((EditText) add.findViewById(R.id.eventDescription)).setText("Bring a hat");

        add.findViewById(R.id.BtnTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog before its positive button confirms it, giving the 12:30
        // checked later.
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The photo picker lists the phone's pictures; picnic.png is ticked and Done tapped.
        add.findViewById(R.id.eventImage).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker's views are reached by child index: child 1 is the photo list and child 0 the
        // Done control, so this depends on the library's layout order.
        ViewGroup pickerLayout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) pickerLayout.getChildAt(1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        pickerLayout.getChildAt(0).performClick();
        // Feeds the picker's result back to the event screen, as the system would on return.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The grid's invite tile opens SelectContact, where Ben is picked.
        StandIn.invite(add, "Ben Carter");
        GridView grid = add.findViewById(R.id.GridUserSelect);
        // One invitee leaves two cells in the grid.
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(add).clickMenuItem(R.id.action_send);
        StandIn.waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
        // Sending finishes both the event screen and the type selection screen under it.
        assertTrue(type.isFinishing());
        String calendar = StandIn.texts(main.findViewById(R.id.list_calendar));
        // A calendar row shows the title, the type upper-cased, the description and the start
        // time.
        assertTrue(calendar, calendar.contains("Company picnic\nPARTY\nBring a hat\n12:30"));

        // Ben's inbox on the stand-in holds the event, its times and its photo as picked.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject event = inboxItem("u1002", "Company picnic");
        assertEquals("E", event.get("cal_type").getAsString());
        assertEquals(today + " 12:30:00", event.get("cal_date").getAsString());
        assertEquals(today + " 23:55:00", event.get("cal_date_to").getAsString());
        assertEquals("City park", event.get("cal_where").getAsString());
        assertEquals("64", event.get("height").getAsString());
        // The stored photo URL is fetched and must match the picked file byte for byte.
        try (InputStream in = new URL(event.get("cal_photo").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void openedEventShowsAnswersTakesGoingAndAComment() throws Exception {
        // Dan (Sales) answers "not going" on his phone.
        StandIn.call("/message/saveevent", "company_id=1001&cal_id=m2&user_id=u1004&type=N");

        // Clicks every day cell whose ListDate2 reads "18" to show that day's events.
        ViewGroup days = main.findViewById(R.id.row_calendar);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i).findViewById(R.id.ListDate2)).getText().toString().equals("18")) {
                days.getChildAt(i).findViewById(R.id.tr_calendar).performClick();
            }
        }
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_calendar)).contains("Team meeting"));
        ListView list = main.findViewById(R.id.list_calendar);
        // The first row of the day's list opens MessageEventComment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.event_calendar_row).performClick();
        MessageEventComment event = Robolectric.buildActivity(MessageEventComment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Team meeting", ((TextView) event.findViewById(R.id.title)).getText().toString());
        assertEquals("Weekly sync", ((TextView) event.findViewById(R.id.event_description)).getText().toString());
        // Answer counts arrive after the screen opens, so the first count is waited for before the
        // others are read.
        StandIn.waitFor(() -> ((TextView) event.findViewById(R.id.textView2)).getText().toString().equals("1 NOT GOING"));
        assertEquals("1 NO RESPONSE", ((TextView) event.findViewById(R.id.textView3)).getText().toString());

        // Tapping Going moves u1001 from no response to going, as the counts below show.
        event.findViewById(R.id.Going).performClick();
        ((EditText) event.findViewById(R.id.comment)).setText("Count me in");
        // ListDate sends the typed comment, which then shows in the comment rows.
        event.findViewById(R.id.ListDate).performClick();
        assertEquals("1 GOING", ((TextView) event.findViewById(R.id.textView)).getText().toString());
        assertEquals("0 NO RESPONSE", ((TextView) event.findViewById(R.id.textView3)).getText().toString());
        assertTrue(StandIn.texts(event.findViewById(R.id.row_comment)).contains("Count me in"));

        String answers = "/message/getcompleteofcalid/company_id/1001/cal_id/m2";
        // Waits until the server holds both u1001's answer and the comment.
        StandIn.waitFor(() -> call(answers).contains("\"u1001\"") && call("/message/getcommentofcalid/company_id/1001/cal_id/m2").contains("Count me in"));
        JsonArray stored = new Gson().fromJson(call(answers), JsonArray.class);
        // Two answers: u1001 said Y and u1004 said N.
        assertEquals(2, stored.size());
        for (JsonElement answer : stored) {
            String user = answer.getAsJsonObject().get("user_id").getAsString();
            assertEquals(user.equals("u1001") ? "Y" : "N", answer.getAsJsonObject().get("type").getAsString());
        }
        assertTrue(call("/message/getcommentofcalid/company_id/1001/cal_id/m2").contains("Count me in"));
    }

    /**
     * Turns any exception into an AssertionError so the method needs no throws clause and can be
     * used inside waitFor conditions.
     */
    private static String call(String path) {
        try {
            return StandIn.call(path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
