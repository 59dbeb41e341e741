package dev.torleno.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.gson.Gson;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.controller.MessageManager;
import dev.torleno.com.controller.ReplyDialogServiceNew;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.CompanyDao;
import dev.torleno.dao.LoadDataDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.firebase.MyFirebaseMessagingService;
import dev.torleno.manager.HttpManager;
import dev.torleno.util.PreferenceUtil;
import dev.torleno.util.Util;
import dev.torleno.model.Database;
import dev.torleno.model.ResultParcelable;
import dev.torleno.model.User;
import me.leolin.shortcutbadger.ShortcutBadger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: sends a user with no session to Login; for a logged-in user it restores the
 * session, starts MainActivityService and has it download users, groups, chats, contact types,
 * stickers and pin-board favourites. Its five tabs are Contacts, Chats, Inbox, Calendar and Drive.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity.OnIMainActivityChangeListener {

    private static final int SELECT_CONTACT = 1;

    /** What another app shares into chats, until SelectContact's Done names them. */
    private ResultParcelable shared;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ConfigSingleton.getInstantce().getUser_id() == null) {
            // Login stores the user in the database; the id is read back from there.
            User me = Database.getInstantce().getUsersDataSource().getMyData();
            if (me.getId() == null) {
                startActivity(new Intent(this, Login.class));
                finish();
                return;
            }
            ConfigSingleton.getInstantce().setUser_id(me.getId());
            ConfigSingleton.getInstantce().setUser_type(me.getUser_type());
        }
        if (MyUser.getUserId() == null) {
            UserLoginDao user = Database.getInstantce().getUsersDataSource().getUserId(ConfigSingleton.getInstantce().getUser_id());
            MyUser.setUser(user);
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }

        IMainActivity.getInstance().setOnIMainActivityChangeListener(this);
        bindService(new Intent(this, MainActivityService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Receives the replies typed into chat notifications.
        startService(new Intent(this, ReplyDialogServiceNew.class));
        Util.initNotificationReplyStatus(Util.REPLY_ON);
        MyFirebaseMessagingService.updateFCMTokenId();
        IMainActivity.getInstance().setCheckLoadUpdate();
        openChatFromNotification();
        if (savedInstanceState == null) {
            openFromNotification(getIntent());
            receiveShared(getIntent());
        } else {
            shared = savedInstanceState.getParcelable("shared");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shared", shared);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openChatFromNotification();
        openFromNotification(intent);
        receiveShared(intent);
    }

    /**
     * A tapped inbox notification (cal_id), or the reply pop-up's "Show" (the prefs cal_id, or
     * TITLE and group_id) opens its item.
     */
    private void openFromNotification(Intent intent) {
        if (!intent.getBooleanExtra(Util.PREF_CLOSE_DIALOG, false)) {
            return;
        }
        SharedPreferences prefs = Util.getSharedPreferences();
        String cal_id = intent.hasExtra("cal_id") ? intent.getStringExtra("cal_id") : prefs.getString("cal_id", null);
        String group_id = prefs.getString("group_id", null);
        String title = prefs.getString("TITLE", null);
        prefs.edit().remove("cal_id").remove("group_id").remove("TITLE").apply();
        if (cal_id != null) {
            // The inbox opens it from what it holds, or once it has fetched it when it is new.
            ConfigSingleton.getInstantce().setOpenMessage(cal_id);
            IInboxFragment.getInstance().setOnUpdatePageInbox();
            IInboxFragment.getInstance().setOnLoadPageInbox();
        } else if (group_id != null) {
            Intent chat = new Intent(this, ChatWindow.class);
            chat.putExtra("TITLE", title);
            chat.putExtra("group_id", group_id);
            startActivity(chat);
        }
    }

    /** Text or pictures shared from another app: SelectContact picks the chats they go to. */
    private void receiveShared(Intent intent) {
        if (!Intent.ACTION_SEND.equals(intent.getAction()) && !Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            return;
        }
        shared = new ResultParcelable();
        shared.setSharedText(intent.getStringExtra(Intent.EXTRA_TEXT));
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            shared.setSharedImageUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else {
            shared.setSharedImagesUri(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
        IMainActivity.getInstance().setSharedReceive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CONTACT && resultCode == RESULT_OK && data != null
                && "ACTION_SELECTED_CONTACT".equals(data.getAction()) && shared != null) {
            ChatACS.sendShared(this, shared);
            shared = null;
        }
    }

    /** A tapped chat notification leaves its chat in the preferences: open it, once. */
    private void openChatFromNotification() {
        ResultParcelable result = (ResultParcelable) PreferenceUtil.getInstance().getSharedPreferenceObject(ResultParcelable.KEY, ResultParcelable.class);
        if (result != null && result.isOpenChatFormNotification()) {
            result.setOpenChatFormNotification(false);
            PreferenceUtil.getInstance().setSharedPreferenceObject(ResultParcelable.KEY, result);
            Intent chat = new Intent(this, ChatWindow.class);
            chat.putExtra("TITLE", result.getTitle());
            chat.putExtra("group_id", result.getGroupID());
            chat.putExtra("bubleChat", result.isBubbleChat());
            startActivity(chat);
        }
    }

    /** MainActivityService registers itself in onCreate, so this runs once it is bound. */
    private void loadData() {
        IMainActivityService service = IMainActivityService.getInstance();
        service.loadDataJsonUsersThread(this);
        service.loadDataJsonGroupsThread(this);
        service.loadDataJsonContactTypeThread();
        service.loadDataJsonStickersThread();
        service.loadPinBoardFavorite(ConfigSingleton.getInstantce().getCompany_id(), ConfigSingleton.getInstantce().getUser_id(), "0");
    }

    /**
     * Asks the server for the newest app version and what changed: takes the company's flags,
     * downloads again what it names, and tells the user when a newer app is out.
     */
    private void checkLoadUpdate() {
        final ConfigSingleton config = ConfigSingleton.getInstantce();
        final int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        HttpManager.getInstatance().getService().checkLoadData(config.getCompany_id(), config.getUser_id(), String.valueOf(versionCode)).enqueue(new Callback<LoadDataDao>() {
            @Override
            public void onResponse(Call<LoadDataDao> call, Response<LoadDataDao> response) {
                LoadDataDao data = response.body();
                if (data == null) {
                    return;
                }
                CompanyDao company = data.getCompany();
                config.setEditName("Y".equals(company.getEditName()));
                config.setEditTitle("Y".equals(company.getEditTitle()));
                config.setShowGroupAll(!"N".equals(company.getShowGroupAll()));
                IMainActivityService service = IMainActivityService.getInstance();
                if ("Y".equals(data.getLoadUser())) service.loadDataJsonUsersThread(MainActivity.this);
                if ("Y".equals(data.getLoadGroup())) service.loadDataJsonGroupsThread(MainActivity.this);
                if ("Y".equals(data.getLoadContactType())) service.loadDataJsonContactTypeThread();
                if ("Y".equals(data.getLoadSticker())) service.loadDataJsonStickersThread();
                if (data.getAndroid_version() > versionCode) {
                    Toast.makeText(MainActivity.this, getString(R.string.update_available, company.getPlaystoreLink()), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoadDataDao> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
        // Opening the app clears the count of unseen pushes and the launcher badge that shows it.
        Util.getSharedPreferences().edit().putInt("notification_size", 0).apply();
        ShortcutBadger.removeCount(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ConfigSingleton.getInstantce().getUser_id() != null) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException notBound) {
                // finished before binding, on the way to Login
            }
        }
    }

    /** An album event: the group's last line, and the event's chat row published to the group. */
    @Override
    public void OnUpdateLastChatAndSendPubnub(IMainActivity iMainActivity) {
        String group_id = iMainActivity.getUpdateLastChatAndSendPubnubGroupID();
        Database.getInstantce().getGroupsDataSource().updateLastChatMessage(group_id, iMainActivity.getUpdateLastChatAndSendPubnubLastChat(),
                iMainActivity.getUpdateLastChatAndSendPubnubCreateDate(), iMainActivity.getUpdateLastChatAndSendPubnubUserID());
        IChatFragment.getInstance().setUpdateListenerData();
        ChatDao chat = new ChatDao();
        chat.setId(iMainActivity.getUpdateLastChatAndSendPubnubChat().optString("_id"));
        chat.setGroup_id(group_id);
        chat.setCreatedate(iMainActivity.getUpdateLastChatAndSendPubnubCreateDate());
        chat.setValue(iMainActivity.getUpdateLastChatAndSendPubnubLastChat());
        new MessageManager(this).sendMessageToPubnub(new Gson().toJson(chat), group_id,
                Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id).getName());
    }

    @Override
    public void OnCheckLoadUpdate() {
        checkLoadUpdate();
    }

    @Override
    public void OnSharedReceive() {
        ConfigSingleton.getInstantce().setSelectContactsClear();
        Intent select = new Intent(this, SelectContact.class);
        select.putExtra("parent", "MainActivity");
        startActivityForResult(select, SELECT_CONTACT);
    }

    @Override
    public void OnLoadDataPageChatComplete() {
    }

    @Override
    public void OnLoadDataJsonUsersThreadComplete() {
    }

    @Override
    public void OnLoadDataJsonGroupsThreadComplete() {
    }
}
