package dev.torleno.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;
import dev.config.ConfigSingleton;
import dev.config.Utils;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.controller.MessageManager;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IDriveFragment;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.ChatsDao;
import dev.torleno.dao.MessageResponseDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Chat;
import dev.torleno.model.ChatDataSource;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.Setting;
import dev.torleno.model.Sticker;
import okhttp3.FormBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A group's chat: its history (local rows first, then the newer ones from the server), read
 * receipts, sending text and stickers with resend on failure, deleting and forwarding rows, and
 * the drawer with members, rename, notifications, leave and delete.
 */
public class ChatWindow extends AppCompatActivity implements IChatWindow.OnChatWindowChangeListener {


    EditText editText;
    ImageButton button_sticker;
    FrameLayout chat_menu;
    ImageView img_wallpaper;
    ImageButton buttonSend;
    FrameLayout inputSticker;
    GridView gridViewSticker;
    RelativeLayout _previewSticker;
    GridView gridViewMenu;
    LinearLayout voiceRecordMenu;
    ImageView voiceImage;
    Chronometer chronometer;
    FrameLayout _chatoverlay;
    RelativeLayout inputContainer;
    LinearLayout container_forward;
    ListView mLay_chat;
    Toolbar toolbar;
    TextView loading;
    ImageButton btn_add;
    Button btn_cancel;
    Button btn_forward;
    ImageView stPreview;
    ImageView _closePreview;
    HorizontalScrollView scrollView;
    FrameLayout frame_editname;
    ImageView btn_editname;
    TextView txt_editname;
    FrameLayout frame_invite;
    ImageView btn_invite;
    TextView txt_invite;
    FrameLayout frame_notification;
    ImageView btn_notification;
    TextView txt_notification;
    FrameLayout frame_leave;
    ImageView btn_leave;
    TextView txt_leave;
    FrameLayout frame_forward;
    TextView txt_forward;
    FrameLayout frame_setting;
    TextView txt_setting;
    FrameLayout frame_delete;
    TextView txt_deletegroup;
    FrameLayout frame_albums;
    TextView txt_albums;
    FrameLayout frame_photos;
    TextView txt_photos;
    DrawerLayout drawer_layout;
    RecyclerView pin_list;
    SwipeRefreshLayout swipeRefresh;
    ImageView pn_all;
    ImageView pn_doc;
    ImageView pn_album;
    ImageView pn_link;
    ImageView pn_events;
    ViewPager viewPager;
    ImageView gd_swipeleft;
    LinearLayout drawer_item;
    FrameLayout framePager;
    View pn_all_selected;
    View pn_doc_selected;
    View pn_album_selected;
    View pn_link_selected;
    View pn_events_selected;

