/*
 * Runs the sign-in screen: on each resume it fetches the company slogan and feature flags, stores
 * the flags in ConfigSingleton and decides between the hashed-password and LDAP login requests.
 * Submitting by button or keyboard action validates both fields, checks connectivity, then runs
 * the chosen request on a new thread with callbacks on the main thread. A successful reply is
 * saved to the database and MyUser before MainActivity replaces this screen. One ProgressDialog is
 * shared by all requests, and a receiver registered in onResume and removed in onPause refetches
 * the slogan when the network returns.
 */
package dev.torleno.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.config.Utils;
import dev.torleno.dao.SloganDao;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpApiManagerRx;
import dev.torleno.model.Database;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Login extends AppCompatActivity {

    private Activity myActivity;
    /**
     * Field text captured at submit time; the login requests read these fields instead of taking
     * parameters.
     */
    private String _username;
    private String _password;
    private ProgressDialog dialog;
    /**
     * Chooses the LDAP login request. The slogan reply sets it to true when its iUrl is non-empty,
     * and nothing in this class sets it back to false.
     */
    private Boolean ldap = false;

    /**
     * Last connectivity state the receiver saw. It starts false in onCreate, so the offline toast
     * only appears after a change from connected to disconnected.
     */
    private Boolean connectInternet;

    @BindView(R.id.btnSignIn)
    Button btnSignIn;
    @BindView(R.id.usernameEditText)
    EditText usernameEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.sloganTextView)
    TextView sloganTextView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which fills the four annotated widget
        // fields from it.
        setContentView(R.layout.login_new);

        connectInternet = false;

        //Initial widget
        ButterKnife.bind(this);
        dialog = new ProgressDialog(this);
        myActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_centered_text);
        TextView tToolbar = (TextView) findViewById(R.id.toolbar_title);

        // The toolbar's own title is blanked and the separate centered TextView shows the welcome
        // text. This is skipped when the layout has no toolbar.
        if(toolbar!=null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");
            tToolbar.setText("Welcome to " + this.getString(R.string.app_name));
        }

        //Check login first time
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Utils.loginFirst = true;

        //Binding default data
        bindWidgets();

        //Validate & set onclick action Widgets
        setWidgetsOnClick();

    }

    @Override protected void onResume() {
        super.onResume();

        //Get slogan thread
        GetSloganThread();

        final IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Registration here has to stay paired with unregisterReceiver in onPause, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    //Default data
    private void bindWidgets()
    {
        //Set domain name
        this.usernameEditText.setText(ConfigSingleton.getInstantce().getCompany_domain());

        //Set cursor at the start
        usernameEditText.requestFocus();
        // Putting the cursor at position 0 makes typed characters land before the prefilled domain
        // text.
        usernameEditText.setSelection(0);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the active network is checked; with no active network the result is false, without
        // looking at any others.
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When connected, the slogan and flags are fetched again. When disconnected, the toast
            // shows only if the previous state was connected, so connected, lost, lost produces a
            // single toast.
            if (isNetworkConnected()) {
                // Connected to internet
                connectInternet = true;
                GetSloganThread();
            } else {
                if (connectInternet)
                    Toast.makeText(getApplicationContext(), "Error please recheck internet", Toast.LENGTH_LONG).show();

                connectInternet = false;
            }
        }
    };

    //Validate & on click action for Widget
    private void setWidgetsOnClick()
    {
        //SignIn button
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0)
            {
                _username = usernameEditText.getText().toString();
                _password = passwordEditText.getText().toString();

                // Both submit paths follow the same steps: validate, show the shared dialog, then
                // either pick a request by the ldap flag or, when offline, dismiss the dialog and
                // warn.
                if (verifyAccounts(_username, _password)) 
                {
                    SpannableString _title = new SpannableString("Loading. Please wait...");
                    _title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, _title.length(), 0);

                    dialog.setMessage(_title);
                    dialog.show();

                    if(isNetworkConnected()) 
                    {
                        if(!ldap) 
                        {
                            System.out.println("LDAP FALSE");
                            LongRunningGetIOThread();
                        } else {
                            System.out.println("LDAP TRUE");
                            LongRunningGetIOThreadLdap();
                        }
                    } else {
                        dialog.dismiss();
                        showNoticeDialogBox("Please try again","Please recheck your internet!");
                    }
                }
            }
        });

        //Press enter Password field
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the editor action with id 6 starts a login. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == 6)
                {
                    _username = usernameEditText.getText().toString();
                    _password = passwordEditText.getText().toString();

                    if (verifyAccounts(_username, _password))
                    {
                        SpannableString _title = new SpannableString("Loading. Please wait...");
                        _title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, _title.length(), 0);

                        dialog.setMessage(_title);
                        dialog.show();

                        if(isNetworkConnected()) 
                        {
                            if(!ldap) {
                                LongRunningGetIOThread();
                            } 
                            else
                                LongRunningGetIOThreadLdap();
                        } 
                        else 
                        {
                            dialog.dismiss();
                            showNoticeDialogBox("Please try again","Please recheck your internet!");
                        }
                    }
                }
                return false;
            }
        });
    }

    private void GetSloganThread()
    {
        //Show dialog
        SpannableString _title = new SpannableString("Loading. Please wait...");
        _title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, _title.length(), 0);
        dialog.setMessage(_title);
        // The dialog stays up until onNext or onError dismisses it; onCompleted does nothing.
        // Because the receiver also calls this method, the request can run more than once per
        // resume.
        dialog.show();

        Observable<SloganDao> call = HttpApiManagerRx.getInstatance().getService().getSloganCompany(ConfigSingleton.getInstantce().getCompany_id());

        // The request runs on a new thread, and callbacks come back on the main thread, which the
        // view, toast and dialog updates inside them require.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SloganDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), "Error please recheck internet", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(SloganDao sloganDao) {
                        sloganTextView.setText(sloganDao.getCompanySlogan());
                        // getiUrl must not be null here. Any non-empty value routes later logins
                        // to the LDAP request.
                        if (!sloganDao.getiUrl().equals("")) {
                            ldap = true;
                        }

                        String edit_name = sloganDao.getEditName();
                        String edit_title = sloganDao.getEditTitle();
                        String show_group_all = sloganDao.getShowGroupAll();

                        // The flags are exact string matches: editName and editTitle are true only
                        // for "Y", and showGroupAll is false only for "N". So a reply of "y" for
                        // all three gives false, false, true.
                        if (edit_name.equals("Y")) {
                            ConfigSingleton.getInstantce().setEditName(true);
                        } else
                            ConfigSingleton.getInstantce().setEditName(false);

                        if (edit_title.equals("Y")) {
                            ConfigSingleton.getInstantce().setEditTitle(true);
                        } else
                            ConfigSingleton.getInstantce().setEditTitle(false);

                        if (show_group_all.equals("N")) {
                            ConfigSingleton.getInstantce().setShowGroupAll(false);
                        } else
                            ConfigSingleton.getInstantce().setShowGroupAll(true);

                        //Hide progress dialog
                        dialog.dismiss();
                    }
                });
    }

    //Login thread
    private void LongRunningGetIOThread() {

        // The password is sent as its MD5 hex string, while the LDAP path sends it exactly as
        // typed.
        Observable<UserLoginDao> call = HttpApiManagerRx.getInstatance().getService().checkLogin(ConfigSingleton.getInstantce().getCompany_id(),_username,md5(_password));

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserLoginDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error please recheck username and password", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UserLoginDao user)
                    {
                        dialog.dismiss();
                        // An empty id in a reply means the credentials were rejected; a request
                        // that fails outright arrives in onError instead.
                        if (user.getId().isEmpty()) {
                            showNoticeDialogBox("Please try again", "Please recheck your username and password");
                        }
                        else {
                            //Hidden Key Board
                            View view = myActivity.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            // The user goes into both the database and MyUser before MainActivity
                            // starts. Finishing this activity keeps it off the back stack, so Back
                            // does not return to sign-in.
                            ConfigSingleton.getInstantce().setLoginFirst(true);
                            Database.getInstantce().getUsersDataSource().InsertUsersLogin(user);
                            MyUser.setUser(user);

                            //Start new intent
                            Intent myIntent = new Intent(Login.this, MainActivity.class);
                            Login.this.finish();
                            startActivity(myIntent);
                        }
                    }
                });
    }


    private void LongRunningGetIOThreadLdap() {
        // Same flow as LongRunningGetIOThread, but it calls the LDAP endpoint with the unhashed
        // password and also checks a status field.
        Observable<UserLoginDao> call = HttpApiManagerRx.getInstatance().getService().checkLoginLdap(ConfigSingleton.getInstantce().getCompany_id(), _username, _password);

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserLoginDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        System.out.println(e.getMessage());
                        Toast.makeText(getApplicationContext(), "Error please recheck username and password", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UserLoginDao user)
                    {
                        dialog.dismiss();
                        // A "failed" status is checked first, guarded against null, and an empty
                        // id is checked second; both show the same notice.
                        if (user.getStatus() != null && user.getStatus().equals("failed")) {
                            showNoticeDialogBox("Please try again", "Please recheck your username and password");
                        }
                         else if (user.getId().isEmpty()) {
                            showNoticeDialogBox("Please try again", "Please recheck your username and password");
                        }
                        else {
                            //Hidden Key Board
                            View view = myActivity.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            ConfigSingleton.getInstantce().setLoginFirst(true);
                            Database.getInstantce().getUsersDataSource().InsertUsersLogin(user);
                            MyUser.setUser(user);

                            //Start new intent
                            Intent myIntent = new Intent(Login.this, MainActivity.class);
                            Login.this.finish();
                            startActivity(myIntent);
                        }
                    }
                });
    }

    //Verify password & username
    private boolean verifyAccounts(String username, String password) {
        boolean result = false;

        // Only exact empty strings fail, so a username made of spaces passes. The username is
        // checked first, so at most one notice appears per attempt.
        if(username.equals("")) {
            String title = getString(R.string.register_failed_title);
            String message = getString(R.string.username_failed_message_invalid);
            showNoticeDialogBox(title,message);
        }
        else if(password.equals("")) {
            String title = getString(R.string.register_failed_title);
            String message = getString(R.string.password_failed_message_invalid);
            showNoticeDialogBox(title,message);
        }
        else
            result = true;

        return result;
    }

    //Convert password to MD5
    private static String md5(String s) {
        String digest;
        try {
            // The input bytes come from the platform default charset. Each of the 16 digest bytes
            // becomes two lowercase hex digits, for 32 characters in total.
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(s.getBytes());
            byte[] messageDigest = e.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : messageDigest) {
                // Masking with 255 maps the signed byte to 0–255: byte -1 gives "ff", and byte 10
                // gives "a", which the loop pads to "0a".
                String h;
                // Left-pad each byte to two hex digits
                for (h = Integer.toHexString(255 & aMessageDigest); h.length() < 2; h = "0" + h) {
                }

                hexString.append(h);
            }

            digest = hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            // If MD5 is unavailable, the stack trace is printed and an empty string comes back,
            // which checkLogin then receives as the password.
            digest = "";
        }

        return digest;
    }

    //Notice
    private void showNoticeDialogBox(String title, String message)
    {
        // Colors come from ConfigSingleton and the primary color resource. The dialog opens with
        // the Shake effect at duration 700, and either the OK button or a touch outside closes it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this,"dialog");
        Effectstype effect = Effectstype.Shake;
        dialogBuilder
                .withTitle(title)
                .withTitleColor(ConfigSingleton.getInstantce().getDialog_fontColor())
                .withDividerColor(ContextCompat.getColor(this, R.color.primary))
                .withMessage(message)
                .withMessageColor(ConfigSingleton.getInstantce().getDialog_fontColor())
                .withDialogColor(ConfigSingleton.getInstantce().getDialog_Color())
                .withButton1Color(ConfigSingleton.getInstantce().getDialog_btnColor())
                .withIcon(ContextCompat.getDrawable(this, R.drawable.ic_stat_onesignal_default))
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(effect)
                .withButton1Text("OK")
                .setButton1Click(new View.OnClickListener() { public void onClick(View v) { dialogBuilder.dismiss();
                } })
                .show();
    }
}
