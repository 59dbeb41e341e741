/*
 * Shows the user's inbox as a paged ListView read from the local Database. It pulls new messages
 * from the server and updates visible rows when a task, an event reply or a comment count changes.
 * Server responses go into the Database, and updatePageInbox reads one page of messages with their
 * completion and going records and gives all three lists to a new MessageAdapter. The lists and
 * the adapter are shared state: scroll paging appends to the lists, and the save methods edit
 * complete and going in memory. onCreateView must run first, since it binds mLayMessages and sets
 * inboxActivity and context.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.ICalendarFragment;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.dao.MessageACS.GetMessageResponse;
import dev.torleno.dao.MessageACSUserResponse;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.Message;
import dev.torleno.model.MessageComplete;
import dev.torleno.model.MessageEventgoing;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

/**
 * Registers with the IInboxFragment singleton in onActivityCreated, so the On... callbacks from
 * elsewhere reach this instance and are routed to the matching methods below.
 */
public class InboxFragment extends Fragment implements IInboxFragment.OnInboxFragmentChangerListener {
    /**
     * Messages currently shown; scroll paging appends the next page, and updatePageInbox replaces
     * the whole list.
     */
    private List<Message> messages;
    /**
     * Completion records for the shown messages; saveTaskMessage adds and removes entries here in
     * memory only.
     */
    private List<MessageComplete> complete;
    /**
     * Going and not-going replies for the shown messages, edited in memory by saveEventMessage.
     */
    private List<MessageEventgoing> going;
    /**
     * Created in updatePageInbox; saveEventMessage and saveTaskMessage call notifyDataSetChanged
     * on it, so they need updatePageInbox to have built it first.
     */
    private MessageAdapter adapter;

