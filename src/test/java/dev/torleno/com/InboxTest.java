package dev.torleno.com;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.torleno.model.Database;
import dev.torleno.model.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_messages)).contains("Send the Q4 report"));
    }

    @Test
    public void taskForAColleagueReachesTheirInbox() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(main).clickMenuItem(R.id.action_newmessage);
        MessagesSelectType type = Robolectric.buildActivity(MessagesSelectType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type.findViewById(R.id.nextrow3).performClick();
        Intent taskIntent = shadowOf(type).getNextStartedActivity();
        assertEquals(MessageTaskAdd.class.getName(), taskIntent.getComponent().getClassName());
        MessageTaskAdd task = Robolectric.buildActivity(MessageTaskAdd.class, taskIntent).setup().get();
        GridView recipients = task.findViewById(R.id.GridUserSelect);
        recipients.getAdapter().getView(0, null, recipients).findViewById(R.id.imageView2).performClick();
        Intent pick = shadowOf(task).getNextStartedActivity();
        assertEquals("MessageTaskAdd", pick.getStringExtra("parent"));
        SelectContact select = Robolectric.buildActivity(SelectContact.class, pick).setup().get();
        StandIn.pickInSelectContact(select, "Ben Carter");
        assertTrue(select.isFinishing());
        assertEquals(2, recipients.getAdapter().getCount());
        ((EditText) task.findViewById(R.id.editText3)).setText("Book the venue");
        shadowOf(task).clickMenuItem(R.id.action_send);
        StandIn.waitFor(task::isFinishing);

        // Ben's phone.
        RuntimeEnvironment.getApplication().deleteDatabase("connected.db");
        Database.getInstantce().init(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        Database.getInstantce().getDatabaseHelper();
        MainActivity ben = StandIn.mainScreen("ben", "ben123", "Anna Berg");
        StandIn.waitFor(() -> StandIn.texts(ben.findViewById(R.id.list_messages)).contains("Book the venue"));
        assertTrue(StandIn.texts(ben.findViewById(R.id.list_messages)).contains("Book the venue\nAnna Berg"));
    }

    @Test
    public void taskCommentAndDoneAreSaved() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_messages, "Send the Q4 report", R.id.row_task);
        Intent intent = shadowOf(main).getNextStartedActivity();
        MessageTaskComment comments = Robolectric.buildActivity(MessageTaskComment.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.comment)).setText("On it");
        comments.findViewById(R.id.ListDate).performClick();
        comments.findViewById(R.id.icon).performClick();
        StandIn.waitFor(() -> false);

        MessageTaskComment reopened = Robolectric.buildActivity(MessageTaskComment.class, intent).setup().get();
        StandIn.waitFor(() -> StandIn.texts(reopened.findViewById(R.id.row_comment)).contains("On it"));
        assertTrue(StandIn.texts(reopened.findViewById(R.id.row_comment)).contains("On it"));
        assertEquals("2", reopened.findViewById(R.id.icon).getTag());
    }
}
