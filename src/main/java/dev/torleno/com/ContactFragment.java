/*
 * Shows the contacts tab as one list: a profile header, then favorites, groups and all users, all
 * read from the local database and paged in as the user scrolls. onActivityCreated attaches the
 * adapter and scroll listener, registers with IContactFragment and calls updateListenerData. That
 * call resets paging state and refills the shared row list with what getListContactTab builds on
 * the REFRESH thread. Reaching the end of the list then appends the next page of groups while the
 * last group page was full (25), and otherwise the next page of users. The loader flag blocks a
 * new page load until the background job clears it. OnUpdateListenerData lets other code trigger
 * the same refresh.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.config.Utils;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactFragment extends Fragment implements IContactFragment.OnContactFragmentChangerListener {
    /**
     * Filled by ButterKnife in onCreateView, so it is null until then; the adapter is attached in
     * onActivityCreated.
     */
    @BindView(R.id.list_users)
    ListView listUsers;
    ContactAdaper adapter;
    /**
     * Backing list shared with the adapter; loads add to or clear this same object and then call
     * notifyDataSetChanged on the main thread, so the adapter keeps showing it.
     */
    List<RowItemContacts> rowItems;
    /**
     * Host activity, captured in onActivityCreated; it is the context for the adapter, the search
     * intent, the connectivity check and the snackbar.
     */
    private Activity ContactActivity;
    private View rootView;
    /**
     * User page index; set to -1 while group pages load, so when groups run out the next user load
     * increments it to 0, and page 0 adds the ALL USERS head row.
     */
    int _page = 0;
    /**
     * Group page index; page 0 is the one getListContactTab loads.
     */
    int _pagegroup = 0;
    /**
     * Total number of groups, shown in the GROUPS head row and the profile header.
     */
    private int countGroup = 0;
    /** Refreshes run one after another, so the list shows the last one asked for. */
    private static final Scheduler REFRESH = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Total number of users, read during a full refresh and reused by scroll loads for the ALL
     * USERS title and as an argument to getGroupsAll.
     */
    private int countUserAll = 0;
    /**
     * Size of the latest group page; 25 or more sends the next scroll load to groups, and 0 (set
     * when a page comes back short) sends it to users.
     */
    int countGroupPerPage = 0;

    /**
     * Returns a new instance of this fragment.
     */
    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }


    public ContactFragment() {
    }

    /**
     * True while a page load is pending; it stays true after a user page of fewer than 30 rows,
     * which stops further scroll loads until the next refresh.
     */
    Boolean loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_contact_main, container, false);
        // Fills listUsers from the inflated layout; must run before onActivityCreated uses the
        // list.
        ButterKnife.bind(this, rootView);

        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);


        // Only clears the shared first-login flag; nothing else in this fragment reads it.
        if(Utils.loginFirst){
            Utils.loginFirst = false;
        }

        return rootView;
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
                startActivity(new Intent(ContactActivity, SearchContact.class));

                break;
        }


        // Returns true for every item, matched or not, so the framework treats any selection as
        // consumed.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only shows the request and result codes; no result data is used.
        Toast.makeText(getActivity(), "Fragment Got it: "
                + requestCode + ", " + resultCode, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loader = false;
        // Resets paging so a recreated activity starts again from the first page.
        _page = 0; _pagegroup = 0; countGroupPerPage = 0;
        rowItems = new ArrayList<RowItemContacts>();
        // Registers this fragment so OnUpdateListenerData runs when a refresh is requested
        // elsewhere.
        IContactFragment.getInstance().setOnContactFragmentChangerListener(this);
        ContactActivity = getActivity();
        adapter = new ContactAdaper(ContactActivity, rowItems);
        listUsers.setAdapter(adapter);
        listUsers.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 10 and visibleItemCount 8 with 18 rows gives lastItem
                // 18, equal to totalItemCount, so the end is reached.
                int lastItem = firstVisibleItem + visibleItemCount;

                // load the next page once the end of the list is reached
                if (lastItem == totalItemCount) {
                        // The lastItem > 4 test keeps a list of four rows or fewer from starting
                        // page loads.
                        if (!loader && lastItem > 4) {
                            loader = true;
                            // a full page of groups means more groups may follow
                            if (countGroupPerPage >= 25 ) {
                                _page = -1;
                                // Group page 0 came with the full refresh, so the first scroll
                                // load here asks for page 1.
                                _pagegroup++;
                                // The error handlers are empty; if the read throws before loader
                                // is reset, loader stays true and no further page loads start.
                                scrollGroupListObservable(_pagegroup)
                                        .doOnNext(s -> {
                                            if (s.size() > 0) {
                                                for (RowItemContacts value : s) {
                                                    rowItems.add(value);
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                        .doOnCompleted(() -> {
                                        })
                                        .doOnError(throwable -> {
                                        })
                                        .subscribe(s -> { }, throwable -> { });
                            } else {

                                // A full refresh loads user page 0 only when there are fewer than
                                // 25 groups in all, so the first scroll load in that case asks for
                                // page 1.
                                _page++;
                                scrollUserListObservable(_page)
                                        .doOnNext(s -> {
                                            if (s.size() > 0) {
                                                for (RowItemContacts value : s) {
                                                    rowItems.add(value);
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                        .doOnCompleted(() -> {
                                        })
                                        .doOnError(throwable -> {
                                        })
                                        .subscribe(s -> { }, throwable -> { });
                            }
                        }
                }
            }
        });

        // With no connection a snackbar is shown, and the list is still built from the local
        // database below.
        Boolean internet = isNetworkConnected();
        if(!internet){
        // check connect failed
            showErrorCheckLoadUpdate();
        }

        // Fills the list for the first time.
        updateListenerData();
    }

    /**
     * Builds one page of user rows on a new thread and delivers it on the main thread. Page 0 also
     * starts with an ALL USERS head row, using the count from the last full refresh. loader is
     * cleared only when the page holds at least 30 users, so a shorter page counts as the last
     * one.
     */
    public Observable<List<RowItemContacts>> scrollUserListObservable(int page) {
        // Created per call and filled inside the callable, so each subscription to the same
        // observable adds to this one list.
        List<RowItemContacts> _rowItems = new ArrayList<RowItemContacts>();
        final int pagego = page;

        return Observable.fromCallable(new Callable<List<RowItemContacts>>() {
            @Override
            public List<RowItemContacts> call() throws Exception {
                if (pagego == 0) {
                    RowItemContacts usersHead = new RowItemContacts();
                    usersHead.setType("head");
                    usersHead.setTitle("ALL USERS (" + countUserAll + ")");
                    _rowItems.add(usersHead);
                }
                List<User> users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(),null,pagego);
                for (User u : users) {
                    RowItemContacts contact1 = new RowItemContacts();
                    contact1.setType("user");
                    contact1.setTitle(u.getTitle());
                    contact1.setFullname(u.getFirstname() + " " + u.getLastname());
                    contact1.setUser_id(u.getId());
                    contact1.setImage(u.getprofile_img2());

                    _rowItems.add(contact1);
                }
                if (users.size() >= 30) {
                    loader = false;
                }
                return _rowItems;
            }

        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds one page of group rows on a new thread and delivers it on the main thread. After a
     * read, countGroupPerPage holds the page size and loader is cleared. Example: 25 groups keeps
     * it at 25, so the next scroll asks for another group page; 12 groups sets it to 0, so the
     * next scroll loads users starting from page 0.
     */
    public Observable<List<RowItemContacts>> scrollGroupListObservable(int pagegroup) {
        List<RowItemContacts> _rowItems = new ArrayList<RowItemContacts>();
        final int pagego = pagegroup;
        return Observable.fromCallable(new Callable<List<RowItemContacts>>() {
            @Override
            public List<RowItemContacts> call() throws Exception {
                List<Group> groups = Database.getInstantce().getGroupUsersDataSource().getGroupsAll(MyUser.getUserId(), countUserAll, null, pagego);

                // The scroll listener's choice between groups and users reads this value.
                countGroupPerPage = groups.size();
                for (Group u : groups) {
                    RowItemContacts group = new RowItemContacts();
                    group.setFullname(u.getName());
                    group.setImage(u.getGroupUserImage());
                    group.setUsers_in_group(u.getUserListinGroup());
                    group.setUsers_count(String.valueOf(u.getUserInGroup()));
                    group.setGroup_id(u.getId());
                    group.setType("group");
                    _rowItems.add(group);
                }
                loader = false;
                if (groups.size() < 25) {
                    countGroupPerPage = 0;
                }
                return _rowItems;
            }

        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the whole list: the profile header at index 0, a FAVORITES head with the favorite
     * users, a GROUPS head with the first group page, and an ALL USERS head with a user page only
     * when there are fewer than 25 groups in all, then sets message counts. It runs on REFRESH and
     * delivers on the main thread.
     */
    public Observable<List<RowItemContacts>> getListContactTab(int page, int pagegroup) {
        List<RowItemContacts> _rowItems = new ArrayList<RowItemContacts>();
        final int pagego = page;
        final int pageg = pagegroup;
        return Observable.fromCallable(new Callable<List<RowItemContacts>>() {
            @Override
            public List<RowItemContacts> call() throws Exception {
                int j = 0, i = 0;
                // The user count is refreshed here and also stored in ConfigSingleton; scroll
                // loads reuse the field.
                countUserAll = Database.getInstantce().getUsersDataSource().getCountUser();
                ConfigSingleton.getInstantce().setCount_users(countUserAll);
                List<User> users;

                //favorite
                List<User> usersFavorite = Database.getInstantce().getFavoriteDataSource().getFavorite(MyUser.getUserId());
                j = usersFavorite.size();

                RowItemContacts usersHead = new RowItemContacts();
                usersHead.setType("head");
                usersHead.setTitle("FAVORITES (" + j + ")");
                _rowItems.add(usersHead);
                for (User u : usersFavorite) {
                    RowItemContacts contact1 = new RowItemContacts();
                    contact1.setFullname(u.getFirstname() + " " + u.getLastname());
                    contact1.setTitle(u.getTitle());
                    contact1.setImage(u.getprofile_img2());
                    contact1.setUser_id(u.getId());
                    contact1.setType("user");
                    _rowItems.add(contact1);
                }

                //group
                List<Group> groups = Database.getInstantce().getGroupUsersDataSource().getGroupsAll(MyUser.getUserId(), countUserAll, null, pageg);
                countGroup = Database.getInstantce().getGroupUsersDataSource().getCountGroup(MyUser.getUserId());
                RowItemContacts groupHead = new RowItemContacts();
                groupHead.setType("head");
                groupHead.setTitle("GROUPS (" + countGroup + ")");
                _rowItems.add(groupHead);

                // Sets the same group-paging state that scroll loads check next.
                countGroupPerPage = groups.size();
                for (Group u : groups) {
                    RowItemContacts group = new RowItemContacts();
                    group.setFullname(u.getName());
                    group.setImage(u.getGroupUserImage());
                    group.setUsers_in_group(u.getUserListinGroup());
                    group.setUsers_count(String.valueOf(u.getUserInGroup()));
                    group.setGroup_id(u.getId());
                    group.setType("group");
                    _rowItems.add(group);
                }

                //user
                if (countGroup < 25) {
                    users = Database.getInstantce().getUsersDataSource().getUserAll(MyUser.getUserId(), null, pagego);

                    usersHead = new RowItemContacts();
                    usersHead.setType("head");
                    usersHead.setTitle("ALL USERS (" + countUserAll + ")");
                    _rowItems.add(usersHead);
                    for (User u : users) {
                        RowItemContacts contact1 = new RowItemContacts();
                        contact1.setType("user");
                        contact1.setTitle(u.getTitle());
                        contact1.setFullname(u.getFirstname() + " " + u.getLastname());
                        contact1.setUser_id(u.getId());
                        contact1.setImage(u.getprofile_img2());
                        _rowItems.add(contact1);
                    }

                }

                RowItemContacts header = new RowItemContacts();
                UserLoginDao user = MyUser.getUser();

                String profile_img = null;
                String profile_img_blur = null;
                String name = null;
                String title = null;
                // If reading the logged-in user throws, the header is still added; fields read
                // before the failure keep their values and the rest stay null.
                try{
                    name = user.getFirstname()+" "+user.getLastname();
                    title = user.getTitle();
                    profile_img = user.getProfileImage();
                    profile_img_blur = user.getProfileImageBlur();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                header.setType("header");
                header.setImage(profile_img);
                header.setImage_blur(profile_img_blur);
                header.setFullname(name);
                header.setTitle(title);
                header.setUsers_count(String.valueOf(countUserAll));
                header.setGroups_count(String.valueOf(countGroup));
                // The header's user id comes from ConfigSingleton, not from the UserLoginDao read
                // above.
                header.setUser_id(ConfigSingleton.getInstantce().getUser_id());
                // Built last but inserted at index 0, so it sits above the FAVORITES head row.
                _rowItems.add(0, header);
                i = 0;
                // Maps ids to message counts; group rows are looked up by group id and user rows
                // by user id. Head and header rows get no count.
                HashMap<String, Integer> listGroup = (HashMap<String, Integer>) Database.getInstantce().getGroupsDataSource().getNumOfGroup(MyUser.getUserId());
                if (listGroup == null) {
                    return _rowItems;
                } else {
                    i = 0;
                    // i follows the position of cont, so set(i, cont) writes each row back at its
                    // own index.
                    for (RowItemContacts cont : _rowItems) {

                        if (cont.getType().equals("group")) {
                            // set the bubble count for groups with messages
                            if (listGroup.get(cont.getGroup_id()) != null) {
                                cont.setBuble(String.valueOf(listGroup.get(cont.getGroup_id())));
                                // set replaces an element without changing the list's size, so the
                                // for-each loop goes on.
                                _rowItems.set(i, cont);
                            }
                        } else if (cont.getType().equals("user")) {
                            // set the bubble count for users with messages
                            if (listGroup.get(cont.getUser_id()) != null) {
                                cont.setBuble(String.valueOf(listGroup.get(cont.getUser_id())));
                                _rowItems.set(i, cont);
                            }
                        }
                        i++;
                    }
                    return _rowItems;
                }

            }
        })
                .subscribeOn(REFRESH)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resets paging and the loader before the rebuild, so scroll loads start again from the
     * first-page state.
     */
    public void updateListenerData() {
        System.out.println("updateListenerData");
        _page = 0;
        _pagegroup = 0;
        countGroupPerPage = 0;
        loader = false;
        getListContactTab(_page, _pagegroup)
                .doOnNext(s -> {
                    // Refills the existing list where there is one, so the adapter bound to it
                    // sees the new rows.
                    if (rowItems == null) {
                        rowItems = new ArrayList<RowItemContacts>();
                    } else {
                        rowItems.clear();
                    }
                    if (s.size() > 0) {
                        for (RowItemContacts value : s) {
                            rowItems.add(value);
                        }
                        System.out.println("rowItems==" + rowItems.size());

                    }

                    // Runs even when the result is empty, so a cleared list is shown as empty.
                    adapter.notifyDataSetChanged();
                })
                .doOnCompleted(() -> {
                })
                .doOnError(throwable -> {
                })
                .subscribe(s -> { }, throwable -> { });
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ContactActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not connected
        // here.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public void showErrorCheckLoadUpdate() {

        // Both are set in lifecycle callbacks; before that, the method shows nothing.
        if(ContactActivity != null && rootView != null) {
            // Posted to the UI thread, so the method can be called from any thread.
            ContactActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar snackbar = Snackbar
                            .make(rootView, "Please check your internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry hands the work to the main activity; this fragment
                                    // does not reload by itself.
                                    IMainActivity.getInstance().setCheckLoadUpdate();
                                }
                            })
                            .setActionTextColor(Color.WHITE).setDuration(0);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(ContextCompat.getColor(ContactActivity, R.color.primary_dark));
                    // Takes the snackbar's own text view so the message can be drawn white on the
                    // primary_dark background.
                    TextView tx = (TextView) (snackBarView.findViewById(R.id.snackbar_text));
                    tx.setTextColor(Color.WHITE);
                    snackbar.show();

                }
            });

        }
    }

    /**
     * Called through the IContactFragment listener registered in onActivityCreated.
     */
    @Override
    public void OnUpdateListenerData() {
        // update list contact view...
        updateListenerData();

    }

}
