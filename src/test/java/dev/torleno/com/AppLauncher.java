/*
 * Drives the app as a user would and prints what it shows, rather than checking anything. It
 * starts StandIn and its hosted MainActivity service, builds MainActivity, then follows each
 * activity the current screen starts, builds that one in turn and prints its visible views. The
 * loop ends when a screen starts nothing more. When user.login is set, a Login screen gets the
 * name and password typed in and Sign in tapped, and a dialog still showing afterwards is printed
 * too.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app here: with the backend stand-in running, it starts the
 * manifest's launcher activity under Robolectric and prints each screen it reaches. With
 * -Duser.login=NAME -Dpassword=SECRET it types them into the login form and taps Sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StandIn.start();
        StandIn.hostMainActivityService();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity takes the intent off the queue, so each started screen is built
        // once; the class is loaded from the intent's component name and must be an Activity.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The condition never holds, so the whole wait passes, giving background calls time to
            // fill the screen before it is printed.
            StandIn.waitFor(() -> false);
            print(screen);
            String user = System.getProperty("user.login");
            if (screen instanceof Login && user != null) {
                ((EditText) screen.findViewById(R.id.usernameEditText)).setText(user);
                ((EditText) screen.findViewById(R.id.passwordEditText)).setText(System.getProperty("password"));
                ((Button) screen.findViewById(R.id.btnSignIn)).performClick();
                final Activity login = screen;
                // Waits until the login screen has started something, which the outer loop then
                // builds; the login object is copied into a final local so the lambda can use it.
                StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    System.out.println("Dialog:");
                    print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
                }
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Views that are not VISIBLE are skipped together with their children. A TextView with text
     * prints its class and text; an empty EditText prints its hint instead, since EditText extends
     * TextView and fails the length test. Adapter views are printed row by row from their
     * adapters, one indent deeper, rather than through their children, which hold only the rows
     * laid out on screen.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof EditText) {
            System.out.println(indent + "EditText (" + ((EditText) view).getHint() + ")");
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println(indent + "row " + i + ":");
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
