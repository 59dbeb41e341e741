/*
 * A settings screen that loads the stored Setting and shows the wallpaper name, font-size label
 * and notification-reply status. Dialogs change the font (saved through the database) and the
 * reply state (saved through Util). The wallpaper label lives in a static field so the static
 * setTextofWallper can refresh it from elsewhere, and onDestroy releases it. An in-app flag in
 * ConfigSingleton is set while the screen is in the foreground and cleared on pause.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.config.ConfigSingleton;
import dev.torleno.model.Database;
import dev.torleno.model.Setting;
import dev.torleno.util.Util;

public class ProfileMySetting extends AppCompatActivity {
    private String TAG = ProfileMySetting.class.getSimpleName();
    /**
     * Static so setTextofWallper can reach it without an instance; it holds a view of this
     * activity until onDestroy clears it.
     */
    private static TextView textViewWallpaper;
    /**
     * Shared across instances. init and setTextofWallper both reload it, and setting(View) uses
     * whichever copy was loaded last.
     */
    private static Setting setting;
    /**
     * Request code matched in onActivityResult to recognise the overlay-permission result.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private ImageView fontList, replySettings;
    private TextView textView9, txtReplyStatus,version;


    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if the view belongs to this activity, so a newer instance's view
        // is not wiped.
        if (textViewWallpaper != null && textViewWallpaper.getContext() == this)
            textViewWallpaper = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_window);
        init();

    }

    private void init() {
        setting = Database.getInstantce().getSettingDataSource().getSetting();

        // Set here as well as in onResume, so the flag is already true during onCreate.
        ConfigSingleton.getInstantce().setInApp(true);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null once the toolbar has been installed above.
            getSupportActionBar().setTitle(R.string.settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fontList = (ImageView) findViewById(R.id.fontList);
        fontList.setOnClickListener(onClickListener);

        replySettings = (ImageView) findViewById(R.id.replySettings);
        replySettings.setOnClickListener(onClickListener);

        version = (TextView)findViewById(R.id.version);
        textView9 = (TextView) findViewById(R.id.textView9);
        txtReplyStatus = (TextView) findViewById(R.id.txtReplyStatus);
        textViewWallpaper = (TextView) findViewById(R.id.textViewWallpaper);
        // Requires getSetting to return a non-null Setting, otherwise init throws here.
        textViewWallpaper.setText(setting.getWallpaper_name());
        version.setText("2.9.19");
        // A null font name throws here. A name other than the four listed leaves the label's
        // layout text unchanged.
        if (setting.getFont_name().equals("Small"))
            textView9.setText("Small");
        else if (setting.getFont_name().equals("Medium"))
            textView9.setText("Medium");
        else if (setting.getFont_name().equals("Large"))
            textView9.setText("Large");
        else if (setting.getFont_name().equals("Extra Large"))
            textView9.setText("Extra Large");

        // A NullPointerException while reading the reply setting is printed, and the label keeps
        // its layout text.
        try {
            String replySetting = Util.getNotificationReply();
            // A null or empty reply setting also leaves the label as it is.
            if(replySetting != null && !replySetting.isEmpty())
                txtReplyStatus.setText(replySetting);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two registered icons reach this switch; any other id does nothing.
            switch (v.getId()) {
                case R.id.replySettings:
                    showDialogReplySettings();
                    break;
                case R.id.fontList:
                    showDialogFontList();
                    break;
            }
        }
    };

    private void showDialogReplySettings() {
        final CharSequence[] items = {"On", "Off"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reply on/off");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // == compares references, so a branch runs only when Util's constant is the same
                // String instance as the literal picked from items.
                if (items[item] == Util.REPLY_ON) {
                    Util.setNotificationReply(Util.REPLY_ON);
                } else if (items[item] == Util.REPLY_OFF) {
                    Util.setNotificationReply(Util.REPLY_OFF);
                }
                // The label shows the picked item whether or not either branch above saved it.
                txtReplyStatus.setText(items[item]);
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void showDialogFontList() {
        final CharSequence[] items = {"Small", "Medium", "Large", "Extra Large"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your font size");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                // Stays 0 if no name matches. Picking index 2 gives "Large", font_size 20, and
                // saveFont("Large", "20").
                int font_size = 0;
                if (items[item] == "Small")
                    font_size = 13;
                else if (items[item] == "Medium")
                    font_size = 15;
                else if (items[item] == "Large")
                    font_size = 20;
                else if (items[item] == "Extra Large")
                    font_size = 25;

                textView9.setText(items[item]);
                // The size is passed as a decimal string along with the displayed name.
                Database.getInstantce().getSettingDataSource().saveFont(items[item].toString(), Integer.toString(font_size));

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu events end here even when only home is handled.
        return true;
    }

    /**
     * Callable while this screen is not showing: the setting is always reloaded, but the label is
     * updated only if a live view is held.
     */
    public static void setTextofWallper() {

        setting = Database.getInstantce().getSettingDataSource().getSetting();
        if (textViewWallpaper != null)
            textViewWallpaper.setText(setting.getWallpaper_name());
    }

    /**
     * Takes a View so it can serve as a click handler. The wallpaper goes under the "wallpeper"
     * key, which the receiving screen must read with that same spelling.
     */
    public void setting(View view) {

        Intent intent = new Intent(this, ProfileSettingWallpaper.class);
        intent.putExtra("wallpeper", setting.getWallpaper());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only on API level 23 or newer, where Settings.canDrawOverlays exists. On older
        // versions this result is ignored and the label does not change.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the label reflects the permission result; Util.setNotificationReply is not
            // called here.
            if (!Settings.canDrawOverlays(this)) {
                Log.d(TAG, "requestCode permission not granted");
                txtReplyStatus.setText(Util.REPLY_OFF);
            } else {
                Log.d(TAG, "requestCode permission granted");
                txtReplyStatus.setText(Util.REPLY_ON);
            }
        }
    }

}
