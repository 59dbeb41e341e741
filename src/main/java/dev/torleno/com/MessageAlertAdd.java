/*
 * Screen for composing an alert: the user types a detail and picks recipients, and the send action
 * stores the message locally and passes it to IMessageACS. Recipients come from the shared
 * selected-contacts map in ConfigSingleton, which addSelectContact turns into parallel lists for a
 * GridSelectAdapter grid. The lists, grid and activity reference are static, so the static
 * addSelectContact and retrunUpdateACS act on whichever instance ran onCreate last.
 * retrunUpdateACS ends the flow by storing the returned id, clearing the selection, refreshing the
 * inbox and closing this screen and the type picker.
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

public class MessageAlertAdd extends AppCompatActivity {


    /**
     * Parallel to listFlag: entry i of each describes one grid cell, and both prepareList and
     * addSelectContact append a "0" placeholder as the last entry.
     */
    private static ArrayList<String> listId;
    private static ArrayList<String> listFlag;
    /**
     * Gets entries only for real contacts, so after addSelectContact it is one entry shorter than
     * listId and listFlag.
     */
    private static ArrayList<List<User>> listUsers;
    private static GridSelectAdapter mAdapter;
    private static GridView gridView;
    /**
     * Set in onCreate and read by the static methods, so those need onCreate to have run first and
     * always act on the newest instance.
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
        myActivity = MessageAlertAdd.this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.tab_messages_add_alert);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("New Alert");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        textfield = (EditText) findViewById(R.id.editText3);

        // Order matters: prepareList seeds placeholder-only lists before setGrid hands them to the
        // adapter, and a nonempty selection then replaces both the lists and the adapter.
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
        // Returns true for every item, including unknown ones, so no item falls through to the
        // default handling.
        return true;
    }

    private void checkSendData() {
        // Detail text is checked before recipients, so with both missing only the detail toast
        // shows; whitespace-only text counts as empty.
        if(textfield.getText().toString().trim().length()==0)
            Toast.makeText(getApplicationContext(), "Please insert detail", Toast.LENGTH_SHORT).show();
        else if(ConfigSingleton.getInstantce().getSelectContacts().size()==0)
            Toast.makeText(getApplicationContext(), "Please select user", Toast.LENGTH_SHORT).show();
        else{
            // The "A" type marks an alert; the local row id returned here links the recipient rows
            // and is passed on with the same trimmed text.
            long cal_id=Database.getInstantce().getMessageDataSource().createMessage("A",textfield.getText().toString().trim(),"");
            Database.getInstantce().getMessageDataSource().createMessageUser(cal_id);
            IMessageACS.getInstance().setSaveMessage(myActivity,cal_id,"A",textfield.getText().toString().trim(),"");
        }
    }


    /**
     * Rebuilds the three lists in the map's key order from selected contacts whose values are
     * "group" or "user"; any other value is skipped. Example: one group and one user selected
     * gives listId ["group", "user", "0"], listFlag ["", image, "0"] and two entries in listUsers.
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
                // A group cell carries its member users and an empty flag.
                List<User> users = Database.getInstantce().getGroupsDataSource().getImageOfUserGroup(key,4);
                listUsers.add(users);
                listId.add(value);
                listFlag.add("");

            }else if(value.equals("user")){
                // A user cell carries an empty member list and the profile image in its flag.
                List<User> users = new ArrayList<User>();
                String image=Database.getInstantce().getUsersDataSource().getProfileImage(key,"profile_img2");
                listFlag.add(image);
                listId.add(value);
                listUsers.add(users);

            }

        }

        listId.add(String.valueOf(0));
        listFlag.add(String.valueOf("0"));

        mAdapter=new GridSelectAdapter(myActivity,listId,listFlag,listUsers,"MessageAlertAdd");
        // Looked up through myActivity so this static method can run from outside the activity.
        gridView=(GridView) myActivity.findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);


    }

    /**
     * Only listId and listFlag are reset to the single placeholder; listUsers keeps whatever it
     * held.
     */
    private void prepareList(){

        listId=new ArrayList<>();
        listFlag=new ArrayList<>();
        listId.add(String.valueOf(0));
        listFlag.add(String.valueOf("0"));

    }

    private void setGrid(){
        mAdapter=new GridSelectAdapter(MessageAlertAdd.this,listId,listFlag,listUsers,"MessageAlertAdd");
        gridView=(GridView) findViewById(R.id.GridUserSelect);
        gridView.setAdapter(mAdapter);
    }



    /**
     * Stores id against local message cal_id in both the message and recipient records, clears the
     * selection so a later screen starts empty, refreshes the inbox and closes the type-picker
     * page before finishing the newest instance.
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
        // Focus is read before dispatch so the check runs only when an EditText held focus as the
        // touch began.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the parent's coordinates to compare with getLeft
            // and getRight. Example: a view 20px from its parent's left, at screen x 100, touched
            // at raw x 90, gives x = 90 + 20 - 100 = 10, left of 20, so the keyboard is hidden.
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