    /**
     * Bound by ButterKnife in onCreateView and null before that, so every method that touches the
     * list needs the view to exist.
     */
    @BindView(R.id.list_messages)
    ListView mLayMessages;
    /**
     * Taken from getActivity() in onCreateView; while it is null, updatePageInbox does nothing.
     */
    private Activity inboxActivity;
    private Context context;
    /**
     * Reference to this fragment, passed to each new MessageAdapter.
     */
    private InboxFragment inboxActivityFragment;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.tab_messages_main, container, false);
        butterknife.ButterKnife.bind(this, rootView);

        context = getActivity();
        inboxActivity = getActivity();
        inboxActivityFragment = this;
        // Each time the view is rebuilt, the list starts again at the first page.
        _page = 0;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only shows the request and result codes in a short toast; the result data is not used.
        Toast.makeText(getActivity(), "Fragment Got it: " + requestCode + ", " + resultCode, Toast.LENGTH_SHORT).show();
    }

    String[] title;
    /**
     * Zero-based index of the last page loaded: scroll paging increments it, loadPageInbox resets
     * it, and set_page overrides it.
     */
    public int _page = 0;
    /**
     * True only while another page may exist. It is set when a page returns at least 10 rows and
     * cleared before each load, so one scroll to the bottom starts one fetch.
     */
    private Boolean loading = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IInboxFragment.getInstance().setOnInboxFragmentChangerListener(this);
        // Starts again from the first page, because the activity may be created again for an
        // existing fragment.
        _page = 0;
        mLayMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the list is scrolled to the bottom
                if (firstVisibleItem + visibleItemCount == totalItemCount && loading) {
                    System.out.println("Scroll to bottom");
                    // Cleared before fetching, because onScroll keeps firing while the list stays
                    // at the bottom, and the same next page would otherwise load repeatedly.
                    loading = false;
                    _page++;
                    List<Message> moredata;
                    List<MessageComplete> moreCom;
                    List<MessageEventgoing> moreGoing;
                    // The next page is read from the local database, then the completion and going
                    // records for exactly those rows.
                    moredata = Database.getInstantce().getMessageDataSource().getAndShowMessage(_page);
                    moreCom = Database.getInstantce().getMessageDataSource().getMyComplete(moredata);
                    moreGoing = Database.getInstantce().getMessageDataSource().getMyEvent(moredata);
                    // Appends to the same lists the adapter holds, so notifyDataSetChanged shows
                    // the new rows without a new adapter.
                    messages.addAll(moredata);
                    complete.addAll(moreCom);
                    going.addAll(moreGoing);
                    adapter.notifyDataSetChanged();

                    // Example: if page 1 returns 10 rows, paging stays on; if it returns 4,
                    // loading stays false and later scrolls load nothing.
                    if (moredata.size() >= 10) {
                        loading = true;
                    }
                }
            }
        });
        // Shows page 0 from the local database at once, before any server sync finishes.
        updatePageInbox();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_type_message, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item returns true as handled; only action_newmessage starts MessagesSelectType.
        switch (item.getItemId()) {
            case R.id.action_newmessage:
                startActivity(new Intent(getActivity(), MessagesSelectType.class));
                break;
        }
        return true;
    }


    private void loadPageInboxObserve() {
        // The argument loadPageInbox() is evaluated on the calling thread before just() and
        // subscribe run, so the sync starts at once; the empty subscriber only takes its empty
        // string.
        Observable<String> observable = Observable.just(loadPageInbox());
        observable.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
            }
        });
    }

    public String loadPageInbox() {
        // Reset so the refresh after the sync shows page 0.
        _page = 0;
        // The newest create date stored locally, sent to the server as the createdate form field.
        String createdate = Database.getInstantce().getMessageDataSource().getMaxCreateDate();
        // Group ids of the current user; the groups field is sent only when this is not null.
        JSONArray groups = Database.getInstantce().getGroupUsersDataSource().getGroupIdByUserIdCal(ConfigSingleton.getInstantce().getUser_id());
        // The network call is asynchronous, so this returns "" before any response arrives.
        getMessage(ConfigSingleton.getInstantce().getUser_id(), createdate, groups, inboxActivity);
        return "";
    }

    public void getMessage(String user_id, String createdate, JSONArray groups, final Activity myActivity) {
        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .add("user_id", user_id)
                .add("createdate", createdate);
        if (groups != null) {
            formBody.add("groups", groups.toString());
        }
        Call<List<GetMessageResponse>> call = HttpManager.getInstatance().getService().getMsgACSResponse(formBody.build());
        // Retrofit on Android delivers these callbacks on the main thread, so onResponse can
        // update the list views directly.
        call.enqueue(new Callback<List<GetMessageResponse>>() {
            @Override
            public void onResponse(Call<List<GetMessageResponse>> call, Response<List<GetMessageResponse>> response) {
                if (response.isSuccessful()) {
                    List<GetMessageResponse> messageList = response.body();
                    // Each response element is turned into a one-element JSONArray and stored. The
                    // inbox and calendar then refresh, and message users are fetched, so all of
                    // this runs once per element rather than once per response.
                    for (GetMessageResponse getMessageResponse : messageList) {

                        // insert messages
                        JSONArray jsonArray = parseToJsonArray(getMessageResponse);
                        Database.getInstantce().getMessageDataSource().insertMessageACS(jsonArray);
                        updatePageInbox();
                        ICalendarFragment.getInstance().ShowEventCalendar();

                        //insert message_users
                        getMessageUser(jsonArray);
                    }

                } else {
                    if (response != null) {
                        Log.i("response", "ErrorBody:" + response.errorBody().toString());
                    } else {
                        Log.i("response", "null");
                    }
                }

            }

            @Override
            public void onFailure(Call<List<GetMessageResponse>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Collects each message's _id.$id into an array of {"_id": id} objects and, if any were found,
     * requests their message users from the server and stores them.
     */
    public void getMessageUser(JSONArray messages) {

        int u = messages.length();
        JSONArray cal_array = new JSONArray();
        for (int i = 0; i < u; i++) {

            String cal_id;

            try {
                // A JSONException here, for example when there is no _id object, skips only this
                // element and the loop goes on.
                cal_id = messages.getJSONObject(i).getJSONObject("_id").optString("$id");
                JSONObject cal_object = new JSONObject();
                cal_object.put("_id", cal_id);
                cal_array.put(cal_object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When no id was collected, no request is sent.
        if (cal_array.length() > 0) {
            FormBody.Builder formBody = new FormBody.Builder()
                    .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                    .add("messages", cal_array.toString());

            Call<List<MessageACSUserResponse>> call = HttpManager.getInstatance().getService().getMsgACSUserResponse(formBody.build());
            call.enqueue(new Callback<List<MessageACSUserResponse>>() {
                @Override
                public void onResponse(Call<List<MessageACSUserResponse>> call, Response<List<MessageACSUserResponse>> response) {
                    if (response.isSuccessful()) {
                        List<MessageACSUserResponse> messageList = response.body();
                        // Only the first element of the response list is stored; an empty list
                        // stores nothing.
                        if (!messageList.isEmpty()) {
                            MessageACSUserResponse messageACSUserResponse = messageList.get(0);

                            // insert message users
                            JSONArray jsonArray = parseToJsonArray(messageACSUserResponse);
                            Database.getInstantce().getMessageDataSource().insertMessageUserACS(jsonArray);
                        }

                    } else {
                        if (response != null) {
                            Log.i("onResponse", "ErrorBody:" + response.errorBody().toString());
                        } else {
                            Log.i("onResponse", "null");
                        }
                    }

                }

                @Override
                public void onFailure(Call<List<MessageACSUserResponse>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Serializes any object with Gson and wraps the result as a single JSONObject inside a new
     * JSONArray, the shape the Database insert methods receive.
     */
    public JSONArray parseToJsonArray(@NonNull Object object) {
        JSONArray array = null;
        try {
            Gson gson = new GsonBuilder().create();
            String jsonObjectString = gson.toJson(object);
            // new JSONObject throws unless Gson produced a JSON object (a List, for example,
            // serializes to an array); such a failure is printed and null is returned.
            array = new JSONArray().put(new JSONObject(jsonObjectString));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Reloads page _page, with its completion and going records, from the local database and puts
     * a new adapter on the list.
     */
    public void updatePageInbox() {
        if (inboxActivity != null) {
            messages = Database.getInstantce().getMessageDataSource().getAndShowMessage(_page);
            complete = Database.getInstantce().getMessageDataSource().getMyComplete(messages);
            going = Database.getInstantce().getMessageDataSource().getMyEvent(messages);

            // A new adapter over freshly read lists replaces the old one, so rows added earlier by
            // scroll paging drop out until paging loads them again.
            adapter = new MessageAdapter(inboxActivity, inboxActivityFragment, messages, complete, going);
            mLayMessages.setAdapter(adapter);

            // A full page of 10 or more rows turns scroll paging on.
            if (messages.size() >= 10) {
                loading = true;
            }
            // A message stored as pending in ConfigSingleton is opened once the list has been
            // filled.
            if (ConfigSingleton.getInstantce().getOpenMessage() != null) {
                ConfigSingleton.getInstantce().openMessageComment(inboxActivity, ConfigSingleton.getInstantce().getOpenMessage());
            }
        }
    }

    /**
     * Finds the on-screen row cell whose cal_id view shows _cal_id and writes num into its
     * commentNum view.
     */
    public void checkUpdateComment(final String _cal_id, final String num) {
        // new Handler() binds to the calling thread's Looper, so the scan runs later on that
        // thread, after the work in progress there has finished.
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only rows attached to the ListView, meaning the ones on screen, are scanned.
                // Each child is cast to TableRow, and each of its cells is matched on the text of
                // its cal_id view.
                int x = mLayMessages.getChildCount();
                for (int i = 0; i < x; i++) {
                    View v = mLayMessages.getChildAt(i);
                    TableRow row = (TableRow) v;
                    for (int l = 0; l < row.getChildCount(); l++) {
                        View convertView = row.getChildAt(l);
                        TextView cal_id = (TextView) convertView.findViewById(R.id.cal_id);
                        if (cal_id.getText().equals(_cal_id)) {
                            TextView commentNum = (TextView) convertView.findViewById(R.id.commentNum);
                            commentNum.setText(String.valueOf(num));
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks the visible row cell for _cal_id as done or not done. It changes only the views; the
     * complete list is left alone.
     */
    public void setComplete(String _cal_id, Boolean type) {
        int x = mLayMessages.getChildCount();
        for (int i = 0; i < x; i++) {
            View v = mLayMessages.getChildAt(i);
            TableRow row = (TableRow) v;
            for (int l = 0; l < row.getChildCount(); l++) {
                View convertView = row.getChildAt(l);
                TextView cal_id = (TextView) convertView.findViewById(R.id.cal_id);
                if (cal_id.getText().equals(_cal_id)) {
                    ImageView Icontrue = (ImageView) convertView.findViewById(R.id.icon);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    // true shows the done icon tagged "2" with a grey, struck-through title; false
                    // clears the tag and restores the plain icon and a black title.
                    if (type == true) {
                        Icontrue.setTag("2");
                        Icontrue.setImageResource(R.drawable.rowicon_task_done);
                        title.setTextColor(Color.GRAY);
                        title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        Icontrue.setTag(null);
                        Icontrue.setImageResource(R.drawable.rowicon_task);
                        title.setTextColor(Color.BLACK);
                        // ANDing with the inverted flag removes the strike-through and keeps the
                        // other paint flags.
                        title.setPaintFlags(title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                    // break ends only the loop over cells; the remaining rows are still scanned.
                    break;
                }
            }
        }
    }

    /**
     * Shows the reply state of the visible row cell for _cal_id: the Going and NotGoing buttons
     * are hidden, and a label and an edit icon are shown.
     */
    public void setEventType(String _cal_id, String type) {
        int x = mLayMessages.getChildCount();
        for (int i = 0; i < x; i++) {
            View v = mLayMessages.getChildAt(i);
            TableRow row = (TableRow) v;
            for (int l = 0; l < row.getChildCount(); l++) {
                View convertView = row.getChildAt(l);
                TextView cal_id = (TextView) convertView.findViewById(R.id.cal_id);
                if (cal_id.getText().equals(_cal_id)) {
                    // Only "Y" and "N" change anything; any other value leaves the matched row as
                    // it is.
                    if (type.equals("Y")) {
                        ImageView going = (ImageView) convertView.findViewById(R.id.Going);
                        ImageView notgoing = (ImageView) convertView.findViewById(R.id.NotGoing);
                        TextView text_go = (TextView) convertView.findViewById(R.id.text_go);
                        ImageView edit_go = (ImageView) convertView.findViewById(R.id.edit_go);
                        RelativeLayout relativeBackground = (RelativeLayout) convertView.findViewById(R.id.relativeBackground);

                        going.setVisibility(View.GONE);
                        notgoing.setVisibility(View.GONE);
                        text_go.setVisibility(View.VISIBLE);
                        edit_go.setVisibility(View.VISIBLE);
                        text_go.setText("GOING!");
                        // context is set in onCreateView, so this needs the view to have been
                        // created.
                        relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));

                    } else if (type.equals("N")) {
                        ImageView going = (ImageView) convertView.findViewById(R.id.Going);
                        ImageView notgoing = (ImageView) convertView.findViewById(R.id.NotGoing);
                        TextView text_go = (TextView) convertView.findViewById(R.id.text_go);
                        ImageView edit_go = (ImageView) convertView.findViewById(R.id.edit_go);
                        RelativeLayout relativeBackground = (RelativeLayout) convertView.findViewById(R.id.relativeBackground);
                        ImageView event_image = (ImageView) convertView.findViewById(R.id.event_image);

                        going.setVisibility(View.GONE);
                        notgoing.setVisibility(View.GONE);
                        text_go.setVisibility(View.VISIBLE);
                        edit_go.setVisibility(View.VISIBLE);
                        text_go.setText("NOT GOING!");
                        // For "N", the background is black when the row shows an event image and
                        // dark grey when it doesn't.
                        if (event_image.getVisibility() == View.VISIBLE) {
                            relativeBackground.setBackgroundColor(Color.BLACK);
                        } else {
                            relativeBackground.setBackgroundColor(Color.DKGRAY);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records a going or not-going reply in the in-memory going list, then refreshes the adapter;
     * nothing here writes to the database.
     */
    public void saveEventMessage(String cal_id, String type) {
        Boolean check = false;
        int i = 0;
        // Every entry with this cal_id gets the new type, since the loop goes on after a match;
        // set(i, go) stores the same object back at its index.
        for (MessageEventgoing go : going) {
            if (go.getCal_id().equals(cal_id)) {
                check = true;
                go.setType(type);
                going.set(i, go);
            }
            i++;
        }
        // With no match, a new reply for the current user, stamped with the current time, is
        // appended.
        if (check == false) {
            MessageEventgoing go = new MessageEventgoing();
            go.setType(type);
            go.setCal_id(cal_id);
            go.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            go.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
            going.add(go);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true appends a new completion record for the current user and cal_id; false removes every
     * record for that cal_id. Only the in-memory list changes.
     */
    public void saveTaskMessage(String cal_id, Boolean type) {
        try {
            if (type == true) {
                MessageComplete _complete = new MessageComplete();
                _complete.setCal_id(cal_id);
                _complete.setUser_id(ConfigSingleton.getInstantce().getUser_id());
                _complete.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
                complete.add(_complete);
            } else {
                // Iterates from the end, so removing index i doesn't shift the entries still to be
                // checked.
                for (int i = complete.size() - 1; i >= 0; i--) {
                    if (complete.get(i).getCal_id().equals(cal_id)) {
                        complete.remove(i);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs the
     * fragment.
     */
    Handler mHandler = new Handler();

    public void set_page(int p) {
        _page = p;
    }

    @Override
    public void OnLoadPageInbox() {
        // Posting moves the sync onto mHandler's thread, whichever thread calls OnLoadPageInbox.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadPageInboxObserve();
            }
        });
    }
    @Override
    public void OnSaveTaskMessage(final String cal_id, final Boolean type) {
        saveTaskMessage(cal_id, type);
    }

    @Override
    public void OnUpdatePageInbox() {
        updatePageInbox();
    }

    @Override
    public void OnCheckUpdateComment(String _cal_id, String num) {
        checkUpdateComment(_cal_id, num);
    }

    @Override
    public void OnSetEventType(String _cal_id, String type) {
        setEventType(_cal_id, type);
    }

    @Override
    public void OnSetPage(int page) {
        set_page(page);
    }

    @Override
    public void OnSetComplete(String _cal_id, boolean type) {
        setComplete(_cal_id, type);
    }

    @Override
    public void OnSaveEventMessage(String cal_id, String type) {
        saveEventMessage(cal_id, type);
    }
}
