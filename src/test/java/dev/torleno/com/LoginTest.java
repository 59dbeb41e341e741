/*
 * Robolectric tests for starting the app and signing in. With no session, the launcher
 * MainActivity starts Login, and a test builds that activity from the recorded intent. A correct
 * sign-in fills MyUser and the users table and then starts MainActivity, and ConfigSingleton holds
 * the id once that screen runs. A wrong or empty password shows a NiftyDialogBuilder notice
 * instead. A company whose i_url is an ldap address signs in with the directory password.
 */
package dev.torleno.com;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.model.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test builds its own Login, so nothing from an earlier sign-in screen is reused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Clearing the user id in ConfigSingleton and MyUser before each test makes the launcher
     * behave as on a fresh start.
     */
    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
        // A new app process starts with no session; the singletons outlive a test here.
        ConfigSingleton.getInstantce().setUser_id(null);
        MyUser.setUser(null);
    }

    /**
     * The launcher has no session, so its first started intent must target Login; the wait on the
     * slogan's length makes sure the screen has finished loading before a test touches it.
     */
    private Login openLogin() throws InterruptedException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        final Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        StandIn.waitFor(() -> ((TextView) login.findViewById(R.id.sloganTextView)).length() > 0);
        return login;
    }

    /**
     * The button is clicked only after both fields are set, so the click reads the new values.
     */
    private static void signIn(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        ((Button) login.findViewById(R.id.btnSignIn)).performClick();
    }

    /**
     * Checks the texts the sign-in screen shows once it has loaded.
     */
    @Test
    public void startWithoutSessionShowsLoginWithSlogan() throws Exception {
        Login login = openLogin();
        assertEquals("Work together, wherever you are", ((TextView) login.findViewById(R.id.sloganTextView)).getText().toString());
        assertEquals("Welcome to Torleno", ((TextView) login.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Sign in", ((Button) login.findViewById(R.id.btnSignIn)).getText().toString());
    }

    /**
     * A good sign-in must store the user id in three places and hand over to MainActivity.
     */
    @Test
    public void loginStoresUserAndStartsMainActivity() throws Exception {
        final Login login = openLogin();
        signIn(login, "anna", "anna123");
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
        // still receives it.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MyUser and the database's own-user row both hold the id before the main screen is built.
        assertEquals("u1001", MyUser.getUserId());
        assertEquals("u1001", Database.getInstantce().getUsersDataSource().getMyData().getId());
        // Login finishes itself, so Back does not return to the sign-in screen.
        assertTrue(login.isFinishing());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        // ConfigSingleton gets the id only once MainActivity's setup runs, so it is checked after
        // building that screen.
        assertEquals("u1001", ConfigSingleton.getInstantce().getUser_id());
    }

    /**
     * A rejected password shows a notice dialog and stores no user.
     */
    @Test
    public void wrongPasswordShowsNotice() throws Exception {
        final Login login = openLogin();
        signIn(login, "anna", "wrong");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Please recheck your username and password", ((NiftyDialogBuilder) dialog).getMessageText().toString());
        // The database's own-user row keeps a null id after the failed attempt.
        assertEquals(null, Database.getInstantce().getUsersDataSource().getMyData().getId());
    }

    /**
     * No waitFor is used: the dialog must exist right after the click, before any call could
     * answer.
     */
    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() throws Exception {
        Login login = openLogin();
        signIn(login, "anna", "");
        NiftyDialogBuilder dialog = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.password_failed_message_invalid), dialog.getMessageText().toString());
    }

    /**
     * An ldap address in the company's i_url makes sign-in go through the directory, which checks
     * its own plain password.
     */
    @Test
    public void companyDirectorySignsInThroughLoginLdap() throws Exception {
        StandIn.server.data.getAsJsonObject("company").addProperty("i_url", "ldap://directory.torleno.example");
        // The directory holds Anna's own password, which the app's md5 list does not know.
        for (JsonElement user : StandIn.server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals("anna")) {
                user.getAsJsonObject().addProperty("password_plain", "directory-pass");
            }
        }
        final Login login = openLogin();
        signIn(login, "anna", "directory-pass");
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The handover to MainActivity shows the directory password was accepted.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u1001", MyUser.getUserId());
    }
}
