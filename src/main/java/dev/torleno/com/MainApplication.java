/*
 * Prepares process-wide state when the app starts: crash reporting, leak detection, a context
 * holder and the database. It then restores the logged-in user's id, type and count into
 * ConfigSingleton. It reads them first from preferences that onTerminate wrote, and otherwise
 * takes id and type from the user stored in the database. Multidex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package dev.torleno.com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.leakcanary.LeakCanary;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.MessageACS2;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.DatabaseHelper;
import dev.torleno.model.User;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        final Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();
        Fabric.with(this, crashlytics);

        LeakCanary.install(this);

        new MessageACS2();

        Contextor.getInstance().init(getApplicationContext());
        // The database must be set up before the fallback below, which reads the stored user
        // through it.
        Database.getInstantce().init(new DatabaseHelper(getApplicationContext()));
        Database.getInstantce().getDatabaseHelper();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Restore the session saved in onTerminate, then clear the saved copy
        String userId = sharedPref.getString("user_id", "");
        if(!userId.isEmpty()) {
            String user_type = sharedPref.getString("user_type", "");
            // Defaults to 0 when the count was never saved.
            int countUser = sharedPref.getInt("count_users", 0);

            ConfigSingleton.getInstantce().setUser_id(userId);
            ConfigSingleton.getInstantce().setUser_type(user_type);
            ConfigSingleton.getInstantce().setCount_users(countUser);

            // The keys are removed after they are copied, so a later start without a new save
            // falls back to the database.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("user_id");
            editor.remove("user_type");
            editor.remove("count_users");
            editor.apply();
        }
        // Still null only when preferences held no user id; the database fallback restores id and
        // type but not the user count.
        if(ConfigSingleton.getInstantce().getUser_id() == null) {

            User user = Database.getInstantce().getUsersDataSource().getMyData();
            if (user != null) {
                ConfigSingleton.getInstantce().setUser_id(user.getId());
                ConfigSingleton.getInstantce().setUser_type(user.getUser_type());
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Saves only when a user id is set, so onCreate's empty check skips the restore otherwise.
        if(ConfigSingleton.getInstantce().getUser_id() != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("user_type", ConfigSingleton.getInstantce().getUser_type());
            editor.putString("user_id", ConfigSingleton.getInstantce().getUser_id());
            editor.putInt("count_users", ConfigSingleton.getInstantce().getCount_users());
            editor.apply();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so the extra dex files can be loaded before onCreate uses any class in
        // them.
        MultiDex.install(base);
    }
}
