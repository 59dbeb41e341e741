/*
 * Screen for composing a reminder: the user enters a detail and picks recipients, and the send
 * action saves the message locally and hands it to IMessageACS. Recipients are read from the
 * selected-contacts map in ConfigSingleton and shown through a GridSelectAdapter built from three
 * parallel lists. Because the lists, grid and activity reference are static, addSelectContact and
 * retrunUpdateACS work on the instance that ran onCreate last. retrunUpdateACS closes the flow by
 * recording the returned id, clearing the selection, refreshing the inbox and finishing this
 * screen and the type picker.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageReminderAdd extends AppCompatActivity {

    /**
     * Parallel to listFlag, one entry per grid cell, with a "0" placeholder appended last by both
     * prepareList and addSelectContact.
     */
    private static ArrayList<String> listId;
    private static ArrayList<String> listFlag;
    /**
     * Filled only for real contacts, so after addSelectContact it has one entry fewer than listId
     * and listFlag.
     */
    private static ArrayList<List<User>> listUsers;
    private static GridSelectAdapter mAdapter;
    private static GridView gridView;
    /**
     * Assigned in onCreate; the static methods depend on it, so they must run after onCreate and
     * target the newest instance.
     */
    private static Activity myActivity;

    private EditText textfield;

    @Override
    protected void onPause() {
        super.onPause();
        // The InApp flag is false while paused and true while resumed or being created.
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = MessageReminderAdd.this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.tab_messages_add_reminder);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("New Reminder");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        textfield = (EditText) findViewById(R.id.editText3);



        // prepareList must run before setGrid so the adapter gets the placeholder lists; a
        // nonempty selection then rebuilds lists and adapter.
        prepareList();

        setGrid();

        if (ConfigSingleton.getInstantce().getSelectContacts().size() > 0) {
            addSelectContact();
        }

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_messages, menu);
        MenuItem item = menu.findItem(R.id.action_send);
        item.setTitle(R.string.send);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send:
                checkSendData();
                break;
        }
        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    private void checkSendData() {
        // Detail text is validated before recipients, and text of only whitespace is treated as
        // empty.
        if(textfield.getText().toString().trim().length()==0)
            Toast.makeText(getApplicationContext(), "Please insert detail", Toast.LENGTH_SHORT).show();
        else if(ConfigSingleton.getInstantce().getSelectContacts().size()==0)
            Toast.makeText(getApplicationContext(), "Please select user", Toast.LENGTH_SHORT).show();
        else{
            // The "R" type marks a reminder; the returned local id ties the recipient rows to this
            // message and goes to IMessageACS with the same trimmed text.
            long cal_id=Database.getInstantce().getMessageDataSource().createMessage("R",textfield.getText().toString().trim(),"");
            Database.getInstantce().getMessageDataSource().createMessageUser(cal_id);
            IMessageACS.getInstance().setSaveMessage(myActivity,cal_id,"R",textfield.getText().toString().trim(),"");
        }
    }

    /**
     * Rebuilds the lists from selected contacts valued "group" or "user", in the map's key order,
     * skipping any other value. Example: two users selected gives listId ["user", "user", "0"],
     * listFlag [image, image, "0"] and two empty member lists.
     */
    public static void addSelectContact(){

        listId=new ArrayList<>();
        listFlag=new ArrayList<>();
        listUsers=new ArrayList<List<User>>();

        Iterator<String> myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();

        while(myVeryOwnIterator.hasNext()) {
            String key=(String)myVeryOwnIterator.next();
            String value=(String)ConfigSingleton.getInstantce().getSelectContacts().get(key);

            if(value.equals("group")){
                // A group cell gets its member users and an empty flag.
                List<User> users = Database.getInstantce().getGroupsDataSource().getImageOfUserGroup(key,4);
                listUsers.add(users);
                listId.add(value);
                listFlag.add("");

            }else if(value.equals("user")){
                // A user cell gets an empty member list and its profile image as the flag.
                List<User> users = new ArrayList<User>();
                String image=Database.getInstantce().getUsersDataSource().getProfileImage(key,"profile_img2");
                listFlag.add(image);
                listId.add(value);
                listUsers.add(users);

            }

        }

        listId.add(String.valueOf(0));
        listFlag.add(String.valueOf("0"));

        mAdapter=new GridSelectAdapter(myActivity,listId,listFlag,listUsers,"MessageReminderAdd");
        // Found through myActivity so the method works when called from outside the activity.
        gridView=(GridView) myActivity.findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);

    }

    private void prepareList(){

        listId=new ArrayList<>();
        listFlag=new ArrayList<>();
        listId.add(String.valueOf(0));
        listFlag.add(String.valueOf("0"));

    }

    private void setGrid(){
        mAdapter=new GridSelectAdapter(MessageReminderAdd.this,listId,listFlag,listUsers,"MessageReminderAdd");
        gridView=(GridView) findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);
    }

    /**
     * Saves id against local message cal_id in the message and recipient records, empties the
     * selection, refreshes the inbox and closes the type-picker page before finishing the newest
     * instance.
     */
    public static void retrunUpdateACS(long cal_id, String id){
        Database.getInstantce().getMessageDataSource().createMessageReturnACS(id,cal_id);
        Database.getInstantce().getMessageDataSource().createMessageUserReturnACS(id,cal_id);
        ConfigSingleton.getInstantce().setSelectContactsClear();
        IInboxFragment.getInstance().setOnUpdatePageInbox();
        MessagesSelectType.closePage();
        myActivity.finish();
    }


    // Hides the soft keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Captured before dispatch so only a touch that began with an EditText focused is checked.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the raw screen point into parent coordinates. Example: a view 20px from its
            // parent's left, at screen x 100, touched at raw x 150, gives x = 70, which hides the
            // keyboard only if 70 is at or past getRight().
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }


}
