package dev.torleno.com;

import android.content.Intent;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ProfileMySetting settings;
    /**
     * Kept from setup because each test opens the chat from this screen's chat list once the
     * setting is changed.
     */
    private MainActivity main;

    /** Own header in the Contacts tab, then the card's Settings entry. */
    @Before
    public void openSettings() throws Exception {
        StandIn.start();
        main = StandIn.mainScreen("anna", "anna123", "PROJECT APOLLO");
        StandIn.clickRow(main.getWindow().getDecorView(), R.id.list_users, "Sales Manager", R.id.profileImage);
        // Robolectric records started intents but does not launch them, so each next screen is
        // built by hand from the intent the click produced.
        ContactDetails card = Robolectric.buildActivity(ContactDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(card).clickMenuItem(R.id.action_setting);
        settings = Robolectric.buildActivity(ProfileMySetting.class, shadowOf(card).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenFontSizeIsUsedForChatText() throws Exception {
        settings.findViewById(R.id.fontList).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Position and id 2 pick the third entry of the dialog's list, which the next line expects
        // to be labelled Large.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        assertEquals("Large", ((TextView) settings.findViewById(R.id.textView9)).getText().toString());

        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "Ben Carter", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The conversation loads on other threads, so rows are read only after its known last
        // message appears.
        StandIn.waitFor(() -> StandIn.texts(chat.mLay_chat).contains("Sure, 12:30"));
        TextView message = null;
        // Stops at the first row whose layout has a chatmessage view; rows without one give null
        // and the loop goes on.
        for (int i = 0; i < chat.mLay_chat.getAdapter().getCount() && message == null; i++) {
            message = chat.mLay_chat.getAdapter().getView(i, null, chat.mLay_chat).findViewById(R.id.chatmessage);
        }
        // Converts 20sp to pixels with the same display metrics the app uses; with a scaled
        // density of 1 this is 20.0.
        float twentySp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, settings.getResources().getDisplayMetrics());
        assertEquals(twentySp, message.getTextSize(), 0.01);
    }

    @Test
    public void chosenWallpaperIsShownInTheSettingsAndTheChat() throws Exception {
        ((android.view.View) settings.findViewById(R.id.textViewWallpaper).getParent()).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<ProfileSettingWallpaper> wallpapers = Robolectric.buildActivity(ProfileSettingWallpaper.class, intent).setup();
        wallpapers.get().findViewById(R.id.wall3).performClick();
        // The label is read only after the wallpaper screen is paused, as it would be when the
        // user leaves it.
        wallpapers.pause();
        assertEquals("Ocean View", ((TextView) settings.findViewById(R.id.textViewWallpaper)).getText().toString());

        StandIn.clickRow(main.getWindow().getDecorView(), R.id.listchat, "Ben Carter", R.id.layout_main_chat_list);
        ChatWindow chat = Robolectric.buildActivity(ChatWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The shadow drawable records which resource it came from, so the wall3 tile must map to
        // wallpaper3.
        assertEquals(R.drawable.wallpaper3, shadowOf(chat.img_wallpaper.getDrawable()).getCreatedFromResId());
    }
}
