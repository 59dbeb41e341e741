/*
 * Shows one chat group's header, blurred image and member list, and opens a chat or contact
 * selection from there. onCreate reads the group for the intent's group_id and fills the header,
 * then addGroupList loads members: type "A" groups list all users page by page, and other groups
 * list their members at once. Scrolling to the bottom appends further pages to the same adapter
 * while loader is true. The member label and count are static fields, so setCountUserInGroup can
 * lower the count from outside; onDestroy releases the label when it belongs to this instance.
 */
package dev.torleno.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ChatViewUser extends AppCompatActivity {
    private String title;
    private String group_id;
    private String group_type;
    private String user_create;
    private ListContactsGroupDetails mLay;
    /**
     * Static so setCountUserInGroup can reach it without an instance; it points at the label of
     * the latest activity to run addGroupList.
     */
    private static TextView textView7;
    private static int count_user = 0;
    /**
     * Static, so every instance shares this page index; onCreate resets it to 0.
     */
    private static int _page = 0;
    /**
     * Here true means another page may follow, the opposite sense of ChatFragment's loader; only
     * addGroupList and a full page set it.
     */
    private Boolean loader = false;
    private ChatViewUserList adapter_users;
    private ChatWindowScrollView chatwindowScrollView;
    private ImageView groupImage;

    @Override
    protected void onPause() {
        super.onPause();
        // The inApp flag is cleared on pause and set again on resume and in onCreate.
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only its own label, so a later instance's label stays reachable and the static
        // field does not keep a destroyed activity.
        if (textView7 != null && textView7.getContext() == this) {
            textView7 = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores the user from the database when no user id is set, since the queries below need
        // it.
        if(MyUser.getUserId() == null) {
            String login = Database.getInstantce()
                    .getUsersDataSource()
                    .getUserStatus("me");
            UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(login);
            MyUser.setUser(_user);
        }

        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        setContentView(R.layout.chat_view_user);
        groupImage = (ImageView) findViewById(R.id.groupImage);
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        group_id = intent.getStringExtra("group_id");
        group_type = intent.getStringExtra("group_type");
        user_create = intent.getStringExtra("user_create");

        // Without group_id there is no group to show, so the activity closes before any view is
        // filled.
        if(group_id == null){
            finish();
            return;
        }

        final Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);

        SetHeaderContact(group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mLay = (ListContactsGroupDetails) findViewById(R.id.list_contacts_group_details);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Resets the shared page counter before the first page loads.
        _page = 0;
        addGroupList(group, MyUser.getUserId());

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView2);

        // The buble view stays hidden unless the group's getNum_no is positive.
        if(group.getNum_no() > 0) {
            TextView buble = (TextView) findViewById(R.id.buble);
            buble.setVisibility(View.VISIBLE);
            buble.setText(String.valueOf(group.getNum_no()));
        }

        if (imageView1 != null) {
            // Opens ChatWindow for this group and leaves this screen on the back stack, unlike
            // addGroup, which finishes it.
            imageView1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatViewUser.this, ChatWindow.class);
                    intent.putExtra("TITLE", group.getName());
                    intent.putExtra("group_id", group.getId());
                    startActivity(intent);
                }
            });
        }

        chatwindowScrollView =
                (ChatWindowScrollView) findViewById(R.id.scroll_ev);
        chatwindowScrollView.setOnScrollViewListener(new ChatWindowScrollView.OnScrollViewListener(){
            @Override
            public void onScrollChanged(ChatWindowScrollView v, int l, int t, int oldl, int oldt){
                // diff is 0 exactly when the bottom of the last child meets the bottom of the
                // visible area.
                View view = (View) chatwindowScrollView.getChildAt(chatwindowScrollView.getChildCount() - 1);
                int diff = view.getBottom() - (chatwindowScrollView.getHeight() + chatwindowScrollView.getScrollY());

                    // loader is cleared before the query so repeated scroll events do not fetch
                    // the same page again.
                    if (diff == 0 && loader) {
                            loader = false;
                            _page++;
                            // This always pages getUserAll, but loader only becomes true for type
                            // "A" groups, so other groups never page.
                            List<User> users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(), null, _page);

                            int j = users.size();
                            Iterator it = users.iterator();
                            while(it.hasNext()){
                                User u = (User) it.next();
                                adapter_users.addRowUser(mLay, u);
                            }
                            // 30 or more rows mean another page may follow; for example, 30 rows
                            // on page 1 allow page 2, while 12 rows stop paging.
                            if(j >= 30){
                                loader = true;
                            }
                    }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;

            default:

                break;

        }

        // Returns true for every item; only home is acted on, by closing the screen.
        return true;

    }


    private void addGroupList(Group group, String user_id){
        List<User> users;
        // Type "A" loads page 0 of all users and allows paging if that page is full; other types
        // load the whole group at once.
        if(group.getType().equals("A"))
        {
            users = Database.getInstantce().getUsersDataSource().getUserAll(user_id, null, _page);
            if(users.size() >= 30){
                loader = true;
            }
        }else{
            users = Database.getInstantce().getUsersDataSource().getUserInGroup(group.getId());
        }

        List<RowItemContactGroupDetails> rowItems =  new ArrayList<RowItemContactGroupDetails>();

        int j = users.size();
       
        Iterator it = users.iterator();
        while(it.hasNext()){
            User u = (User) it.next();

            // Each row gets the full name, title, profile image and user id.
            RowItemContactGroupDetails items =
                    new RowItemContactGroupDetails(u.getFirstname() + " " + u.getLastname(), u.getTitle(), u.getprofile_img2(), u.getId());
            rowItems.add(items);
        }

        textView7 = (TextView) findViewById(R.id.textView7);

        // For type "A" the label shows ConfigSingleton's user count, which can differ from the
        // rows loaded on page 0.
        if(group.getType().equals("A")) {
            textView7.setText("GROUP MEMBERS (" + ConfigSingleton.getInstantce().getCount_users() + ")");
            count_user = ConfigSingleton.getInstantce().getCount_users();
        } else {
            textView7.setText("GROUP MEMBERS (" + j + ")");
            count_user = j;
        }

        // The adapter gets the intent's group values, and mLay.setList shows its rows.
        adapter_users = new ChatViewUserList(ChatViewUser.this, rowItems, mLay,  title, group_type, user_create, group_id);

        mLay.setList(adapter_users);


    }

    /**
     * Shows count_user-1 and then stores it; for example, 8 members become "GROUP MEMBERS (7)".
     * The count drops even when no label is attached.
     */
    public static void setCountUserInGroup() {
        if (textView7 != null) {
            textView7.setText("GROUP MEMBERS (" + (count_user-1) + ")");
        }
        count_user = count_user-1;
    }

    /**
     * Sets the name from the intent's TITLE and loads the blurred image with Glide only when
     * getImageBlur is non-empty; otherwise the view keeps its layout image.
     */
    private void SetHeaderContact(Group group) {
        TextView profileName = (TextView) findViewById(R.id.profileName);
        profileName.setText(title);
        Random randomGenerator = new Random();

        if(group.getImageBlur() != null && !group.getImageBlur().equals("")){
            ImageView userProfileBlurred = (ImageView) findViewById(R.id.userProfileBlurred);

            Glide.with(Contextor.getInstance().getContext())
                    .load(group.getImageBlur())
                    .fitCenter()
                    .placeholder(R.drawable.groupd_bg)
                    .into(userProfileBlurred);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_view_user, menu);
        return true;
    }

    /** The menu's add: SelectContact adds the picked people to this chat (its "ChatWindow" path). */
    public void add(MenuItem item) {
        Intent i = new Intent(this, SelectContact.class);
        i.putExtra("parent", "ChatWindow");
        i.putExtra("group_id", group_id);

        startActivity(i);
    }

    /**
     * Opens the chat for the given group and finishes this screen, so back does not return here.
     */
    public void addGroup(String group_name, String group_id){

        Intent i = new Intent(ChatViewUser.this, ChatWindow.class);
        i.putExtra("TITLE", group_name);
        i.putExtra("group_id", group_id);
        startActivity(i);
        finish();

    }

}
