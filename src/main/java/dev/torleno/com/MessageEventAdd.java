package dev.torleno.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.ICalendarFragment;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for composing an event ("E") on the day dateSelected: its name, type, place,
 * description, start and end time, an optional photo and the selected contacts. closePageType "Y"
 * (opened from MessagesSelectType) also closes the type picker once the event is saved.
 */
public class MessageEventAdd extends AppCompatActivity {

    private static final int TIME_DIALOG_ID = 0;
    private static final int TIME_TO_DIALOG_ID = 1;
    private static final int GALLERY_CAPTURE = 2;

    private static ArrayList<String> listId;
    private static ArrayList<String> listFlag;
    private static ArrayList<List<User>> listUsers;
    private static Activity myActivity;

    private String closePageType;
    private String dateSelected;
    /** Start and end times; 00:00 to 23:55 is shown in the inbox as "All Day". */
    private int hour = 0;
    private int minute = 0;
    private int hour_to = 23;
    private int minute_to = 55;
    private String photo = "";

    private EditText textfield;
    private EditText eventType;
    private EditText eventWhere;
    private EditText eventDescription;
    private TextView time_from;
    private TextView time_to;
    private ImageView eventImage;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.message_event_add);
        closePageType = getIntent().getStringExtra("closePageType");
        dateSelected = getIntent().getStringExtra("dateSelected");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("New Event");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        textfield = (EditText) findViewById(R.id.editText3);
        eventType = (EditText) findViewById(R.id.eventType);
        eventWhere = (EditText) findViewById(R.id.eventWhere);
        eventDescription = (EditText) findViewById(R.id.eventDescription);
        time_from = (TextView) findViewById(R.id.time_from);
        time_to = (TextView) findViewById(R.id.time_to);
        eventImage = (ImageView) findViewById(R.id.eventImage);
        ((TextView) findViewById(R.id.date)).setText(dateSelected);
        showTimes();

        findViewById(R.id.BtnTime).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
        findViewById(R.id.BtnTimeTo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_TO_DIALOG_ID);
            }
        });
        eventImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(MessageEventAdd.this);
                intent.setShowCamera(false);
                startActivityForResult(intent, GALLERY_CAPTURE);
            }
        });

        // Contacts chosen before this screen opened are kept in ConfigSingleton.
        addSelectContact();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                        hour = hourOfDay;
                        minute = minutes;
                        showTimes();
                    }
                }, hour, minute, true);
            case TIME_TO_DIALOG_ID:
                return new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                        hour_to = hourOfDay;
                        minute_to = minutes;
                        showTimes();
                    }
                }, hour_to, minute_to, true);
        }
        return null;
    }

    private void showTimes() {
        time_from.setText(ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(hour)) + ":" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(minute)));
        time_to.setText(ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(hour_to)) + ":" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(minute_to)));
    }

    /** The first photo picked becomes the event's photo. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_CAPTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() > 0) {
                photo = photos.get(0);
                Glide.with(this).load(new File(photo)).fitCenter().into(eventImage);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_messages, menu);
        menu.findItem(R.id.action_send).setTitle(R.string.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send:
                checkSendData();
                break;
        }
        return true;
    }

    /**
     * Requires a non-blank name and at least one selected contact. The event is stored locally
     * first; its local id then keys the user rows and the upload.
     */
    private void checkSendData() {
        if (textfield.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please insert detail", Toast.LENGTH_SHORT).show();
        } else if (ConfigSingleton.getInstantce().getSelectContacts().size() == 0) {
            Toast.makeText(getApplicationContext(), "Please select user", Toast.LENGTH_SHORT).show();
        } else {
            String cal_date = dateSelected + " " + time_from.getText() + ":00";
            String cal_date_to = dateSelected + " " + time_to.getText() + ":00";
            long cal_id = Database.getInstantce().getMessageDataSource().createMessageE("E", textfield.getText().toString().trim(), eventType.getText().toString().trim(), cal_date, cal_date_to, eventWhere.getText().toString().trim(), eventDescription.getText().toString().trim(), photo);
            Database.getInstantce().getMessageDataSource().createMessageUser(cal_id);
            saveEvent(cal_id, cal_date, cal_date_to);
        }
    }

    /**
     * Posts the event with the selected users and groups, and the photo as a file part, to
     * message/createmessage. The answer carries the server id and the stored photo with its size.
     */
    private void saveEvent(final long cal_id, String cal_date, String cal_date_to) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("cal_detail", textfield.getText().toString().trim())
                .addFormDataPart("cal_type", "E")
                .addFormDataPart("cal_date", cal_date)
                .addFormDataPart("cal_date_to", cal_date_to)
                .addFormDataPart("cal_where", eventWhere.getText().toString().trim())
                .addFormDataPart("cal_tel_us", eventDescription.getText().toString().trim())
                .addFormDataPart("cal_event_type", eventType.getText().toString().trim());
        // Same shape as MessageACS2.saveMessage: users=[{"user_id"}], groups=[{"group_id"}].
        JSONArray users = new JSONArray();
        JSONArray groups = new JSONArray();
        try {
            for (String key : ConfigSingleton.getInstantce().getSelectContacts().keySet()) {
                if (ConfigSingleton.getInstantce().getSelectContacts().get(key).equals("user")) {
                    users.put(new JSONObject().put("user_id", key));
                } else {
                    groups.put(new JSONObject().put("group_id", key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groups.length() > 0) {
            builder.addFormDataPart("groups", groups.toString());
        }
        if (users.length() > 0) {
            builder.addFormDataPart("users", users.toString());
        }
        final boolean withPhoto = !photo.isEmpty();
        if (withPhoto) {
            File file = new File(photo);
            builder.addFormDataPart("cal_photo", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }

        HttpManager.getInstatance().getService().getMsgACSSaveEventResponse(builder.build()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject fields = new JSONObject(response.body().string());
                        String id = fields.getJSONObject("_id").getString("$id");
                        Database.getInstantce().getMessageDataSource().createMessageEReturnACS(fields, cal_id);
                        Database.getInstantce().getMessageDataSource().createMessageUserReturnACS(id, cal_id);
                        if (withPhoto) {
                            Database.getInstantce().getMessageDataSource().updateMessageEReturnACS(fields, id);
                        }
                        retrunUpdateACS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not send event, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the selection, refreshes the calendar and the inbox, closes the type picker when this
     * screen came from it, and this screen.
     */
    private void retrunUpdateACS() {
        ConfigSingleton.getInstantce().setSelectContactsClear();
        ICalendarFragment.getInstance().ShowEventCalendar();
        IInboxFragment.getInstance().setOnUpdatePageInbox();
        if ("Y".equals(closePageType)) {
            MessagesSelectType.closePage();
        }
        finish();
    }

    /**
     * Rebuilds the grid from the selected contacts, as MessageTaskAdd does: a group tile with its
     * members' pictures, or a user's picture, then the trailing "0" entry (the invite button).
     */
    public static void addSelectContact() {
        listId = new ArrayList<>();
        listFlag = new ArrayList<>();
        listUsers = new ArrayList<>();
        Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = ConfigSingleton.getInstantce().getSelectContacts().get(key);
            if (value.equals("group")) {
                listUsers.add(Database.getInstantce().getGroupsDataSource().getImageOfUserGroup(key, 4));
                listId.add(value);
                listFlag.add("");
            } else if (value.equals("user")) {
                listFlag.add(Database.getInstantce().getUsersDataSource().getProfileImage(key, "profile_img2"));
                listId.add(value);
                listUsers.add(new ArrayList<User>());
            }
        }
        listId.add(String.valueOf(0));
        listFlag.add("0");

        GridView gridView = (GridView) myActivity.findViewById(R.id.GridUserSelect);
        gridView.setAdapter(new GridSelectAdapter(myActivity, listId, listFlag, listUsers, "MessageEventAdd"));
    }
}