    private String group_id;
    private String title;
    private Group group;
    private final List<Chat> chats = new ArrayList<>();
    private ChatRowAdapter adapter;
    /** The oldest row shown, from where older rows are paged in. */
    private String firstCreateDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_window);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        group_id = intent.getStringExtra("group_id");
        ConfigSingleton.getInstantce().setBubleChat(intent.getBooleanExtra("bubleChat", false));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
        Setting setting = Database.getInstantce().getSettingDataSource().getSetting();
        img_wallpaper.setImageResource(getResources().getIdentifier(setting.getWallpaper().replace(".jpg", ""), "drawable", getPackageName()));
        IChatWindow.getInstance().setOnChatWindowChangeListener(this);
        adapter = new ChatRowAdapter(this, chats, group.getType(), Integer.parseInt(setting.getFont_size()), intent.getStringExtra("chat_id_default"));
        mLay_chat.setAdapter(adapter);
        showChats(Database.getInstantce().getChatDataSource().getChats(group_id, null, intent.getStringExtra("chat_id_default")));
        loadChatsFromServer();
        Database.getInstantce().getGroupsDataSource().updateNumToZero(group_id);

        buttonSend.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (!text.isEmpty()) {
                editText.setText("");
                sendMessage(text, "", "");
            }
        });
        button_sticker.setOnClickListener(v -> showStickers());
        gridViewSticker.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            String code = (String) parent.getItemAtPosition(position);
            Database.getInstantce().getStickerDataSource().insertStickerFrequency(code);
            inputSticker.setVisibility(android.view.View.GONE);
            sendMessage(code, "", "");
        });
        btn_cancel.setOnClickListener(v -> IChatWindow.getInstance().setClearForwardData(false));
        btn_forward.setOnClickListener(v -> {
            Intent select = new Intent(this, SelectContact.class);
            select.putExtra("parent", "ForwardChat");
            select.putExtra("group_id", group_id);
            startActivity(select);
        });
        setDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
        IChatWindow.getInstance().setOnChatWindowChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_window, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_drawer) {
            drawer_layout.openDrawer(GravityCompat.END);
        }
        return true;
    }

    /** Shows the rows, oldest first, and reads them all. */
    private void showChats(List<Chat> rows) {
        chats.clear();
        chats.addAll(rows);
        adapter.notifyDataSetChanged();
        mLay_chat.setSelection(chats.size() - 1);
        for (Chat chat : rows) {
            if (chat.getId() != null && !chat.getId().isEmpty() && chat.getUserId() != null
                    && !chat.getUserId().equals(ConfigSingleton.getInstantce().getUser_id())
                    && Database.getInstantce().getChatDataSource().updateReadMessage(chat.getId(), group.getType()) > 0) {
                ChatACS.updateReadMessage(chat.getId(), ConfigSingleton.getInstantce().getUser_id());
            }
        }
    }

    private void reload() {
        showChats(Database.getInstantce().getChatDataSource().getChats(group_id, null, null));
    }

    /** Fetches the rows the server has after the newest one here. */
    private void loadChatsFromServer() {
        ChatDataSource source = Database.getInstantce().getChatDataSource();
        source.open();
        String newest = source.getCreateDateMax(group_id);
        String since = newest == null ? "0000-00-00 00:00:00" : newest;
        HttpManager.getInstatance().getService().getLoadChatsThread(ConfigSingleton.getInstantce().getCompany_id(), group_id, since,
                ConfigSingleton.getInstantce().getUser_id()).enqueue(new Callback<ChatsDao>() {
            @Override
            public void onResponse(Call<ChatsDao> call, Response<ChatsDao> response) {
                if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    Database.getInstantce().getChatDataSource().insertChatsFromACS(response.body().getData());
                    reload();
                    IDriveFragment.getInstance().setReloadDriveFragment();
                }
            }

            @Override
            public void onFailure(Call<ChatsDao> call, Throwable t) {
                loading.setText(R.string.offline);
            }
        });
    }

    /** Adds the row here as "sending", then sends it; a failed send marks it for resending. */
    private void sendMessage(String value, String latitude, String longitude) {
        ChatDao row = new ChatDao();
        String localId = "local" + System.currentTimeMillis();
        row.setId(localId);
        row.setGroup_id(group_id);
        row.setUser_id(ConfigSingleton.getInstantce().getUser_id());
        row.setValue(value);
        row.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        row.setType("message");
        Database.getInstantce().getChatDataSource().insertChatsFromSendServer(Collections.singletonList(row));
        reload();
        IChatWindow.getInstance().setSendMessageToServer(value, latitude, longitude, localId);
    }

    @Override
    public void OnSendMessageToServer(IChatWindow mChatWindow) {
        final String localId = mChatWindow.getSendMessageToServerID();
        final String value = mChatWindow.getSendMessageToServerValue();
        FormBody.Builder form = new FormBody.Builder()
                .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .add("group_id", group_id)
                .add("user_id", ConfigSingleton.getInstantce().getUser_id())
                .add("message", value)
                .add("id_old", localId);
        if (!mChatWindow.getSendMessageToServerLatitude().isEmpty() && !mChatWindow.getSendMessageToServerLongitude().isEmpty()) {
            form.add("latitude", mChatWindow.getSendMessageToServerLatitude()).add("longitude", mChatWindow.getSendMessageToServerLongitude());
        }
        Database.getInstantce().getChatDataSource().updateTypeOfChat(localId, "message");
        HttpManager.getInstatance().getService().getMessageResponseDao(form.build()).enqueue(new Callback<List<MessageResponseDao>>() {
            @Override
            public void onResponse(Call<List<MessageResponseDao>> call, Response<List<MessageResponseDao>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    failed(localId);
                    return;
                }
                String json = new Gson().toJson(response.body());
                try {
                    String createdate = Database.getInstantce().getChatDataSource().updateChatsFromACS(new JSONArray(json), localId);
                    Database.getInstantce().getGroupsDataSource().updateLastChatMessage(group_id, value, createdate, ConfigSingleton.getInstantce().getUser_id());
                } catch (JSONException e) {
                    failed(localId);
                    return;
                }
                reload();
                IChatFragment.getInstance().setUpdateListenerData();
                new MessageManager(ChatWindow.this).sendMessageToPubnub(new Gson().toJson(response.body().get(0)), group_id, title);
            }

            @Override
            public void onFailure(Call<List<MessageResponseDao>> call, Throwable t) {
                failed(localId);
            }
        });
    }

    private void failed(String localId) {
        Database.getInstantce().getChatDataSource().updateTypeOfChat(localId, "problem");
        reload();
    }

    private void showStickers() {
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        for (Sticker sticker : Database.getInstantce().getStickerDataSource().getStickerDetail(1)) {
            codes.add(sticker.getStd_code());
            images.add(sticker.getPhoto_small());
        }
        gridViewSticker.setAdapter(new GridviewAdapter(this, codes, images, this));
        inputSticker.setVisibility(inputSticker.getVisibility() == android.view.View.VISIBLE ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** The drawer: members, rename, notifications, leave, delete. */
    private void setDrawer() {
        boolean chatGroup = "G".equals(group.getType());
        boolean creator = ConfigSingleton.getInstantce().getUser_id().equals(group.getUser_create());
        frame_editname.setVisibility(chatGroup ? android.view.View.VISIBLE : android.view.View.GONE);
        frame_leave.setVisibility(chatGroup ? android.view.View.VISIBLE : android.view.View.GONE);
        frame_delete.setVisibility(chatGroup && creator ? android.view.View.VISIBLE : android.view.View.GONE);
        txt_notification.setText("N".equals(group.getChat_notification()) ? R.string.notification_on : R.string.notification_off);
        frame_invite.setOnClickListener(v -> {
            Intent members = new Intent(this, ChatViewUser.class);
            members.putExtra("TITLE", title);
            members.putExtra("group_id", group_id);
            members.putExtra("group_type", group.getType());
            members.putExtra("user_create", group.getUser_create());
            startActivity(members);
        });
        frame_editname.setOnClickListener(v -> {
            final android.widget.EditText name = new android.widget.EditText(this);
            name.setText(title);
            new AlertDialog.Builder(this).setTitle(R.string.rename_group).setView(name)
                    .setPositiveButton(R.string.ok, (d, w) -> {
                        title = name.getText().toString();
                        Database.getInstantce().getGroupsDataSource().editGroupChatWithCreateGroup(title, group_id);
                        ChatACS.editGroupChatWithCreateGroup(title, group_id);
                        getSupportActionBar().setTitle(title);
                    }).setNegativeButton(R.string.cancel, null).show();
        });
        frame_notification.setOnClickListener(v -> {
            String on = "N".equals(group.getChat_notification()) ? "Y" : "N";
            group.setChat_notification(on);
            Database.getInstantce().getGroupsDataSource().updateNotificationChat(group_id, on);
            ChatACS.updateNotificationChat(group_id, ConfigSingleton.getInstantce().getUser_id(), on, group.getType());
            txt_notification.setText("N".equals(on) ? R.string.notification_on : R.string.notification_off);
        });
        frame_leave.setOnClickListener(v -> {
            Database.getInstantce().getGroupsDataSource().leaveGroupChat(group_id);
            ChatACS.leaveGroupChat(group_id, ConfigSingleton.getInstantce().getUser_id());
            IChatFragment.getInstance().setUpdateListenerData();
            finish();
        });
        frame_delete.setOnClickListener(v -> {
            Database.getInstantce().getGroupsDataSource().leaveGroupChat(group_id);
            ChatACS.deleteGroup(group_id, ConfigSingleton.getInstantce().getUser_id());
            IChatFragment.getInstance().setUpdateListenerData();
            finish();
        });
    }

    @Override
    public void OnStartActivityNoneResult(IChatWindow mChatWindow) {
        startActivity(mChatWindow.getStartActivityNoneResultIntent());
    }

    @Override
    public void OnDeleteChatRow(IChatWindow mChatWindow) {
        chats.remove(mChatWindow.getDeleteChatRow());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnReadyForward(IChatWindow mChatWindow) {
        container_forward.setVisibility(android.view.View.VISIBLE);
        Utils.show_forward = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnClearForwardData(IChatWindow mChatWindow) {
        Utils.checkForward.clear();
        Utils.show_forward = false;
        container_forward.setVisibility(android.view.View.GONE);
        adapter.notifyDataSetChanged();
        if (mChatWindow.getClearForwardDataShowToast()) {
            Toast.makeText(this, R.string.forwarded, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnClosePage(IChatWindow mChatWindow) {
        if (mChatWindow.getClosePageFinish()) {
            finish();
        }
    }

    @Override
    public void OnLoadChatsThread(IChatWindow mChatWindow) {
        loadChatsFromServer();
    }

    @Override
    public void OnSetFirstCreateDate(IChatWindow mChatWindow) {
        firstCreateDate = mChatWindow.getFirstCreateDate();
    }

    @Override
    public void OnUpdatedVoiceMessageRow(IChatWindow mChatWindow) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnCreateRowOfTableChat(IChatWindow mChatWindow) {
        Database.getInstantce().getChatDataSource().insertChatsFromSendServer(mChatWindow.getCreateRowOfTableChatData());
        reload();
    }

    @Override
    public void OnLeaveGroupChat(IChatWindow mChatWindow) {
        OnCalculateCoutUserSetTitle();
    }

    @Override
    public void OnInviteGroupChat(IChatWindow mChatWindow) {
        OnCalculateCoutUserSetTitle();
    }

    @Override
    public void OnCalculateCoutUserSetTitle() {
        if ("G".equals(group.getType())) {
            int count = Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup(group_id);
            getSupportActionBar().setTitle(title + " (" + count + ")");
        }
    }

    @Override
    public void OnCheckReadForMessageChatID(IChatWindow mChatWindow) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnShareLocation(IChatWindow mChatWindow) {
        sendMessage(mChatWindow.getShareLocationAddress(), String.valueOf(mChatWindow.getShareLocationLatitude()),
                String.valueOf(mChatWindow.getShareLocationLongitude()));
    }

    @Override
    public void OnCreateGroupSendDataToPubnub(IChatWindow mChatWindow) {
        IChatFragment.getInstance().setUpdateListenerData();
    }

    @Override
    public void OnResendUpload(IChatWindow mChatWindow) {
        Toast.makeText(this, R.string.photo_upload_later, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnCancelUpload(IChatWindow mChatWindow) {
        Toast.makeText(this, R.string.photo_upload_later, Toast.LENGTH_SHORT).show();
    }
}
