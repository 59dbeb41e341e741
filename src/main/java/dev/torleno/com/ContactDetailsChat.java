/*
 * Shows one user's contact card: a header with name, title and round photo, that user's contact
 * entries in a list through ContactDetailsAdapter, and, for other users, an online status and a
 * chat button. The USER_ID extra sets the mode. When it equals the signed-in id from
 * ConfigSingleton, the card is the own profile, which is rebuilt on every resume and gets the own
 * menu. Any other id gets the favorite menu and a header loaded from the local database. Static
 * fields hold the latest activity, list, photo view, shown user and entries, so the static helpers
 * and later menu actions read state that onCreate set.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.dao.LoadDataDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpApiManager;
import dev.torleno.model.ContactType;
import dev.torleno.model.Database;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContactDetailsChat extends AppCompatActivity {

    /**
     * Entries last loaded by addListenerContactProfile; the add-contact and vCard actions iterate
     * this list.
     */
    private static List<ContactType> contacts;
    private static ListView mLay;
    /**
     * The latest created instance. The static helpers use it as their context, and
     * SetHeaderContactStatic checks that it is still alive.
     */
    private static Activity myActivity;
    /**
     * Set only in SetHeaderContact's other-user branch; the chat button and both share actions
     * read it.
     */
    private static UserLoginDao _user;
    private String _user_id;
    /**
     * Replaced in onCreate by the clickChat extra; only the value open shows the chat button.
     */
    private static String clickChat = "open";
    private static ImageView profileImage;
    private Menu menu;
    /**
     * Null until onCreateOptionsMenu reads the stored favorite state.
     */
    private Boolean checkFav;
    private ImageView imgOnline;
    private TextView tvOnline;
    /**
     * Set once the star is toggled; onDestroy then asks the contacts fragment to reload.
     */
    private Boolean loadFavorite = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onCreate and onResume, so the flag follows whether this
        // screen is in the foreground.
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because SetHeaderContact and addListenerContactProfile use it as the Glide and
        // adapter context.
        myActivity = this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.profile_window_new);

        // When the singleton holds no user id, both the id and MyUser are reloaded from the local
        // database, so later comparisons against the own id have a value to use.
        if (ConfigSingleton.getInstantce().getUser_id() == null) {
            ConfigSingleton
                    .getInstantce()
                    .setUser_id(
                            Database.getInstantce().getUsersDataSource()
                                    .getMyId());
            // This local _user shadows the static field, so the field keeps whatever
            // SetHeaderContact stores.
            UserLoginDao _user = Database.getInstantce().getUsersDataSource()
                    .getUserId(ConfigSingleton.getInstantce().getUser_id());

            MyUser.setUser(_user);
        }

        profileImage = (ImageView) findViewById(R.id.profileImage);

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String user_id = intent.getStringExtra("USER_ID");
        // Must be read before SetHeaderContact, which checks it to decide whether to show the chat
        // button.
        clickChat = intent.getStringExtra("clickChat");

        SetHeaderContact(user_id);

        this._user_id = user_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mLay = (ListView) findViewById(R.id.list_profile_detail);
        // mLay is assigned just above because this call sets its adapter and its height.
        addListenerContactProfile(user_id);
        ((TextView) findViewById(R.id.textView7)).setText(R.string.contact_details);

        imgOnline = (ImageView) findViewById(R.id.imgOnline);
        tvOnline = (TextView) findViewById(R.id.tvOnline);
        // The online status is fetched only for another user's card.
        if (!_user_id.equals(ConfigSingleton.getInstantce().getUser_id())) {
            showOnline(_user_id);
        }
    }

    /** The own card shows an edit made in ProfileEditWindow when it comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
        if (_user_id.equals(ConfigSingleton.getInstantce().getUser_id())) {
            SetHeaderContact(_user_id);
            addListenerContactProfile(_user_id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("ondestroy");
        if (loadFavorite) {
            IContactFragment.getInstance().setUpdateListenerData();
        }
    }

    private static void addListenerContactProfile(String user_id) {

        // Reloaded from the local database on each call; both contacts and the adapter are
        // replaced.
        contacts = Database
                .getInstantce()
                .getContactTypeDataSource()
                .getContactTypeByUserId(user_id, "");
        List<RowItemProfile> rowItems = new ArrayList<RowItemProfile>();

        for (ContactType contact : contacts) {
            // The types are upper-cased here because the adapter's tap actions match HOME, MOBILE,
            // WORK and EMAIL exactly.
            RowItemProfile items = new RowItemProfile(contact.getCtValue().toUpperCase(), contact.getValue(), contact.getCtIcon());
            rowItems.add(items);
        }
        ContactDetailsAdapter adapter = new ContactDetailsAdapter(myActivity, rowItems);
        mLay.setAdapter(adapter);
        float scale = myActivity.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = mLay.getLayoutParams();
        // The height fits every row at 55 dp: count × 55 × density, truncated to int. For example,
        // 3 entries at density 2.0 give 330 px, at 1.5 they give 247, and no entries give 0.
        params.height = (int) (contacts.size() * 55 * scale);
        mLay.setLayoutParams(params);
        mLay.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // The favorite menu is for other users; the star is item index 1 of that menu. The own
        // profile gets edit and settings.
        if (!_user_id.equals(ConfigSingleton.getInstantce().getUser_id())) {
            getMenuInflater().inflate(R.menu.contactdetail_favorite, menu);
            // checkFav is filled only here, so the favorite action depends on this menu having
            // been created.
            checkFav = Database.getInstantce().getFavoriteDataSource().getFavoriteStatus(_user_id, ConfigSingleton.getInstantce().getUser_id());
            if (checkFav == true) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_on));
            } else {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_off));
            }
        } else {
            getMenuInflater().inflate(R.menu.contactdetail_own, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_share_save) {
            // Opens the system insert-contact screen prefilled from _user and contacts. The
            // company field takes ConfigSingleton's image folder value.
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, _user.getFirstname() + " " + _user.getLastname())
                    .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, _user.getTitle())
                    .putExtra(ContactsContract.Intents.Insert.COMPANY, ConfigSingleton.getInstantce().getImage_folder());
            for (ContactType contact : contacts) {
                if (contact.getCtValue().toUpperCase().equals("HOME") ||
                        contact.getCtValue().toUpperCase().equals("MOBILE") ||
                        contact.getCtValue().toUpperCase().equals("WORK")) {
                    // PHONE and PHONE_TYPE are single extras, so each phone entry overwrites the
                    // one before it. HOME followed by MOBILE leaves the MOBILE number typed as
                    // mobile, and EMAIL likewise keeps only the last email.
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getValue());
                    if (contact.getCtValue().toUpperCase().equals("HOME")) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                    } else if (contact.getCtValue().toUpperCase().equals("MOBILE")) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    } else if (contact.getCtValue().toUpperCase().equals("WORK")) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    }
                } else if (contact.getCtValue().toUpperCase().equals("EMAIL")) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getValue())
                            .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                }
            }
            startActivity(intent);
        } else if (id == R.id.action_share_export) {
            // The file goes in the app's external files directory and is named after the first
            // name, so two users with the same first name write to the same path.
            File vcfFile = new File(getExternalFilesDir(null), _user.getFirstname() + ".vcf");

            try {
                FileWriter fw = new FileWriter(vcfFile);
                // Each line ends in CRLF as vCard lines do. N is last;first and FN is the display
                // name.
                fw.write("BEGIN:VCARD\r\n");
                fw.write("VERSION:3.0\r\n");
                fw.write("N:" + _user.getLastname() + ";" + _user.getFirstname() + "\r\n");
                fw.write("FN:" + _user.getFirstname() + " " + _user.getLastname() + "\r\n");
                fw.write("ORG:" + ConfigSingleton.getInstantce().getImage_folder() + "\r\n");
                fw.write("TITLE:" + _user.getTitle() + "\r\n");
                if (!_user.getProfileImage().equals("")) {
                    // The extension is the text after the last dot with any query removed. For
                    // example, face.JPG?s=1 gives JPG?s=1, then JPG, then jpg, which writes
                    // TYPE=JPEG. Any other extension writes no PHOTO line.
                    String extension = _user.getProfileImage().substring(_user.getProfileImage().lastIndexOf(".") + 1);
                    String[] extension2 = extension.split("\\?");

                    if (extension2[0].toLowerCase().equals("png")) {
                        fw.write("PHOTO;VALUE=URL;TYPE=PNG:" + _user.getProfileImage() + "\r\n");
                    } else if (extension2[0].toLowerCase().equals("jpg") || extension2[0].toLowerCase().equals("jpeg")) {
                        fw.write("PHOTO;VALUE=URL;TYPE=JPEG:" + _user.getProfileImage() + "\r\n");
                    } else if (extension2[0].toLowerCase().equals("gif")) {
                        fw.write("PHOTO;VALUE=URL;TYPE=GIF:" + _user.getProfileImage() + "\r\n");
                    }
                }
                // HOME maps to HOME,VOICE, MOBILE to CELL,VOICE and WORK to WORK,VOICE, and EMAIL
                // is written as PREF,WORK. Other types are left out. Unlike in the insert intent,
                // every entry gets its own line.
                for (ContactType contact : contacts) {
                    if (contact.getCtValue().toUpperCase().equals("HOME") ||
                            contact.getCtValue().toUpperCase().equals("MOBILE") ||
                            contact.getCtValue().toUpperCase().equals("WORK")) {
                        if (contact.getCtValue().toUpperCase().equals("HOME")) {
                            fw.write("TEL;TYPE=HOME,VOICE:" + contact.getValue() + "\r\n");
                        } else if (contact.getCtValue().toUpperCase().equals("MOBILE")) {
                            fw.write("TEL;TYPE=CELL,VOICE:" + contact.getValue() + "\r\n");
                        } else if (contact.getCtValue().toUpperCase().equals("WORK")) {
                            fw.write("TEL;TYPE=WORK,VOICE:" + contact.getValue() + "\r\n");
                        }
                    } else if (contact.getCtValue().toUpperCase().equals("EMAIL")) {
                        fw.write("EMAIL;TYPE=PREF,WORK:" + contact.getValue() + "\r\n");
                    }
                }
                fw.write("END:VCARD\r\n");
                fw.close();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcfFile));
                i.setType("text/x-vcard");
                startActivity(i);

            } catch (IOException e) {
                // A write failure is only logged, and no share is started.
                e.printStackTrace();
            }
        } else if (id == R.id.action_favorite) {
            loadFavorite = true;
            // The local store gets the status from before the toggle, and the server call below
            // gets the new one. For example, a starred user (true) saves true locally, shows the
            // empty star and sends false.
            Database.getInstantce().getFavoriteDataSource().saveFavorite(checkFav, _user_id, ConfigSingleton.getInstantce().getUser_id());
            if (checkFav == true) {
                checkFav = false;
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_off));
                saveFavoriteACS(checkFav);
            } else {
                checkFav = true;
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_on));
                saveFavoriteACS(checkFav);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveFavoriteACS(Boolean type) {
        Call<String> call = HttpApiManager.getInstatance().getService().saveFavorite(ConfigSingleton.getInstantce().getCompany_id(), ConfigSingleton.getInstantce().getUser_id(), _user_id, type);
        // Asynchronous, and both callbacks ignore the outcome, so a failed server save leaves the
        // local toggle and the icon unchanged.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void edit(MenuItem item) {
        Intent intent = new Intent(this, ProfileEditWindow.class);
        startActivity(intent);
    }

    public void setting(MenuItem item) {
        Intent intent = new Intent(this, ProfileMySetting.class);
        startActivity(intent);
    }



    /**
     * Reloads the header photo from MyUser for callers outside this screen. The rand query makes
     * the URL different for each new rand, so Glide fetches the image again instead of using a
     * cached copy: rand 7 turns p.jpg into p.jpg?rand=7.
     */
    public static void SetHeaderContactStatic(int rand) {
        UserLoginDao user = MyUser.getUser();
        String profile_img = null;

        // If MyUser holds no user, the exception is caught, profile_img stays null and nothing is
        // loaded.
        try {
            profile_img = user.getProfileImage() + "?rand=" + rand;
            String profile_img_blur = user.getProfileImageBlur() + "?rand=" + rand;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no card open (the edit started from the contacts tab) there is no header to update.
        if (profile_img != null && myActivity != null && !myActivity.isDestroyed()) {
            Glide.with(myActivity)
                    .load(profile_img)
                    .placeholder(R.drawable.contacts_defaultuserimg)
                    .transform(new CircleTransformGlide(myActivity, 100))
                    .fitCenter()
                    .into(profileImage);
        }
    }

    private void SetHeaderContact(String user_id) {
        // The own profile is read from MyUser, and any other user from the local database.
        TextView profileName = (TextView) findViewById(R.id.profileName);
        TextView profileTitle = (TextView) findViewById(R.id.profileTitle);
        UserLoginDao user = MyUser.getUser();

        String profile_img = null;
        if (user_id.equals(ConfigSingleton.getInstantce().getUser_id())) {
            // A failure while reading MyUser is logged and leaves the header text unchanged.
            try {
                profileName.setText(user.getFirstname() + " " + user.getLastname());
                profileTitle.setText(user.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                profile_img = user.getProfileImage();
                String profile_img_blur = user.getProfileImageBlur();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ImageView imageView1 = (ImageView) findViewById(R.id.imageView2);
            // The chat button is made visible only when clickChat is open; otherwise it keeps its
            // layout visibility.
            if (clickChat.equals("open")) {
                imageView1.setVisibility(View.VISIBLE);
            }
            _user = Database
                    .getInstantce()
                    .getUsersDataSource()
                    .getUserId(user_id);
            profileName.setText(_user.getFirstname() + " "
                    + _user.getLastname());
            profileTitle.setText(_user.getTitle());
            profile_img = _user.getProfileImage();
            String profile_img_blur = _user.getProfileImageBlur();
            // Finds the existing chat group between the signed-in user and this user; an empty id
            // means no group is found.
            final String group_id = Database
                    .getInstantce()
                    .getGroupsDataSource()
                    .getGroupIdByName(
                            ConfigSingleton.getInstantce().getUser_id(),
                            user_id);

            imageView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An existing group opens ChatWindow directly. Otherwise ChatACS.createGroupId
                    // is called with an empty group id argument and the user's full name.
                    if (!group_id.equals("")) {
                        Intent intent = new Intent(
                                ContactDetailsChat.this,
                                ChatWindow.class);
                        intent.putExtra("TITLE", _user.getFirstname() + " "
                                + _user.getLastname());
                        intent.putExtra("group_id", group_id);

                        startActivity(intent);
                    } else {
                        ChatACS.createGroupId(
                                ContactDetailsChat.this,
                                ConfigSingleton.getInstantce().getUser_id(),
                                user_id,
                                "",
                                _user.getFirstname() + " "
                                        + _user.getLastname());

                    }
                }
            });
        }

        // A null URL skips the load and leaves whatever the view already shows.
        if (profile_img != null) {
            Glide.with(myActivity)
                    .load(profile_img)
                    .placeholder(R.drawable.contacts_defaultuserimg)
                    .transform(new CircleTransformGlide(myActivity, 100))
                    .into(profileImage);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System.gc only asks the runtime to collect, and the runtime may do nothing.
        System.gc();
    }

    private void showOnline(String user_id) {

        Call<LoadDataDao> call = HttpApiManager
                .getInstatance()
                .getService()
                .getUserOnline(
                        ConfigSingleton.getInstantce().getCompany_id(), user_id);
        call.enqueue(new retrofit2.Callback<LoadDataDao>() {

            @Override
            public void onResponse(Call<LoadDataDao> call,
                                   Response<LoadDataDao> response) {
                // Unsuccessful responses change nothing and leave the views as they were laid out.
                if (response.isSuccessful()) {
                    LoadDataDao data = response.body();
                    // A null status shows None with the plain circle, Online shows the online
                    // circle, and any other text is shown as-is with the last-seen circle.
                    if (data.getStatus() == null) {
                        imgOnline.setBackgroundResource(R.drawable.circle); // none
                        tvOnline.setText("None");
                    } else if (data.getStatus().equals("Online")) {
                        imgOnline.setBackgroundResource(R.drawable.circle_online);
                        tvOnline.setText("Online");
                    } else {
                        imgOnline.setBackgroundResource(R.drawable.circle_lastseen);
                        tvOnline.setText(data.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoadDataDao> call, Throwable t) {
                // A network failure shows the same None state as a null status.
                imgOnline.setBackgroundResource(R.drawable.circle);
                tvOnline.setText("None");
            }

        });
    }
}
