/*
 * Searches all users while the user types, and lists the matches under a header that shows their
 * count. A TextWatcher queries the users data source once the trimmed text has at least two
 * characters, rebuilds rowItems and lets SearchContactAllUserAdapter redraw with the typed text
 * highlighted. Emptying the field, by typing or with the delete button, clears the list and shows
 * the empty-search image. rowItems is the same list object the adapter was built with, so it is
 * only cleared and refilled, never replaced. ConfigSingleton's in-app flag is set true on create
 * and resume and false on pause.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.config.ConfigSingleton;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.List;

public class SearchContact extends AppCompatActivity {

    private TextView headUserAll;
    private ListView mLayUserAll;
    private SearchContactAllUserAdapter adapter_users;
    private List<RowItemContactAllUser> rowItems = new ArrayList<>();
    private Button delButton;
    private ImageView emptySearch;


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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contact_new);
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(R.string.search_contacts);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        headUserAll = (TextView) findViewById(R.id.headUserAll);
        mLayUserAll = (ListView) findViewById(R.id.list_contacts_all);
          /*All User*/
        adapter_users = new SearchContactAllUserAdapter(this, rowItems, "");
        mLayUserAll.setAdapter(adapter_users);
        mLayUserAll.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard whenever the list's scroll state changes, so the keyboard
                // does not cover results while the user browses them.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        emptySearch = (ImageView) findViewById(R.id.search_emptytext);
        delButton = (Button) findViewById(R.id.delbutton);
        final EditText tv_filter = (EditText) findViewById(R.id.editText);
        tv_filter.requestFocus();

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "a" or " b " trims to one character, matches neither branch and leaves
                // the previous results shown, while "ab" runs a query. The untrimmed s is passed
                // on, so "ab " searches and highlights with its trailing space.
                if (filterLongEnough()) {
                    emptySearch.setVisibility(View.GONE);
                    delButton.setVisibility(View.VISIBLE);
                    // The filter is handed over before the list is rebuilt, so the redraw
                    // triggered inside updateListenerUserAll already highlights it.
                    adapter_users.setSearch(s);
                    updateListenerUserAll(s);
                } else if (tv_filter.getText().length() == 0) {
                    hideSoftKeyboard();
                    rowItems.clear();
                    adapter_users.notifyDataSetChanged();
                    headUserAll.setText("");
                    emptySearch.setVisibility(View.VISIBLE);
                    delButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private boolean filterLongEnough() {
                return tv_filter.getText().toString().trim().length() > 1;
            }
        };

        tv_filter.addTextChangedListener(fieldValidatorTextWatcher);

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher's empty branch, which also hides this
                // button; the lines after it repeat that branch's reset.
                tv_filter.setText("");
                hideSoftKeyboard();
                rowItems.clear();
                adapter_users.notifyDataSetChanged();
                headUserAll.setText("");
                emptySearch.setVisibility(View.VISIBLE);
            }
        });


    }

    //for AllUser
    private void updateListenerUserAll(CharSequence search) {
        System.out.println("Search Data==>" + search);
        List<User> users = Database.getInstantce().getUsersDataSource().searchUserAll(search);
        List<RowItemContactAllUser> rowItemContactAllUsers = new ArrayList<>();
        int j;
        // The header is only rewritten when at least one user matches. For example, three matches
        // give the users string followed by " (3)". With no matches the header keeps its old text
        // while the list below is emptied.
        if (users.size() > 0) {
            j = users.size();
            for (int i = 0; i < j; i++) {
                User u = users.get(i);
                RowItemContactAllUser items = new RowItemContactAllUser(u.getFirstname() + " " + u.getLastname(), u.getTitle(), u.getprofile_img2(), u.getId());
                rowItemContactAllUsers.add(items);
            }
            headUserAll.setText(getString(R.string.users) + " (" + j + ")");
        }
        // The list is refilled in place because the adapter holds this exact list reference;
        // assigning a new list here would leave the adapter showing the old one.
        rowItems.clear();
        rowItems.addAll(rowItemContactAllUsers);
        adapter_users.notifyDataSetChanged();
    }


    public void hideSoftKeyboard() {
        // Acts only when some view has focus, because the window token is taken from the focused
        // view.
        if (this != null && getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
