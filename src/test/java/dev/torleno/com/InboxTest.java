/*
 * Robolectric tests for the inbox tab of the main screen and the screens it opens. These include
 * composing a task, alert or reminder for a colleague, choosing recipients in SelectContact,
 * commenting on an item and ticking it done. Each test begins signed in on the main screen, and
 * the inbox list already shows the seeded task. A test walks from screen to screen by taking the
 * intent the last activity started from its shadow and building the next activity from it, in the
 * order a user would open them. Results are checked in the list text from StandIn.texts or in the
 * inbox JSON from /message/getmessage, and StandIn.waitFor guards checks on values that arrive
 * after the app's background calls.
 */
package dev.torleno.com;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner provides the Android framework on the JVM, so activities can be built,
 * clicked and finished without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * The main screen of the signed-in user is replaced before every test, so no test sees another
     * test's screen.
     */
    private MainActivity main;

    /**
     * Waiting for the seeded task's text means each test starts with the inbox list already
     * loaded.
     */
    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_messages)).contains("Send the Q4 report"));
    }

    /**
     * An item whose groups array is empty still has to appear in its writer's inbox.
     */
    @Test
    public void aNoteWithoutRecipientsIsListedForItsWriter() throws Exception {
        // The messages array is edited in place, and the test expects the app to load the changed
        // list.
        JsonArray messages = StandIn.server.data.getAsJsonArray("messages");
        // The copy is made before the array is emptied, so the note outlives the removal loop; the
        // second seeded message serves as its template.
        JsonObject note = messages.get(1).getAsJsonObject().deepCopy();
        note.add("groups", new JsonArray());
        note.addProperty("cal_detail", "Bring the projector");
        // Removing index 0 until the size reaches 0 empties the array, leaving the note as the
        // only message.
        while (messages.size() > 0) {
            messages.remove(0);
        }
        messages.add(note);
        // A new phone opened after the edit loads its list from the changed data, not from the
        // list main already holds.
        MainActivity phone = StandIn.phoneOf("anna", "anna123", "PROJECT APOLLO");
        // Its recipients come back empty after the list shows it.
        StandIn.waitFor(() -> false);
        // StandIn.texts joins the texts in the list, so a substring check finds the note's text in
        // any row.
        assertTrue(StandIn.texts(phone.findViewById(R.id.list_messages)).contains("Bring the projector"));
    }

    /**
     * Covers the whole path from the inbox's new-message menu, through the type picker and the
     * recipient picker, to the item showing on the colleague's phone.
     */
    @Test
    public void taskForAColleagueReachesTheirInbox() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The menu click records the started intent on main's shadow, and the next line reads it
        // to build the type picker.
        shadowOf(main).clickMenuItem(R.id.action_newmessage);
        // setup() runs create, start and resume, so the screen's views and listeners exist before
        // they are clicked.
        MessagesSelectType type = Robolectric.buildActivity(MessagesSelectType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The assertion below checks that this row leads to the task compose screen.
        type.findViewById(R.id.nextrow3).performClick();
        Intent taskIntent = shadowOf(type).getNextStartedActivity();
        assertEquals(MessageTaskAdd.class.getName(), taskIntent.getComponent().getClassName());
        MessageTaskAdd task = Robolectric.buildActivity(MessageTaskAdd.class, taskIntent).setup().get();
        GridView recipients = task.findViewById(R.id.GridUserSelect);
        // getView(0, null, ...) inflates a fresh view for the first grid cell; clicking its image
        // opens the contact picker.
        recipients.getAdapter().getView(0, null, recipients).findViewById(R.id.imageView2).performClick();
        Intent pick = shadowOf(task).getNextStartedActivity();
        // The parent extra tells SelectContact which screen it is picking for.
        assertEquals("MessageTaskAdd", pick.getStringExtra("parent"));
        SelectContact select = Robolectric.buildActivity(SelectContact.class, pick).setup().get();
        StandIn.pickInSelectContact(select, "Ben Carter");
        assertTrue(select.isFinishing());
        // After one person is picked the grid holds 2 cells, which shows that the pick reached the
        // compose screen that is still open.
        assertEquals(2, recipients.getAdapter().getCount());
        ((EditText) task.findViewById(R.id.editText3)).setText("Book the venue");
        shadowOf(task).clickMenuItem(R.id.action_send);
        // The compose screen finishes only once sending is done, so waiting for it orders the send
        // before the colleague's phone is opened.
        StandIn.waitFor(task::isFinishing);

        // Ben's phone.
        MainActivity ben = StandIn.phoneOf("ben", "ben123", "Anna Berg");
        StandIn.waitFor(() -> StandIn.texts(ben.findViewById(R.id.list_messages)).contains("Book the venue"));
        // StandIn.texts separates texts with newlines, so the message text followed directly by
        // the sender's name shows they sit in the same row.
        assertTrue(StandIn.texts(ben.findViewById(R.id.list_messages)).contains("Book the venue\nAnna Berg"));
    }

    /**
     * A pause and resume of the picker between the pick and Done must not drop the person picked.
     */
    @Test
    public void recipientsPickedBeforeBrieflyLeavingThePickerAreKept() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(main).clickMenuItem(R.id.action_newmessage);
        MessagesSelectType type = Robolectric.buildActivity(MessagesSelectType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type.findViewById(R.id.nextrow3).performClick();
        MessageTaskAdd task = Robolectric.buildActivity(MessageTaskAdd.class, shadowOf(type).getNextStartedActivity()).setup().get();
        GridView recipients = task.findViewById(R.id.GridUserSelect);
        recipients.getAdapter().getView(0, null, recipients).findViewById(R.id.imageView2).performClick();
        // The controller is kept rather than only the activity, so the same picker can be paused
        // and resumed below.
        org.robolectric.android.controller.ActivityController<SelectContact> picker = Robolectric.buildActivity(SelectContact.class, shadowOf(task).getNextStartedActivity()).setup();
        android.widget.ListView list = picker.get().findViewById(R.id.list_contacts_all);
        // Rows are clicked only after the contact list has loaded.
        StandIn.waitFor(() -> StandIn.texts(list).contains("Ben Carter"));
        // Each row whose text contains the name is clicked, with position and id both set to its
        // index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(row).contains("Ben Carter")) {
                list.performItemClick(row, i, i);
            }
        }
        // The user looks at another app for a moment, comes back and taps Done.
        picker.pause().resume();
        // Done is pressed on the resumed picker, and the grid count of 2 shows the earlier pick
        // was kept.
        shadowOf(picker.get()).clickMenuItem(R.id.done);
        assertTrue(picker.get().isFinishing());
        assertEquals(2, recipients.getAdapter().getCount());
    }

    /**
     * A comment and the done tick made on a task must be shown again when its comments screen is
     * opened anew.
     */
    @Test
    public void taskCommentAndDoneAreSaved() throws Exception {
        // clickRow finds the inbox row holding the text and clicks that row's row_task view, which
        // starts the comments screen.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_messages, "Send the Q4 report", R.id.row_task);
        Intent intent = shadowOf(main).getNextStartedActivity();
        MessageTaskComment comments = Robolectric.buildActivity(MessageTaskComment.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.comment)).setText("On it");
        // Clicking ListDate posts the typed comment; the helper below checks that the comment
        // appears after this same click.
        comments.findViewById(R.id.ListDate).performClick();
        // The icon click ticks the task done.
        comments.findViewById(R.id.icon).performClick();
        StandIn.waitFor(() -> false);

        // A second screen built from the same intent has fresh views, so the comment and tick it
        // shows must come from saved data.
        MessageTaskComment reopened = Robolectric.buildActivity(MessageTaskComment.class, intent).setup().get();
        StandIn.waitFor(() -> StandIn.texts(reopened.findViewById(R.id.row_comment)).contains("On it"));
        assertTrue(StandIn.texts(reopened.findViewById(R.id.row_comment)).contains("On it"));
        // The icon's tag carries the state the reopened screen loaded, and "2" is the value this
        // test expects after the tick.
        assertEquals("2", reopened.findViewById(R.id.icon).getTag());
    }

    /**
     * Through the inbox's "new message" and the type picker (typeButton), the compose screen sends
     * text to Ben; the new inbox row (rowId) then opens its comments screen, where a comment is
     * posted. Returns the comments screen.
     */
    private android.app.Activity addForBenAndComment(int typeButton, String text, int rowId, String comment) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The compose screen is reached the same way as in the tests above; only the type row
        // differs per call.
        shadowOf(main).clickMenuItem(R.id.action_newmessage);
        MessagesSelectType type = Robolectric.buildActivity(MessagesSelectType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type.findViewById(typeButton).performClick();
        Intent addIntent = shadowOf(type).getNextStartedActivity();
        // The activity class is loaded by name from the intent, so one helper works for whichever
        // compose screen the type button opens; asSubclass fails fast if it is not an Activity.
        android.app.Activity add = (android.app.Activity) Robolectric.buildActivity(Class.forName(addIntent.getComponent().getClassName()).asSubclass(android.app.Activity.class), addIntent).setup().get();
        // invite picks the named colleague as a recipient on the compose screen.
        StandIn.invite(add, "Ben Carter");
        ((EditText) add.findViewById(R.id.editText3)).setText(text);
        shadowOf(add).clickMenuItem(R.id.action_send);
        StandIn.waitFor(add::isFinishing);
        // Sending also closes the type picker, so the user returns straight to the inbox.
        assertTrue(type.isFinishing());

        // rowId picks the view to click in the new row, so the row kind decides which comments
        // screen opens.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_messages, text, rowId);
        Intent commentIntent = shadowOf(main).getNextStartedActivity();
        // The comments screen class is also taken from the intent, because each row kind opens its
        // own screen.
        android.app.Activity comments = (android.app.Activity) Robolectric.buildActivity(Class.forName(commentIntent.getComponent().getClassName()).asSubclass(android.app.Activity.class), commentIntent).setup().get();
        ((EditText) comments.findViewById(R.id.comment)).setText(comment);
        comments.findViewById(R.id.ListDate).performClick();
        // The posted comment is expected on screen at once, before any server round trip is
        // checked.
        assertTrue(StandIn.texts(comments.findViewById(R.id.row_comment)).contains(comment));
        return comments;
    }

    /** The item with this text in user's inbox, as the stand-in answers it. */
    private static JsonObject inboxItem(String user, String text) throws Exception {
        // Asks for the user's inbox under company 1001 and returns the first item whose cal_detail
        // equals the text exactly, so two items with the same text would yield only the first.
        for (JsonElement e : new Gson().fromJson(StandIn.call("/message/getmessage", "company_id=1001&user_id=" + user), JsonArray.class)) {
            if (e.getAsJsonObject().get("cal_detail").getAsString().equals(text)) {
                return e.getAsJsonObject();
            }
        }
        // No match fails with the text and user named, which makes the failure readable.
        throw new AssertionError(text + " is not in the inbox of " + user);
    }

    /**
     * Throwable is caught, including the AssertionError inboxItem throws while the item is still
     * missing, so this returns false instead of failing and can serve as a waitFor condition.
     */
    private static boolean commentReached(String user, String text, String comment) {
        try {
            // The comments JSON is turned into a string and searched for the comment, so its exact
            // shape does not matter.
            return inboxItem(user, text).get("comments").toString().contains(comment);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The second type row composes an alert; its row opens MessageAlertComment, and the
     * colleague's copy is stored with cal_type "A".
     */
    @Test
    public void alertForAColleagueTakesAComment() throws Exception {
        android.app.Activity comments = addForBenAndComment(R.id.nextrow2, "Fire drill at three", R.id.row_alert, "Noted");
        assertEquals(MessageAlertComment.class, comments.getClass());
        // The comment is checked in the colleague's inbox (u1002), which shows it was stored on
        // the item both users share.
        StandIn.waitFor(() -> commentReached("u1002", "Fire drill at three", "Noted"));
        assertEquals("A", inboxItem("u1002", "Fire drill at three").get("cal_type").getAsString());
        assertTrue(commentReached("u1002", "Fire drill at three", "Noted"));
    }

    /**
     * Same path as the alert test, with the first type row, a reminder row and cal_type "R".
     */
    @Test
    public void reminderForAColleagueTakesAComment() throws Exception {
        android.app.Activity comments = addForBenAndComment(R.id.nextrow1, "Renew the parking pass", R.id.row_reminder, "Thanks");
        assertEquals(MessageReminderComment.class, comments.getClass());
        StandIn.waitFor(() -> commentReached("u1002", "Renew the parking pass", "Thanks"));
        assertEquals("R", inboxItem("u1002", "Renew the parking pass").get("cal_type").getAsString());
        assertTrue(commentReached("u1002", "Renew the parking pass", "Thanks"));
    }

    /**
     * The unread flag is kept per user on one shared item, and answering it clears the flag only
     * for the one who answered.
     */
    @Test
    public void anItemIsUnreadForEachUserUntilTheyAnswerIt() throws Exception {
        // Ben made the task for Anna: read for him, not yet for her.
        assertEquals("0", inboxItem("u1002", "Send the Q4 report").get("unread").getAsString());
        // The same item read for the signed-in user (u1001) still counts as unread.
        assertEquals("1", inboxItem("u1001", "Send the Q4 report").get("unread").getAsString());

        // Anna ticks it done from her inbox row.
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_messages, "Send the Q4 report", R.id.icon);
        // unread returns "" on any failure, so the wait keeps going until the item is back and
        // reads "0".
        StandIn.waitFor(() -> unread("u1001", "Send the Q4 report").equals("0"));
        JsonObject item = inboxItem("u1001", "Send the Q4 report");
        assertEquals("0", item.get("unread").getAsString());
        // readed is compared as JSON text, and both users must be listed as {"$id": ...} objects:
        // the writer already, and the one who just answered.
        String readers = item.get("readed").toString();
        assertTrue(readers, readers.contains("{\"$id\":\"u1001\"}") && readers.contains("{\"$id\":\"u1002\"}"));
    }

    /**
     * Any failure, including a missing item, gives "" instead of an exception, so callers may
     * compare the result with equals at once.
     */
    private static String unread(String user, String text) {
        try {
            return inboxItem(user, text).get("unread").getAsString();
        } catch (Throwable e) {
            return "";
        }
    }
}

