/*
 * Builds a new task message: the user types a detail, picks a date and time and chooses recipients
 * shown in a grid. The chosen date and time live in instance fields that the picker listeners
 * update together with the labels. Sending checks the input, writes the message and its user rows
 * to the local database and hands the message to IMessageACS. Once the server reply comes back,
 * the static retrunUpdateACS stores the server id, clears the selection, refreshes the inbox and
 * closes this screen and MessagesSelectType. The static lists, adapter, grid and activity let the
 * static addSelectContact and retrunUpdateACS work on whichever instance last ran onCreate.
 */
package dev.torleno.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MessageTaskAdd extends AppCompatActivity {

    /**
     * Ids passed to showDialog; onCreateDialog maps each to its picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;

    /**
     * The date and time the task will be saved with; month is zero-based like Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private EditText textfield;

    /**
     * The moment this object was constructed, used only as the pickers' starting values, so
     * reopening a picker does not start from the fields above.
     */
    private final int mYear;
    private final int mMonth;
    private final int mDay;
    private final int mHour;
    private final int mMinute;

    /**
     * Index-aligned lists that feed GridSelectAdapter: listId holds an entry type, listFlag an
     * image or "0", listUsers the group members.
     */
    private static ArrayList<String> listId;
    private static ArrayList<String> listFlag;
    private static ArrayList<List<User>> listUsers;
    private static GridSelectAdapter mAdapter;
    private static GridView gridView;
    private static Activity myActivity;

    private TextView date_from;
    private TextView day_from;
    private TextView month_from;
    private TextView year_from;
    private TextView hour_from;
    private TextView colon_from;
    private TextView minute_from;

    /**
     * Runs before onCreate, so the snapshot is taken when the activity object is built.
     */
    public MessageTaskAdd() {
        // Get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.tab_messages_add_task);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle("New Task");
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        textfield = (EditText) findViewById(R.id.editText3);
        final FrameLayout btnSelectDate = (FrameLayout) findViewById(R.id.BtnDate);
        final FrameLayout btnSelectTime = (FrameLayout) findViewById(R.id.BtnTime);

        date_from = (TextView) findViewById(R.id.date);
        day_from = (TextView) findViewById(R.id.day);
        month_from = (TextView) findViewById(R.id.month);
        year_from = (TextView) findViewById(R.id.year);

        hour_from = (TextView) findViewById(R.id.hour);
        colon_from = (TextView) findViewById(R.id.colon);
        minute_from = (TextView) findViewById(R.id.minute);

        // Defaults the task to the current date and time so sending without touching the pickers
        // still gives a full timestamp.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        month = calendar.get(Calendar.MONTH);
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String day_name = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());


        String _year_from = String.valueOf(year);
        // Single digits get a leading zero for display: day 7 shows as "07", minute 5 as "05".
        String date_value = (day<10)?"0"+day:String.valueOf(day);
        String hour_value = (hour<10)?"0"+hour:String.valueOf(hour);
        String minute_value = (minute<10)?"0"+minute:String.valueOf(minute);

        day_from.setText(day_name);
        date_from.setText(date_value);
        month_from.setText(monthName);
        year_from.setText(_year_from);
        hour_from.setText(hour_value);
        colon_from.setText(":");
        minute_from.setText(minute_value);

        btnSelectDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        btnSelectTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
        prepareList();
        setGrid();

        // Contacts chosen before this screen opened are drawn at once; otherwise the grid keeps
        // only the "0" entry from prepareList.
        if (ConfigSingleton.getInstantce().getSelectContacts().size() > 0)
            addSelectContact();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // Both pickers use the device dark theme; the time picker is created with
                // is24HourView set to false.
                return new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener, mYear, mMonth, mDay);
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                        mTimeSetListener, mHour, mMinute, false);
        }
        // Any other id produces no dialog.
        return null;
    }

    private final DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Only the date fields change; hour and minute keep their last values.
                public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
                    year = _year;
                    month = monthOfYear;
                    day = dayOfMonth;

                    String date_value = (day<10)?"0"+day:String.valueOf(day);
                    String _year_from = String.valueOf(year);

                    // A Calendar set to the chosen day is needed to get the weekday and month
                    // names in the device locale; for example, day 3 of month 0 gives the long
                    // name of January and that day's weekday.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute);

                    String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                    String day_name = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

                    day_from.setText(day_name);
                    date_from.setText(date_value);
                    month_from.setText(monthName);
                    year_from.setText(_year_from);
                }
            };

    private final TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(
                        TimePicker view,
                        int hourOfDay,
                        int minutes
                ) {
                    // Only the time labels change; the date labels are left as they were.
                    hour = hourOfDay;
                    minute = minutes;

                    String hour_value = (hour<10)?"0"+hour:String.valueOf(hour);
                    String minute_value = (minute<10)?"0"+minute:String.valueOf(minute);

                    hour_from.setText(hour_value);
                    colon_from.setText(":");
                    minute_from.setText(minute_value);
                }
            };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_messages, menu);
        // The send item takes its title from the string resource, whatever the menu file sets.
        menu.findItem(R.id.action_send).setTitle(R.string.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled, including ids other than home and send.
        switch (item.getItemId()) {
            case android.R.id.home:
                MessageTaskAdd.this.finish();
                break;
            case R.id.action_send:
                checkSendData();
                break;
        }
        return true;
    }

    private void checkSendData() {
        System.out.println(year);
        System.out.println(month);
        System.out.println(day);
        System.out.println(hour);
        System.out.println(minute);

        // The detail text is checked before recipients, so with both missing only the detail toast
        // appears.
        if (textfield.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please insert detail", Toast.LENGTH_SHORT).show();
        } else if (ConfigSingleton.getInstantce().getSelectContacts().size() == 0) {
            Toast.makeText(getApplicationContext(), "Please select user", Toast.LENGTH_SHORT).show();
        } else {
            // Builds "year-month-day hour:minute:00"; month gets 1 added because it is zero-based,
            // so month 0 is passed as "1" to _getFullFormat.
            String cal_date = year + "-" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(month + 1)) + "-" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(day)) + " " + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(hour)) + ":" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(minute)) + ":00";
            // The local row is created first because its id is what IMessageACS and later
            // retrunUpdateACS use to match the server reply.
            long cal_id = Database.getInstantce().getMessageDataSource().createMessage("T",textfield.getText().toString().trim(), cal_date);
            Database.getInstantce().getMessageDataSource().createMessageUser(cal_id);
            // The static activity is passed so the save can report back; the screen stays open
            // until retrunUpdateACS finishes it.
            IMessageACS.getInstance().setSaveMessage(myActivity, cal_id, "T",textfield.getText().toString().trim(), cal_date);
        }
    }

    /**
     * Rebuilds all three lists from the shared selection map, whose keys are ids and whose values
     * are "group" or "user"; entries with any other value are skipped.
     */
    public static void addSelectContact() {
        listId = new ArrayList<>();
        listFlag = new ArrayList<>();
        listUsers = new ArrayList<>();

        Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            String key = (String) myVeryOwnIterator.next();
            String value = (String) ConfigSingleton.getInstantce().getSelectContacts().get(key);
            // For a group, the grid shows members fetched with limit argument 4 and an empty flag;
            // listId gets the type string, not the key.
            if (value.equals("group")) {
                List<User> users = Database.getInstantce().getGroupsDataSource().getImageOfUserGroup(key, 4);
                listUsers.add(users);
                listId.add(value);
                listFlag.add("");
            } else if (value.equals("user")) {
                // For a single user, the member list stays empty and the flag holds the stored
                // "profile_img2" image.
                List<User> users = new ArrayList<User>();
                String image = Database.getInstantce().getUsersDataSource().getProfileImage(key, "profile_img2");

                listFlag.add(image);
                listId.add(value);
                listUsers.add(users);

            }
        }

        // A trailing "0" entry is added to listId and listFlag after all selections, matching the
        // single entry prepareList creates.
        listId.add(String.valueOf(0));
        listFlag.add("0");

        // A new adapter is attached each time instead of updating the old one, so the grid always
        // reflects the current map.
        mAdapter = new GridSelectAdapter(myActivity, listId, listFlag, listUsers, "MessageTaskAdd");
        gridView = (GridView) myActivity.findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);

    }

    /**
     * Starts the grid with only the "0" entry; listUsers is not reset here.
     */
    private void prepareList() {
        listId = new ArrayList<>();
        listFlag = new ArrayList<>();

        listId.add(String.valueOf(0));
        listFlag.add("0");
    }

    private void setGrid() {
        // Uses whatever listUsers currently holds, which may be from an earlier addSelectContact
        // call.
        mAdapter = new GridSelectAdapter(this, listId, listFlag, listUsers, "MessageTaskAdd");
        gridView = (GridView) findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);
    }

    /**
     * Called once the server has saved the message: the local row gets the server id, the shared
     * selection is emptied so the next new message starts blank, and both screens are closed.
     */
    public static void retrunUpdateACS(long cal_id, String id) {
        Database.getInstantce().getMessageDataSource().createMessageReturnACS(id, cal_id);
        Database.getInstantce().getMessageDataSource().createMessageUserReturnACS(id, cal_id);

        ConfigSingleton.getInstantce().setSelectContactsClear();
        IInboxFragment.getInstance().setOnUpdatePageInbox();
        MessagesSelectType.closePage();
        myActivity.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Focus is read before dispatch because the tap may move focus; the keyboard is hidden
        // only when that earlier focus was a text field.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent coordinates, so they
            // can be compared with getLeft, getRight, getTop and getBottom.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];



            // Only the finger-up of a tap outside the focused field hides the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This calls the superclass onPause directly, so this class's override, which clears the
        // in-app flag, does not run from here.
        super.onPause();

        System.gc();
    }


}
