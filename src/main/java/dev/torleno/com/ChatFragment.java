/*
 * Shows the user's chat groups in a ListView with a search header, using one groups list that each
 * load path clears and refills, or appends to, before notifying the adapter. Page 0 is loaded on a
 * new thread through getListChatTab and updateListenerChats; typing reloads page 0 or runs a
 * search, depending on text length; scrolling to the end appends further pages. All three paths
 * share the _page counter and the loader flag, and the search text is kept in ConfigSingleton so
 * paging reuses it. The IChatFragment callbacks post their work to mHandler.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.model.Database;
import dev.torleno.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatFragment
        extends Fragment
        implements
        IChatFragment.OnChatFragmentChangerListener {

    private View view;
    private List<RowItemContacts> rowItems;
    private CustomAdapter adapter;
    private Activity ChatActivity;
    /**
     * While true, scroll paging is blocked. It is cleared when page 0 is reloaded.
     */
    private Boolean loader;
    private ListView listFragment;
    /**
     * Index of the last page loaded; each full reload sets it to 0 and scroll paging increments
     * it.
     */
    private int _page = 0;
    /**
     * Filled in place by every load path; onActivityCreated builds the adapter from it.
     */
    private List<Group> groups;
    private EditText editText;
    private Button delButton;
    private ViewGroup header;
    /**
     * Created with the fragment, so posted runnables run on the thread that created it.
     */
    Handler mHandler = new Handler();

 public static ChatFragment newInstance() {
    ChatFragment contactsFragment = new ChatFragment();

    return contactsFragment;
  }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.tab_chat_main_new, container, false);
        listFragment = (ListView) view.findViewById(R.id.listchat);
        // Inflated against the list for its layout params but not attached; onActivityCreated adds
        // it as the list header.
        header = (ViewGroup)inflater.inflate(R.layout.tab_chat_search, listFragment, false);
        editText = (EditText) header.findViewById(R.id.editText);
        delButton = (Button) header.findViewById(R.id.delbutton);
        // Clearing the text fires the TextWatcher with an empty string, which reloads page 0 with
        // no filter.
        delButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 editText.setText("");
                 hideSoftKeyboard();
             }
        });
        // Each new view starts at page 0, with paging open and an empty groups list.
        rowItems = new ArrayList<>();
        _page = 0;
        loader = false;
        groups = new ArrayList<>();
        ChatActivity = getActivity();
        // setupUI walks only the views in this layout right now; the header and the list rows
        // added later get no touch listener.
        ChatActivity.runOnUiThread(new Runnable(){
            public void run() {
               // setupUI stuff only on Runnable
               setupUI(view);
            }
        });

		return view;
	   
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment to receive the IChatFragment callbacks implemented below.
        IChatFragment.getInstance().setOnChatFragmentChangerListener(this);
        // Starts with no filter, so getListChatTab and scroll paging query without search text.
        ConfigSingleton.getInstantce().setTextSearch("");
        adapter = new CustomAdapter(ChatActivity, groups);
        // The header is added before setAdapter, an order older Android versions require; it takes
        // position 0 in the list.
        listFragment.addHeaderView(header);
        listFragment.setAdapter(adapter);
        // groups is freshly created in onCreateView, so this load runs after each onCreateView.
        if(groups == null || groups.size() == 0) {
            updateListenerChats(false);
        }
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The text is stored in ConfigSingleton first so that later scroll pages use the
               // same filter.
               final String search =  editText.getText().toString().trim();
               ConfigSingleton.getInstantce().setTextSearch(search);
               // Branches on trimmed length: 1 loads page 0 filtered by that character, 0 loads
               // page 0 unfiltered, and 2 or more runs a one-shot search that turns paging off.
               if (filterLongEnough() == 1) {
                    // Resetting page and loader lets scroll paging continue from page 1 after this
                    // reload.
                    _page = 0;
                    loader = false;
                    ChatActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            delButton.setVisibility(View.VISIBLE);
                            if (groups == null) {
                                groups = new ArrayList<>();
                            } else {
                                groups.clear();
                            }
                            // With one character, for example 'a', that character is the filter
                            // for page 0.
                            List<Group> _group= Database.getInstantce().getGroupsDataSource().getChatByGroup(MyUser.getUserId(), 4, search, _page);
                            Iterator it = _group.iterator();
                            while (it.hasNext()) {
                                dev.torleno.model.Group u = (dev.torleno.model.Group) it.next();
                                groups.add(u);
                            }
                            adapter.updateReceiptsList(search);
                            adapter.notifyDataSetChanged();
                        }
                    });
               }else if(filterLongEnough() == 0){
                    _page = 0;
                    loader = false;
                    ChatActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // With empty text the clear button is hidden and an empty search
                            // string is passed, so page 0 is not filtered.
                            delButton.setVisibility(View.GONE);
                            if (groups == null) {
                                groups = new ArrayList<>();
                            } else {
                                groups.clear();
                            }
                            List<Group> _group= Database.getInstantce().getGroupsDataSource().getChatByGroup(MyUser.getUserId(), 4, "", _page);
                            Iterator it = _group.iterator();
                            while (it.hasNext()) {
                                dev.torleno.model.Group u = (dev.torleno.model.Group) it.next();
                                groups.add(u);
                            }
                            adapter.updateReceiptsList(search);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // loader stays true after a search, so onScroll appends nothing until shorter
                    // text or updateListenerChats reloads page 0.
                    loader = true;
                    if (groups == null) {
                        groups = new ArrayList<>();
                    } else {
                        groups.clear();
                    }
                    // This query takes no page index, so its whole result is shown at once; it
                    // runs on the watcher's thread, before the UI runnable.
                    List<Group> _group = Database.getInstantce().getGroupsDataSource().getChatByGroupSearchDataChat(MyUser.getUserId(), 4, search);
                    Iterator it = _group.iterator();
                    while (it.hasNext()) {
                        Group u = (Group) it.next();
                        groups.add(u);
                    }
                    ChatActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            delButton.setVisibility(View.VISIBLE);
                            adapter.updateReceiptsList(search);
                            adapter.notifyDataSetChanged();
                        }
                    });
            }
        }
        // Returns the trimmed text length, not a boolean; onTextChanged compares it with 0 and 1.
        private int filterLongEnough() {
            return editText.getText().toString().trim().length();
        }
    };
    editText.addTextChangedListener(fieldValidatorTextWatcher);
    listFragment.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {

              // lastItem equals totalItemCount when the last row is visible. For example, first
              // 10, visible 5, total 15 gives 15 and loads the next page; the total includes the
              // header row.
              int lastItem = firstVisibleItem + visibleItemCount;
              if(lastItem == totalItemCount) {
                      // lastItem > 0 skips an empty list; loader is set first, so no further page
                      // loads until this one proves full.
                      if (lastItem > 0 && loader == false) {
                          loader = true;
                          _page++;
                          // Uses the search text saved in ConfigSingleton, so pages follow the
                          // current one-character filter or none.
                          List<Group> _groups = Database.getInstantce().getGroupsDataSource().getChatByGroup(MyUser.getUserId(), 4, ConfigSingleton.getInstantce().getTextSearch(), _page);
                          Iterator it = _groups.iterator();
                          while (it.hasNext()) {
                              Group u = (Group) it.next();
                              groups.add(u);
                          }
                          adapter.notifyDataSetChanged();
                          // A page of 24 or more rows reopens paging, and a shorter page leaves
                          // loader true. For example, 24 rows on page 1 allow page 2, while 10
                          // rows stop paging.
                          if(_groups.size() >= 24){
                              loader = false;
                          }
                      }
              }
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        int currentFirstVisibleItem = listFragment.getFirstVisiblePosition();
        int top = 0;
        View v = listFragment.getChildAt(0);
        if (v != null) {
          top = (v == null) ? 0 : v.getTop();
        }
       
      }
});

  }

    /**
     * Builds a deferred query: the database call runs on a new thread only once subscribed, reads
     * the search text at that moment and delivers the result on the main thread.
     */
    public Observable<List<Group>> getListChatTab(int page){
        return Observable.fromCallable(new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                List<Group> _rowItems = Database.getInstantce().getGroupsDataSource().getChatByGroup(MyUser.getUserId(), 4, ConfigSingleton.getInstantce().getTextSearch(), page);
                return _rowItems;
          }
        })
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread());
        
    }

    public void updateListenerChats(Boolean loadContact) {
        System.out.println("updateListenerChats");
        // Blocks scroll paging while page 0 loads in the background.
        _page = 0;
        loader = true;
        // The work happens in doOnNext on the main thread and the subscribe callbacks are empty,
        // so on error the list stays as it was and loader stays true.
        getListChatTab(_page)
          .doOnNext(new Action1<List<Group>>() {
            @Override
            public void call(List<Group> s) {
              if(groups == null){
                groups = new ArrayList<Group>();
              }else{
                groups.clear();
              }
              // Paging reopens only once page 0 has arrived; old rows are cleared even when s is
              // empty.
              loader = false;
              Group u = new Group();
              if (s.size() > 0) {
                Iterator it = s.iterator();
                while (it.hasNext()) {
                  u = (Group) it.next();
                  groups.add(u);
                }
              }
              // Skips the refresh when the adapter has not been built yet.
              if (adapter != null) {
                adapter.notifyDataSetChanged();
              }

            }
          })
          .doOnCompleted(new Action0() {
            @Override
            public void call() {
            }
          })
          .doOnError(new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
            }
          }).subscribe(new Action1<List<Group>>() {
            @Override
            public void call(List<Group> s) {
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
          });
        // Runs right after subscribing, without waiting for the chat load to finish.
        if(loadContact) {
            IContactFragment.getInstance().setUpdateListenerData();
        }
    }

    @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.add_chat, menu);
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId())
        {
            case R.id.action_chat:
                // Opens SelectContact with parent set to ChatFragment; ChatViewUser passes
                // ChatWindow together with a group_id instead.
                Intent i = new Intent(ChatActivity, SelectContact.class);
                i.putExtra("parent", "ChatFragment");
                startActivity(i);
                break;
       }
       // Returns true for every item, including ones not handled here.
       return true;
    }

    /**
     * Recursively gives every non-EditText view a touch listener that hides the keyboard;
     * returning false leaves the touch to the view's own handling, so clicks and scrolls still
     * work.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so the call is skipped when nothing has
        // focus.
        if(ChatActivity != null && ChatActivity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ChatActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(ChatActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void OnUpdateListenerData() {
        // The reload is posted so it starts on mHandler's thread whatever thread calls the
        // listener; loadContact true also refreshes the contacts side.
        mHandler.post(new Runnable() {
           public void run() {
               updateListenerChats(true);
           }
        });
    }

    @Override
    public void OnHideSoftKeyboard() {
        mHandler.post(new Runnable() {
            public void run() {
                hideSoftKeyboard();
            }
        });
    }

    @Override
    public void OnUpdateListenerDataByTimer() {
        mHandler.post(new Runnable() {
            public void run() {
                // Temporary group images are deleted before the reload inside the same posted
                // runnable, which keeps that order.
                Database.getInstantce().getGroupsDataSource().deleteTmpGroupImages(null);
                updateListenerChats(true);
            }
        });
    }

}
