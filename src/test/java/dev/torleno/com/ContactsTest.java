package dev.torleno.com;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private MainActivity main;

    @Before
    public void signInAsAnna() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("Chloe Dubois"));
    }

    private SearchContact search(String text) throws Exception {
        shadowOf(main).clickMenuItem(R.id.search);
        SearchContact search = Robolectric.buildActivity(SearchContact.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText(text);
        StandIn.waitFor(() -> true);
        return search;
    }

    @Test
    public void searchFindsContactsByName() throws Exception {
        String found = StandIn.texts(search("chl").findViewById(R.id.list_contacts_all));
        assertTrue(found, found.contains("Chloe Dubois"));
        assertFalse(found, found.contains("Ben Carter"));
    }

    @Test
    public void groupDetailsShowTheGroupItsMembersAndOpenItsChat() throws Exception {
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "SALES", R.id.imageView2);
        ContactGroupDetails group = Robolectric.buildActivity(ContactGroupDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E."));
        assertEquals("SALES", ((TextView) group.findViewById(R.id.groupLabel)).getText().toString());
        assertEquals("2 members", ((TextView) group.findViewById(R.id.group_count)).getText().toString());
        assertTrue(StandIn.texts(group.findViewById(R.id.viewPager)), StandIn.texts(group.findViewById(R.id.viewPager)).contains("Dan E."));
        group.findViewById(R.id.groupChat).performClick();
        Intent chat = shadowOf(group).getNextStartedActivity();
        assertEquals("g2", chat.getStringExtra("group_id"));
    }

    @Test
    public void contactCardShowsThePersonAndMarksAFavourite() throws Exception {
        SearchContact search = search("chl");
        StandIn.clickRow(search.getWindow().getDecorView(), R.id.list_contacts_all, "Chloe Dubois", R.id.imageView2);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactDetails.class.getName(), intent.getComponent().getClassName());
        ActivityController<ContactDetails> controller = Robolectric.buildActivity(ContactDetails.class, intent).setup();
        ContactDetails card = controller.get();
        assertEquals("Chloe Dubois", ((TextView) card.findViewById(R.id.profileName)).getText().toString());
        assertEquals("Designer", ((TextView) card.findViewById(R.id.profileTitle)).getText().toString());

        shadowOf(card).clickMenuItem(R.id.action_favorite);
        assertTrue(Database.getInstantce().getFavoriteDataSource().getFavoriteStatus("u1003", "u1001"));
        controller.pause().stop().destroy();
        StandIn.waitFor(() -> StandIn.texts(main.findViewById(R.id.list_users)).contains("FAVORITES (2)"));
        assertTrue(StandIn.texts(main.findViewById(R.id.list_users)).contains("FAVORITES (2)"));
    }
}
