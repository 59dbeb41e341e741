/*
 * Shows a group's members as a grid of cells, each with an avatar and a short name; tapping a cell
 * opens that user's contact details. onCreateView loads the group named by the "group_id"
 * argument, then onActivityCreated fills the grid through showMember. For type "A" groups the list
 * is all users, read in pages that are added as the scroll view reaches its bottom; other groups
 * list only their own members. The add button opens SelectContact, and the result is written to
 * the group locally and through GroupACS before the grid reloads.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.GroupACS;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MembersFragment extends Fragment {
    private Activity MembersActivity;
    private View view;
    private GridView gridView;
    /**
     * Static, so every instance shares the group, the user list, the page number and the loader
     * flag; onCreateView resets the page and the flag.
     */
    private static Group group;
    private static List<User> users;
    private MembersFragmentAdapter mAdapter;
    private ChatWindowScrollView scrollview;
    private static int _page = 0;
    /**
     * True only while another page may exist; the scroll listener clears it before loading so one
     * bottom hit reads one page.
     */
    private static Boolean loader = false;

    public static MembersFragment newInstance() {
        return new MembersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.groupdetails_members, container, false);
        // The static paging state outlives the view, so it starts again from page 0 each time the
        // view is built.
        _page = 0;
        loader = false;
        scrollview = (ChatWindowScrollView) view.findViewById(R.id.scrollview);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

        String group_id = getArguments().getString("group_id");
        // showMember and addSelectContact use this group without checking it, yet the null test
        // below only guards the listeners.
        group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
        if (group != null) {
            // Only "G" groups allow adding members
            if (group.getType().equals("G")) {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigSingleton.getInstantce().setSelectContactsClear();
                        Intent intent = new Intent(MembersActivity, SelectContact.class);
                        intent.putExtra("parent", "MembersFragment");
                        intent.putExtra("group_id", group.getId());
                        startActivityForResult(intent, 1);
                    }
                });
            } else {
                fab.setVisibility(View.GONE);
            }
            // Load the next page of users when scrolled to the bottom
            scrollview.setOnScrollViewListener(new ChatWindowScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(ChatWindowScrollView v, int l, int t, int oldl, int oldt) {
                    // The scroll view's last child is its content, so diff is 0 exactly when the
                    // visible bottom edge meets the bottom of the content.
                    View view = (View) scrollview.getChildAt(scrollview.getChildCount() - 1);
                    int diff = (view.getBottom() - (scrollview.getHeight() + scrollview.getScrollY()));

                    if (diff == 0 && loader) {
                        loader = false;
                        _page++;
                        // This reads all users, not group members, which matches the first page
                        // that showMember loads for type "A" groups, the only case that sets
                        // loader.
                        List<User> _users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(), null, _page);
                        int j = _users.size();
                        // The adapter holds this same list object, so appending here and notifying
                        // is enough to show the new rows.
                        users.addAll(_users);
                        mAdapter.notifyDataSetChanged();

                        float scale = MembersActivity.getResources().getDisplayMetrics().density;
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        MembersActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        // Columns are the screen width divided by 70 dp; for example, 1080 px at
                        // density 3 gives 1080 / 210 = 5 columns.
                        int col = (int) (width / (70 * scale));

                        int row_going = (int) Math.ceil((double) users.size() / col);
                        // The grid gets an explicit height of all rows plus one spare row, at 80
                        // dp each, plus 100 px; 47 users in 5 columns gives 10 rows, so (10 + 1) *
                        // 80 * 3 + 100 = 2740 px.
                        gridView.getLayoutParams().height = (int) ((row_going + 1) * 80 * scale) + 100;
                        // A page holds 30 users, so a shorter page means the list has ended and
                        // paging stops.
                        if (j >= 30) {
                            loader = true;
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectContact answers Done with RESULT_OK; the picks wait in ConfigSingleton.
        if (resultCode == Activity.RESULT_OK) {
            // The request code is not checked, so any result marked OK triggers the add.
            addSelectContact();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_all_contact, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(MembersActivity, DriveSearchContact.class));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored before showMember, which needs it for display metrics, the
        // adapter and intents; onCreateView has already set group.
        MembersActivity = getActivity();
        showMember();
    }

    private void showMember() {
        float scale = MembersActivity.getResources().getDisplayMetrics().density;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MembersActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int col = (int) (width / (70 * scale));

        if (group.getType().equals("A")) {
            users = Database.getInstantce().getUsersDataSource().getUserAll(ConfigSingleton.getInstantce().getUser_id(), null, _page);
            // A full first page of 30 users turns on the paging that the scroll listener does.
            if (users.size() >= 30) {
                loader = true;
            }
        } else {
            users = Database.getInstantce().getUsersDataSource().getUserInGroup(group.getId());
        }

        // A new adapter and list replace the old ones on every call, so a reload after adding
        // contacts starts from the fresh query.
        mAdapter = new MembersFragmentAdapter(MembersActivity, users);
        gridView = (GridView) view.findViewById(R.id.GridUserSelect);
        int row_going = (int) Math.ceil((double) users.size() / col);
        gridView.getLayoutParams().height = (int) ((row_going + 1) * 80 * scale) + 100;
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes the shared users list, the same list the adapter draws.
                User user = users.get(position);
                Intent intent = new Intent(MembersActivity, ContactDetails.class);
                intent.putExtra("TITLE", user.getFirstname() + " " + user.getLastname());
                intent.putExtra("USER_ID", user.getId());
                intent.putExtra("clickChat", "no");
                MembersActivity.startActivity(intent);
            }
        });
    }

    public void addSelectContact() {
        // This local map hides the static users field; keying by user id means a user picked both
        // alone and through a group is added only once.
        HashMap<String, User> users = new HashMap<>();
        Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            String key = (String) myVeryOwnIterator.next();
            String value = ConfigSingleton.getInstantce().getSelectContacts().get(key);
            // Each selection is tagged "group" or "user"; a group expands to all of its members,
            // and any other tag is skipped.
            if (value.equals("group")) {
                List<User> usersInGroup = Database.getInstantce().getGroupsDataSource().getUserInGroup(key);
                for (User u : usersInGroup) {
                    users.put(u.getId(), u);
                }
            } else if (value.equals("user")) {
                User user = Database.getInstantce().getUsersDataSource().getDataUserById(key);
                users.put(user.getId(), user);
            }
        }
        // The merged users are written to the local database first, then sent through GroupACS,
        // and only then is the grid rebuilt and the contact list told to refresh.
        Database.getInstantce().getGroupUsersDataSource().inviteUserInGroup2(group.getId(), users);
        GroupACS.updateUserInGroup2(group.getId(), users);

        showMember();
        IContactFragment.getInstance().setUpdateListenerData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
