package dev.torleno.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.controller.ReplyDialogServiceNew;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.CompanyDao;
import dev.torleno.dao.LoadDataDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.util.PreferenceUtil;
import dev.torleno.model.Database;
import dev.torleno.model.ResultParcelable;
import dev.torleno.model.User;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: sends a user with no session to Login; for a logged-in user it restores the
 * session, starts MainActivityService and has it download users, groups, chats, contact types,
 * stickers and pin-board favourites. Its five tabs are Contacts, Chats, Inbox, Calendar and Drive.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity.OnIMainActivityChangeListener {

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
        IMainActivity.getInstance().setCheckLoadUpdate();
        openChatFromNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openChatFromNotification();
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ConfigSingleton.getInstantce().getUser_id() != null && !isChangingConfigurations()) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException notBound) {
                // finished before binding, on the way to Login
            }
        }
    }

    @Override
    public void OnUpdateLastChatAndSendPubnub(IMainActivity iMainActivity) {
    }

    @Override
    public void OnCheckLoadUpdate() {
        checkLoadUpdate();
    }

    @Override
    public void OnSharedReceive() {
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
