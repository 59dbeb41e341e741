/*
 * Lets the user pick users and groups from the local database into the selection map that
 * ConfigSingleton shares, and then hands that selection to whichever screen opened this one. The
 * "parent" intent extra picks the outcome. It can forward chats, add new members to an existing
 * group chat, open or create a chat, or return to a caller that reads the shared map. Search text
 * filters the list, and scrolling to the bottom of an unfiltered list appends further pages of
 * users. Each pick rebuilds a strip of removable tags above the list. On finish, onPause writes a
 * saved copy of the selection back for some parents. getForwardFromACS takes messages that have
 * already been forwarded, publishes them over PubNub and then closes the screen.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.config.Utils;
import dev.torleno.acs.ChatACS;
import dev.torleno.acs.GroupACS;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.ChatDaoPubNub;
import dev.torleno.dao.ChatDaoPubNubAll;
import dev.torleno.dao.CreateGroupDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.User;
import dev.torleno.model.UserData;
import dev.torleno.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectContact extends AppCompatActivity {

    /**
     * Backing list that the adapter was built over, holding head, group and user rows in display
     * order; the click listener indexes it by list position, so it must stay in step with what the
     * ListView shows.
     */
    private List<RowItemContacts> rowItems;
    private ListView listUsers;
    SelectContactAdapter adapter;
    private Activity myActivity;
    private Context context;
    private EditText textedit;
    CharSequence search;
    /**
     * Index of the last user page loaded; updateListenerData resets it to 0 and onScroll
     * increments it before each further page.
     */
    private int _page = 0;
    private LinearLayout topLinearLayout;
    /**
     * parent comes from the "parent" extra and selects the branch in the done handler and in
     * onPause; group_id comes from the "group_id" extra for the ChatWindow branch, but
     * getForwardFromACS overwrites it with each forwarded message's group.
     */
    private String parent, group_id;
    /**
     * Snapshot of the shared selection map, taken in onCreate and again when Done is confirmed.
     */
    private HashMap<String, String> cacheMap;
    /**
     * Paging guard: true while a page is being added, and left true after a short page so that no
     * more pages are requested until updateListenerData clears it.
     */
    private Boolean loader = false;
    /**
     * Set to the live activity in onCreate, so that getInstance hands other classes the running
     * screen.
     */
    private static SelectContact instance = null;

    /**
     * The running SelectContact, which onCreate sets; made with new only if none has started.
     */
    public static SelectContact getInstance() {
        if (instance == null) {
            instance = new SelectContact();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh screen always starts paging from the first page, even if the activity is
        // recreated.
        _page = 0;
        setContentView(R.layout.select_contact);
        // Published before any data work, so that callbacks reaching this screen through
        // getInstance find this activity.
        instance = this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Intent intent = getIntent();
        parent = intent.getStringExtra("parent");
        group_id = intent.getStringExtra("group_id");
        // The snapshot must be taken before any click changes the shared selection; otherwise
        // onPause could not restore the state the screen opened with.
        setCacheMap();
        context = SelectContact.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.select_contact);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        myActivity = this;
        listUsers = findViewById(R.id.list_contacts_all);
        // The listener field is initialised at declaration, so it already exists by the time
        // onCreate attaches it.
        listUsers.setOnItemClickListener(listViewItemClickListener);
        textedit = findViewById(R.id.editText);
        if (textedit != null) {
            textedit.setHint(context.getResources().getString(R.string.search) + "...");
        }
        final Button delButton = findViewById(R.id.delbutton);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textedit.setText("");
            }
        });
        final TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the trimmed editor text, so "a" or " a " clears the filter while
                // "ab" applies it; the untrimmed s is what gets stored and passed on.
                if (filterLongEnough()) {
                    delButton.setVisibility(View.VISIBLE);
                    search = s;
                    // The adapter gets the same search text as the data query, so the rows it
                    // draws match the filtered list.
                    adapter.setSearch(search);
                    updateListenerData(search);
                } else {
                    delButton.setVisibility(View.GONE);
                    search = "";
                    adapter.setSearch(search);
                    // Passing null rather than an empty string makes the users header show the
                    // database-wide user count instead of the size of one page.
                    updateListenerData(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private boolean filterLongEnough() {
                return textedit.getText().toString().trim().length() > 1;
            }
        };
        textedit.addTextChangedListener(fieldValidatorTextWatcher);
        // search has to be set before the adapter is constructed, because the constructor receives
        // it.
        search = "";
        rowItems = new ArrayList<>();
        adapter = new SelectContactAdapter(context, rowItems, textedit, search);
        listUsers.setAdapter(adapter);
        // The first fill happens only after the adapter exists, since updateListenerData ends with
        // notifyDataSetChanged on it.
        updateListenerData(null);
        HorizontalScrollView userTagScroll = myActivity.findViewById(R.id.userTagScroll);
        // Container for the selection tags; createUserTag empties it and refills it from the
        // shared map.
        topLinearLayout = new LinearLayout(myActivity);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        userTagScroll.addView(topLinearLayout);
        listUsers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard of whichever view has focus,
                // and does nothing if no view has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focus = getWindow().getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page of users once the end of the list is visible
                int lastItem = firstVisibleItem + visibleItemCount;
                // With firstVisibleItem 20, visibleItemCount 10 and totalItemCount 30, lastItem is
                // 30 and a page loads. The test also passes when the whole list fits on screen, so
                // a short list asks for page 1 at once.
                if (lastItem == totalItemCount) {
                    // Paging runs only while no filter is active, meaning search is "" because the
                    // text is under two non-blank characters; filtered results stay on their first
                    // page.
                    if (!loader && search.equals("")) {
                        loader = true;
                        _page++;
                        // The raw editor text is passed as the filter here, not the search field,
                        // and the rows are appended after those already in rowItems.
                        List<User> users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(), textedit.getText(), _page);
                        for (User u : users) {
                            RowItemContacts contact = new RowItemContacts();
                            contact.setType("user");
                            contact.setTitle(u.getTitle());
                            contact.setFullname(u.getFirstname() + " " + u.getLastname());
                            contact.setUser_id(u.getId());
                            contact.setImage(u.getprofile_img2());
                            rowItems.add(contact);
                        }
                        // Wrapped in runOnUiThread so that the adapter refresh runs on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // A page of 30 or more users re-arms the loader for the next page.
                        // Anything shorter is treated as the end, so loader stays true and
                        // scrolling stops fetching until updateListenerData resets it.
                        if (users.size() >= 30) {
                            loader = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the whole list in order: group header, groups, user header, users. Rows added by
     * earlier paging are dropped, and users come from the first page, after which paging goes on.
     */
    private void updateListenerData(CharSequence s) {
        // Resetting the page and the loader here lets scrolling page again from the start after
        // each search change.
        _page = 0;
        loader = false;
        rowItems.clear();
        // The group query is limited by the configured user count and by the filter s, where null
        // means no filter.
        List<Group> groups = Database.getInstantce().getGroupUsersDataSource().getGroupsAll(MyUser.getUserId(), ConfigSingleton.getInstantce().getCount_users(), s, -1);
        int countGroups = groups.size();
        RowItemContacts groupHead = new RowItemContacts();
        groupHead.setType("head");
        // Header text carries the number of matching groups, for example "GROUPS (4)".
        groupHead.setTitle("GROUPS (" + countGroups + ")");
        rowItems.add(groupHead);
        for (Group u : groups) {
            RowItemContacts group = new RowItemContacts();
            group.setType("group");
            group.setFullname(u.getName());
            group.setImage(u.getGroupUserImage());
            group.setUsers_in_group(u.getUserListinGroup());
            group.setUsers_count(String.valueOf(u.getUserInGroup()));
            group.setGroup_id(u.getId());
            // The type is set a second time with the same value, so each group row stays typed
            // "group" for the click listener.
            group.setType("group");
            rowItems.add(group);
        }
        // The total count is only used for the unfiltered header; a filtered header counts the
        // rows actually returned.
        int countUserAll = Database.getInstantce().getUsersDataSource().getCountUser();
        List<User> users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(), s, _page);
        System.out.println("user==" + users.size());
        RowItemContacts usersHead = new RowItemContacts();
        usersHead.setType("head");
        // With 120 users stored and no filter, the header reads "ALL USERS (120)" even though only
        // the first page is listed; with a filter it shows the number of users returned.
        if (s == null) {
            usersHead.setTitle("ALL USERS (" + countUserAll + ")");
        } else {
            usersHead.setTitle("ALL USERS (" + users.size() + ")");
        }
        rowItems.add(usersHead);
        for (User u : users) {
            RowItemContacts contact = new RowItemContacts();
            contact.setType("user");
            contact.setTitle(u.getTitle());
            contact.setFullname(u.getFirstname() + " " + u.getLastname());
            contact.setUser_id(u.getId());
            contact.setImage(u.getprofile_img2());
            rowItems.add(contact);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the selection as it stood when this screen opened. onPause at finish writes this copy
     * back for the message-add parents and MainActivity and MembersFragment, so leaving by back or
     * up restores that earlier selection. Done refreshes the copy first, so the confirmed selection
     * is kept.
     */
    private void setCacheMap() {
        cacheMap = new HashMap<>();
        // Keys are user or group ids and values are "user" or "group", as the click listener
        // writes them; copying into a new map keeps later changes to the shared map out of the
        // snapshot.
        Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = ConfigSingleton.getInstantce().getSelectContacts().get(key);
            cacheMap.put(key, value);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem done_menu = menu.findItem(R.id.done);
        done_menu.setTitle(R.string.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                Boolean check = false;
                // The iterator sits in a one-element array, so that the Runnable in the ChatWindow
                // branch can reassign it while the variable stays final.
                final Iterator<String>[] keyIterators = new Iterator[1];
                keyIterators[0] = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
                // Done only goes ahead if the shared selection has at least one entry.
                if (keyIterators[0].hasNext()) {
                    check = true;
                }
                if (!check) {
                    // An empty selection shows a shaking alert with a single OK button, and the
                    // screen stays open.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(SelectContact.this, "dialog");
                    Effectstype effect = Effectstype.Shake;
                    dialogBuilder.withTitle(context.getResources().getString(R.string.alert))
                            .withTitleColor(ConfigSingleton.getInstantce().getDialog_fontColor())
                            .withDividerColor(ContextCompat.getColor(this, R.color.primary))
                            .withMessage(context.getResources().getString(R.string.select_user_or_group))
                            .withMessageColor(ConfigSingleton.getInstantce().getDialog_fontColor())
                            .withDialogColor(ConfigSingleton.getInstantce().getDialog_Color())
                            .withButton1Color(ConfigSingleton.getInstantce().getDialog_btnColor())
                            .withIcon(ContextCompat.getDrawable(this, R.drawable.ic_stat_onesignal_default))
                            .isCancelableOnTouchOutside(true)
                            .withDuration(700)
                            .withEffect(effect)
                            .withButton1Text(context.getResources().getString(R.string.ok))
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Refreshing the snapshot first means onPause at finish writes back the
                    // selection just confirmed instead of the one the screen opened with.
                    setCacheMap();
                    // Forward branch: builds three JSON arrays of single-key objects, one each for
                    // groups, users and chats, and hands them to ChatACS.
                    if (parent.equals("ForwardChat")) {
                        Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
                        JSONArray group_ids = new JSONArray();
                        JSONArray user_ids = new JSONArray();
                        JSONArray chat_ids = new JSONArray();
                        while (iterator.hasNext()) {
                            JSONObject group;
                            String key = iterator.next();
                            // A selected user who already has a chat group, as found by
                            // getGroupIdByName, is sent as that group. An empty result means there
                            // is none, so the user id is sent instead.
                            if (ConfigSingleton.getInstantce().getSelectContacts().get(key).equals("user")) {
                                String group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(key, MyUser.getUserId());
                                if (!group_id.equals("")) {
                                    group = new JSONObject();
                                    try {
                                        group.put("group_id", group_id);
                                        group_ids.put(group);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    JSONObject user = new JSONObject();
                                    try {
                                        user.put("user_id", key);
                                        user_ids.put(user);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A selected group goes straight into group_ids under its own id.
                                group = new JSONObject();
                                try {
                                    group.put("group_id", key);
                                    group_ids.put(group);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The chats to forward are the keys of Utils.checkForward, not entries
                        // from this screen's selection.
                        iterator = Utils.checkForward.keySet().iterator();
                        while (iterator.hasNext()) {
                            JSONObject chat = new JSONObject();
                            String key = iterator.next();
                            try {
                                chat.put("chat_id", key);
                                chat_ids.put(chat);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ChatACS.sendChatsForward(chat_ids, user_ids, group_ids);
                        finish();
                    } else if (parent.equals("ChatWindow")) {
                        // ChatWindow branch: works out which selected users are new to the group
                        // named by the group_id extra, then records them locally, remotely and in
                        // the open chat window.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // user_old holds the current members and user_new is what
                                // updateUserInGroup returns; removing every old key leaves only
                                // the new members. For example, old {a, b} and returned {a, b, c}
                                // leaves {c}.
                                HashMap<String, String> user_old = Database.getInstantce().getGroupUsersDataSource().getUserIngroup(group_id);
                                HashMap<String, User> user_new = Database.getInstantce().getGroupUsersDataSource().updateUserInGroup(group_id);
                                keyIterators[0] = user_old.keySet().iterator();
                                while (keyIterators[0].hasNext()) {
                                    String key = keyIterators[0].next();
                                    user_new.remove(key);
                                }
                                // If nobody new was added, the screen just closes with no invite
                                // work.
                                if (user_new.size() > 0) {
                                    // The local database is updated first, then GroupACS is called
                                    // with the same set of new members.
                                    Database.getInstantce().getGroupUsersDataSource().inviteUserInGroup(group_id, user_new);
                                    GroupACS.updateUserInGroup(group_id, user_new);
                                    keyIterators[0] = user_new.keySet().iterator();
                                    String user_id_invite = "";
                                    List<ChatDao> rowArray = new ArrayList<>();
                                    while (keyIterators[0].hasNext()) {
                                        ChatDao rowObject = new ChatDao();
                                        String key = keyIterators[0].next();
                                        // Each new member gets an "invite" chat row of the form
                                        // "<first> <last> has joined the group", stamped with the
                                        // current time.
                                        String value = user_new.get(key).getFirstname() + " " + user_new.get(key).getLastname() + " has joined the group";
                                        // After the loop this holds only the last key iterated,
                                        // and that single id is what
                                        // setCreateGroupSendDataToPubnub receives.
                                        user_id_invite = key;
                                        IChatWindow.getInstance().setInviteGroupChat(key);
                                        rowObject.setType("invite");
                                        rowObject.setValue(value);
                                        rowObject.setUser_id(key);
                                        rowObject.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
                                        rowArray.add(rowObject);
                                    }
                                    IChatWindow.getInstance().setCreateGroupSendDataToPubnub(group_id, user_id_invite);
                                    if (rowArray.size() > 0) {
                                        // The rows are written to the chat window as one batch
                                        // after the loop, and only if at least one was built.
                                        IChatWindow.getInstance().setCreateRowOfTableChat(rowArray, "invite");
                                    }
                                    ChatACS.saveInviteUser(group_id, user_new);
                                    // The chat list and the window title are refreshed after the
                                    // invites are saved, so that member counts reflect the
                                    // additions.
                                    IChatFragment.getInstance().setUpdateListenerData();
                                    IChatWindow.getInstance().setCalculateCoutUserSetTitle();
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else if (parent.equals("ChatFragment") || parent.equals("ContactGroupDetails")) {
                        // Exactly one selection: a user opens their existing chat or has one
                        // created, while a group asks for a new chat name. Two or more selections
                        // always ask for a name and create a group chat.
                        if (ConfigSingleton.getInstantce().getSelectContacts().size() == 1) {
                            Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (ConfigSingleton.getInstantce().getSelectContacts().get(key).equals("user")) {
                                    String group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(key, MyUser.getUserId());
                                    User user = Database.getInstantce().getUsersDataSource().getDataUserById(key);
                                    // The chat title is the selected user's full name, read from
                                    // the local user table.
                                    final String title = user.getFirstname() + " " + user.getLastname();
                                    if (!group_id.equals("")) {
                                        final String finalGroup_id = group_id;
                                        // The ChatWindow start is posted to the UI thread, and the
                                        // selection is cleared and this screen finished right
                                        // after posting.
                                        myActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(context, ChatWindow.class);
                                                intent.putExtra("TITLE", title);
                                                intent.putExtra("group_id", finalGroup_id);
                                                myActivity.startActivity(intent);
                                            }
                                        });
                                        // Clearing is needed here because onPause restores nothing
                                        // for these parents, and a selection left behind would
                                        // still be in the map the next time it is used.
                                        ConfigSingleton.getInstantce().setSelectContactsClear();
                                        myActivity.finish();
                                    } else {
                                        // No chat group exists yet, so ChatACS is asked to create
                                        // one for this user with the full name as title; the
                                        // screen stays open at this point.
                                        ChatACS.createGroupId(this, MyUser.getUserId(), key, "", title);
                                    }
                                } else {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                    alert.setTitle("Create group chat name");
                                    final EditText input = new EditText(this);
                                    // The name field's text colour is set explicitly so the text
                                    // is readable inside the dialog.
                                    input.setTextColor(Color.parseColor("#222222"));
                                    alert.setView(input);
                                    alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // A blank or all-space name makes Send do nothing; the
                                            // dialog closes and the selection stays as it was.
                                            if (input.getText().toString().trim().length() > 0) {
                                                addGroupChat(input.getText().toString().trim(), MyUser.getUserId());
                                            }
                                        }
                                    });
                                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });
                                    alert.show();
                                }
                            }
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(this);
                            alert.setTitle("Create group chat name");
                            final EditText input = new EditText(this);
                            input.setTextColor(Color.parseColor("#222222"));
                            alert.setView(input);
                            alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (input.getText().toString().trim().length() > 0) {
                                        addGroupChat(input.getText().toString().trim(), MyUser.getUserId());
                                    }
                                }
                            });
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            alert.show();
                        }
                    } else {
                        // Remaining parents: each message screen's static addSelectContact is
                        // called and the screen finishes. MainActivity and MembersFragment get a
                        // result instead.
                        if (parent.equals("MessageAlertAdd")) {
                            MessageAlertAdd.addSelectContact();
                            finish();
                        } else if (parent.equals("MessageReminderAdd")) {
                            MessageReminderAdd.addSelectContact();
                            finish();
                        } else if (parent.equals("MessageTaskAdd")) {
                            MessageTaskAdd.addSelectContact();
                            finish();
                        } else if (parent.equals("MessageEventAdd")) {
                            MessageEventAdd.addSelectContact();
                            finish();
                        } else if (parent.equals("MainActivity")) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.setAction("ACTION_SELECTED_CONTACT");
                            // -1 is Activity.RESULT_OK, and the action string tells MainActivity
                            // that the result is a contact selection.
                            setResult(-1, intent);
                            finish();
                        } else if (parent.equals("MembersFragment")) {
                            // MembersFragment receives an OK result whose intent names
                            // ContactDetails; the selection itself travels through the shared map.
                            Intent intent = new Intent(this, ContactDetails.class);
                            setResult(-1, intent);
                            finish();
                        }
                    }
                }
                break;
            default:
                // Any other item, including the home/up arrow, clears the selection and finishes.
                // For the six parents that onPause restores, the snapshot taken at open is written
                // back over this clear.
                ConfigSingleton.getInstantce().setSelectContactsClear();
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // inApp is cleared on every pause and set again in onResume, so it is true only while this
        // screen is in the foreground.
        ConfigSingleton.getInstantce().setInApp(false);
        // Only leaving the screen puts the snapshot back; a pause while it stays open keeps the
        // selection in progress.
        if (!isFinishing()) {
            return;
        }
        // Only the message-add parents, MainActivity and MembersFragment get the snapshot back;
        // ForwardChat, ChatWindow, ChatFragment and ContactGroupDetails keep whatever the map
        // holds at finish.
        switch (parent) {
            case "MessageAlertAdd":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
            case "MessageReminderAdd":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
            case "MessageTaskAdd":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
            case "MessageEventAdd":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
            case "MainActivity":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
            case "MembersFragment":
                ConfigSingleton.getInstantce().setSelectContacts(cacheMap);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    private void addGroupChat(final String group_name, String user_id) {
        // Splits the selection by value. For example, {"7":"user","g3":"group"} gives users
        // [{"user_id":"7"}] and groups [{"group_id":"g3"}].
        Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        JSONArray users = new JSONArray();
        JSONArray groups = new JSONArray();
        while (iterator.hasNext()) {
            JSONObject group;
            String key = iterator.next();
            String value = ConfigSingleton.getInstantce().getSelectContacts().get(key);
            if (value.equals("user")) {
                JSONObject user = new JSONObject();
                try {
                    user.put("user_id", key);
                    users.put(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                group = new JSONObject();
                try {
                    group.put("group_id", key);
                    groups.put(group);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both arrays are sent as JSON text, and an empty one serialises as "[]".
        String _groups = "", _users = "";
        if (groups != null) {
            _groups = groups.toString();
        }
        if (users != null) {
            _users = users.toString();
        }
        // Retrofit call carrying the company id, creator id, name and both id lists; enqueue runs
        // it in the background and delivers the callback on the Android main thread.
        Call<CreateGroupDao> call = HttpManager.getInstatance().getService().addGroup(ConfigSingleton.getInstantce().getCompany_id(), user_id, group_name, _groups, _users);
        call.enqueue(new Callback<CreateGroupDao>() {
            @Override
            public void onResponse(Call<CreateGroupDao> call, Response<CreateGroupDao> response) {
                // Only a successful response stores the new group locally and opens its chat; an
                // unsuccessful response or a failure leaves the screen open with nothing done.
                if (response.isSuccessful()) {
                    CreateGroupDao data = response.body();
                    Database.getInstantce().getGroupsDataSource().insertGroupChatWithCreateGroup(group_name, data, user_id);
                    updateInsertGroup(group_name, data.getGroupId());
                }
            }

            @Override
            public void onFailure(Call<CreateGroupDao> call, Throwable t) {

            }
        });
        // The selection is cleared straight after enqueueing, before any response arrives; the
        // response path needs only the group name and the returned group id.
        ConfigSingleton.getInstantce().setSelectContactsClear();
    }

    /**
     * Refreshes the contact list, clears the selection, opens ChatWindow for the new group with
     * type "creategroup", and closes this screen.
     */
    public void updateInsertGroup(final String group_name, final String group_id) {
        IContactFragment.getInstance().setUpdateListenerData();
        ConfigSingleton.getInstantce().setSelectContactsClear();
        Intent intent = new Intent(SelectContact.this, ChatWindow.class);
        intent.putExtra("TITLE", group_name);
        intent.putExtra("group_id", group_id);
        intent.putExtra("type", "creategroup");
        startActivity(intent);
        finish();
    }

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes rowItems directly because the adapter draws that same list. Head
            // rows match neither type, so clicking one only clears focus and hides the keyboard.
            RowItemContacts item = rowItems.get(position);
            System.out.println("onclick=>" + item.getUser_id() + "==" + item.getGroup_id());
            // The row's ViewHolder is read back from the view tag, where the adapter is expected
            // to have put it.
            SelectContactAdapter.ViewHolder finalHolder = (SelectContactAdapter.ViewHolder) view.getTag();
            textedit.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textedit.getWindowToken(), 0);
            // The add button's tag stores its state as text, "1" for not selected and "2" for
            // selected; it is parsed to decide which way to toggle.
            Integer addcontact = Integer.valueOf(Integer.parseInt((String) finalHolder.addcontact.getTag()));
            if (item.getType().equals("user")) {
                // From "1" the row becomes selected: its tag, icon and background change, the user
                // id goes into the shared map as "user", and the tag strip is rebuilt.
                if (addcontact == 1) {
                    finalHolder.addcontact.setTag("2");
                    finalHolder.addcontact.setImageResource(R.drawable.contacts_button_added);
                    finalHolder.addcontact.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
                    ConfigSingleton.getInstantce().setSelectContactsPut(item.getUser_id(), "user");
                    createUserTag();
                } else {
                    finalHolder.addcontact.setTag("1");
                    finalHolder.addcontact.setImageResource(R.drawable.button_add);
                    finalHolder.addcontact.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    // From any other state the row reverts to "1" with a transparent background,
                    // and its id is removed from the shared map.
                    ConfigSingleton.getInstantce().setSelectContactsRemoveId(item.getUser_id());
                    createUserTag();
                }
            } else if (item.getType().equals("group")) {
                if (addcontact == 1) {
                    finalHolder.addcontact.setImageResource(R.drawable.contacts_button_added);
                    finalHolder.addcontact.setTag("2");
                    finalHolder.addcontact.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
                    // Groups go into the same map keyed by group id with the value "group", so
                    // user ids and group ids share one key space.
                    ConfigSingleton.getInstantce().setSelectContactsPut(item.getGroup_id(), "group");
                    createUserTag();
                } else {
                    finalHolder.addcontact.setImageResource(R.drawable.button_add);
                    finalHolder.addcontact.setTag("1");
                    finalHolder.addcontact.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    ConfigSingleton.getInstantce().setSelectContactsRemoveId(item.getGroup_id());
                    createUserTag();
                }
            }
        }
    };

    public void createUserTag() {
        // The strip is rebuilt from scratch each time, so it always mirrors the shared map, in the
        // map's iteration order.
        topLinearLayout.removeAllViews();
        int contacts = ConfigSingleton.getInstantce().getSelectContacts().size();
        if (contacts > 0) {
            // The array is sized to the selection count and filled one tag per entry, with i
            // counting up alongside the iterator.
            final TextView[] imageViewArray = new TextView[contacts];
            Iterator<String> iterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                final String value = ConfigSingleton.getInstantce().getSelectContacts().get(key);
                imageViewArray[i] = new TextView(myActivity);
                imageViewArray[i].setId(i);
                // Each tag carries its id and type under the two key tags, so that a click can
                // remove exactly that entry.
                imageViewArray[i].setTag(R.string.key1, key);
                imageViewArray[i].setTag(R.string.key2, value);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(10, 5, 10, 5);
                imageViewArray[i].setLayoutParams(lp2);
                imageViewArray[i].setTextColor(Color.parseColor("#424242"));
                imageViewArray[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                imageViewArray[i].setBackgroundResource(R.drawable.tags_rounded_corners);
                String name;
                if (value.equals("user")) {
                    // Users are labelled by first name and groups by group name, both read from
                    // the local database and shown in upper case.
                    User user = Database.getInstantce().getUsersDataSource().getDataUserById(key);
                    name = user.getFirstname();
                } else {
                    Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(key);
                    name = group.getName();
                }
                if (imageViewArray[i] != null) {
                    // The trailing spaces widen each tag past its text.
                    imageViewArray[i].setText(name.toUpperCase() + "       ");
                    topLinearLayout.addView(imageViewArray[i]);
                    imageViewArray[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is looked up at click time rather than captured, because
                            // earlier removals shift the positions of later tags.
                            int i = topLinearLayout.indexOfChild(v);
                            topLinearLayout.removeViewAt(i);
                            String id = (String) v.getTag(R.string.key1);
                            ConfigSingleton.getInstantce().setSelectContactsRemoveId(id);
                            // The list is redrawn so that the adapter can update the button state
                            // of the row that was just unselected.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                i++;
            }
        }
    }

    /**
     * An empty list returns at once, without publishing, clearing the selection or finishing.
     */
    public void getForwardFromACS(List<ChatDao> _messages){
        if(_messages.size() == 0){
            return;
        }
        // When no user is signed in to MyUser, it is restored from the local user row whose status
        // is "me", because the loop reads the sender's name and image from it.
        if(MyUser.getUserId() == null){
            String login_id = Database.getInstantce().getUsersDataSource().getUserStatus("me");
            UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(login_id);
            MyUser.setUser(_user);
        }
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setOrigin(ConfigSingleton.getInstantce().getPubnub_origin());
        pnConfiguration.setSecure(ConfigSingleton.getInstantce().getPubnub_secure());
        // One PubNub client publishes every message in the loop, two publishes per message.
        PubNub pubnub = new PubNub(pnConfiguration);
        // Each forwarded message is published on its group's channel and summed up on the
        // company-wide channel, as a message sent from the chat window is.
        for(ChatDao c : _messages){
            ChatDaoPubNub chatDaoPubNub = new ChatDaoPubNub();
            // The activity's group_id field is overwritten by each message's group in turn, and
            // this value names both the channel and the group lookup further down.
            group_id = c.getGroup_id();
            // The m field is always set to the string "1".
            chatDaoPubNub.setM(String.valueOf(1));
            chatDaoPubNub.setDevice("mobile");
            chatDaoPubNub.setId(c.getId());
            chatDaoPubNub.setGroup_id(c.getGroup_id());
            chatDaoPubNub.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            chatDaoPubNub.setCreatedate(c.getCreatedate());
            // Each optional field is sent as "" rather than null.
            chatDaoPubNub.setValue(c.getValue()!=null?c.getValue():"");
            chatDaoPubNub.setImage(c.getImage()!=null?c.getImage():"");
            chatDaoPubNub.setS_image(c.getS_image()!=null?c.getS_image():"");
            chatDaoPubNub.setC_image(c.getC_image()!=null?c.getC_image():"");
            chatDaoPubNub.setWidth(c.getWidth()!=null?c.getWidth():"");
            chatDaoPubNub.setHeight(c.getHeight()!=null?c.getHeight():"");
            chatDaoPubNub.setVideo(c.getVideo()!=null?c.getVideo():"");
            chatDaoPubNub.setVideo_type(c.getVideo_type()!=null?c.getVideo_type():"");
            chatDaoPubNub.setFile_size(c.getFile_size()!=null?c.getFile_size():"");
            chatDaoPubNub.setFile_title(c.getFile_title()!=null?c.getFile_title():"");
            chatDaoPubNub.setVideo_image(c.getVideo_image()!=null?c.getVideo_image():"");
            chatDaoPubNub.setLatitude(c.getLatitude()!=null?c.getLatitude():"");
            chatDaoPubNub.setLongitude(c.getLongitude()!=null?c.getLongitude():"");
            UserData mUserData = new UserData();
            mUserData.setUserId(ConfigSingleton.getInstantce().getUser_id());
            mUserData.setUsername(MyUser.getUser().getFirstname()+" "+MyUser.getUser().getLastname());
            mUserData.setUserType(ConfigSingleton.getInstantce().getUser_type());
            mUserData.setProfileImg3(MyUser.getUser().getProfileImage3());
            chatDaoPubNub.setUserData(mUserData);
            // Builds the summary for the company-wide channel. For example, a message "hi" with an
            // image gives "<first name>: hi sent you a photo"; more than one suffix can stack.
            String value_send_all = MyUser.getUser().getFirstname();
            value_send_all += ": "+c.getValue();
            if(c.getLatitude()!=null && c.getLongitude()!=null){
                if(!c.getLatitude().equals("") && !c.getLongitude().equals("")){
                    value_send_all += " share location";
                }
            }
            // A value that starts with "#=" and is longer than two characters counts as a sticker,
            // so "#=" on its own adds nothing.
            if(c.getValue()!=null && c.getValue().length() > 2){
                if(c.getValue().substring(0,2).equals("#=")){
                    value_send_all += " sent you a sticker";
                }
            }
            if(c.getVideo()!=null && !c.getVideo().isEmpty()){
                // A non-empty video is labelled a voice message when video_type is "voice", and a
                // video otherwise.
                value_send_all += c.getVideo_type().equals("voice") ? " sent you a voice":" sent you a video";
            }
            if(c.getImage()!=null && !c.getImage().isEmpty()){
                value_send_all += " sent you a photo";
            }
            chatDaoPubNub.setValue_send_all(value_send_all);
            // The channel name is the company id, a hyphen and the message's group id, for example
            // "12-345".
            String channel = ConfigSingleton.getInstantce().getCompany_id()+"-"+group_id;
            // shouldStore(false) tells PubNub not to keep this message in channel history; the
            // callback only logs success or failure and nothing is retried.
            pubnub.publish().message(chatDaoPubNub).channel(channel).shouldStore(false).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.LogD(ChatWindow.class, "Status code : " + String.valueOf(status.getStatusCode()));
                    if (!status.isError()) {
                        System.out.println("send -- success");

                    } else {
                        System.out.println("send -- faild" + status.getErrorData());
                    }
                }
            });
            Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
            ChatDaoPubNubAll mChatDaoPubNubAll = new ChatDaoPubNubAll();
            mChatDaoPubNubAll.setGroup_id(group_id);
            mChatDaoPubNubAll.setChat_id(chatDaoPubNub.getId());
            mChatDaoPubNubAll.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            // The group's type picks the notification title: for type "C" the sender's full name,
            // for other types the group's name.
            mChatDaoPubNubAll.setGroup_type(group.getType());
            mChatDaoPubNubAll.setValue(chatDaoPubNub.getValue_send_all());
            UserLoginDao user = MyUser.getUser();
            mChatDaoPubNubAll.setProfile_img(user.getProfileImage3()!=null?user.getProfileImage3():"");
            if(group.getType().equals("C")) {
                String _title = MyUser.getUser().getFirstname() + " " + MyUser.getUser().getLastname();
                mChatDaoPubNubAll.setTitle_noti(_title);
            }else {
                mChatDaoPubNubAll.setTitle_noti(group.getName());
            }
            // The summary goes to the company's main channel, and its callback only logs the
            // status code.
            pubnub.publish().message(mChatDaoPubNubAll).channel(ConfigSingleton.getInstantce().getGroup_main_company()).shouldStore(false).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.LogD(ChatWindow.class, "SendAll Status : " + status.getStatusCode());
                }
            });
        }
        // After all publishes are queued, the chat window is told to clear its forward data, the
        // selection is cleared, the chat page is reloaded with the latest chat dates, and the
        // screen closes.
        IChatWindow.getInstance().setClearForwardData(true);
        ConfigSingleton.getInstantce().setSelectContactsClear();
        List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
        JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(groups);
        IMainActivityService.getInstance().loadDataPageChat(chat_update,null,groups);
        finish();
    }
}
