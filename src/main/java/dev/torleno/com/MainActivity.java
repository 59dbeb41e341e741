package dev.torleno.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Database;
import dev.torleno.model.User;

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
