package dev.torleno.com;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import dev.torleno.model.Database;
import dev.torleno.model.DatabaseHelper;
import dev.torleno.stub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, and the platform's part that Robolectric leaves to the tests. */
final class StandIn {

    static BackendServer server;

    /** A stand-in with its seed data, new for each test, on the port of the torleno.server setting. */
    static synchronized void start() throws IOException {
        if (server != null) {
            server.stop();
        }
        int port = URI.create(System.getProperty("torleno.server")).getPort();
        server = new BackendServer(port, Paths.get("stubs/server/seed.json"));
        server.start();
    }

    /**
     * The platform's part of bindService: Robolectric creates no service, so the service the app
     * binds to is created here and its binder handed to the binding.
     */
    static void hostMainActivityService() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityService service = Robolectric.buildService(MainActivityService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainActivityService.class),
                new ComponentName(app, MainActivityService.class), service.onBind(null));
    }

    /** The same for ChatService, which every ChatWindow binds. */
    static void hostChatService() {
        Application app = RuntimeEnvironment.getApplication();
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChatService.class),
                new ComponentName(app, ChatService.class), service.onBind(null));
    }

    /** Signs in through the Login screen that the launcher opens; returns MainActivity's intent. */
    static Intent signIn(String user, String password) throws InterruptedException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Login login = Robolectric.buildActivity(Login.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) login.findViewById(R.id.sloganTextView)).length() > 0);
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        ((Button) login.findViewById(R.id.btnSignIn)).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * A fresh app process signs in and lands on the main screen with its download running; waits
     * until the chat list shows chatShown. Returns the main screen.
     */
    static MainActivity mainScreen(String user, String password, String chatShown) throws InterruptedException {
        ConfigSingleton.getInstantce().setUser_id(null);
        MyUser.setUser(null);
        // A new process has no chat open: an earlier test's chat window stops hearing the app.
        dev.torleno.com.interfaces.IChatWindow.getInstance().setOnChatWindowChangeListener(null);
        // Nor a reply pop-up.
        dev.torleno.com.interfaces.IReplyDialogActivity.getInstance().setActivityIsRunning(false);
        dev.torleno.com.interfaces.IReplyDialogActivity.getInstance().setDialogIsShowing(false);
        ConfigSingleton.getInstantce().setSelectContactsClear();
        Intent next = signIn(user, password);
        hostMainActivityService();
        hostChatService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> texts(main.findViewById(R.id.listchat)).contains(chatShown));
        return main;
    }

    /**
     * Another phone (or the same user's new one): the earlier app's windows go with its process,
     * the phone has a database of its own, and user signs in there. Returns the main screen.
     */
    static MainActivity phoneOf(String user, String password, String chatShown) throws InterruptedException {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        RuntimeEnvironment.getApplication().deleteDatabase("connected.db");
        Database.getInstantce().init(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        Database.getInstantce().getDatabaseHelper();
        return mainScreen(user, password, chatShown);
    }

    /** The texts a view shows, with every row of the lists in it. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                out.append(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Clicks the view `id` in the first row of the list `listId` that shows `text`, once it shows. */
    static void clickRow(View root, int listId, String text, int id) throws InterruptedException {
        AdapterView<?> list = root.findViewById(listId);
        waitFor(() -> texts(list).contains(text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    /** Picks the rows that show these names in SelectContact's list, and taps Done. */
    static void pickInSelectContact(SelectContact select, String... names) throws InterruptedException {
        AdapterView<?> list = select.findViewById(R.id.list_contacts_all);
        waitFor(() -> texts(list).contains(names[0]));
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (texts(row).contains(name)) {
                    list.performItemClick(row, i, i);
                    break;
                }
            }
        }
        shadowOf(select).clickMenuItem(R.id.done);
    }

    /** On a compose screen, taps the recipients grid's invite tile and picks name in SelectContact. */
    static void invite(android.app.Activity screen, String name) throws InterruptedException {
        android.widget.GridView grid = screen.findViewById(R.id.GridUserSelect);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView2).performClick();
        pickInSelectContact(Robolectric.buildActivity(SelectContact.class, shadowOf(screen).getNextStartedActivity()).setup().get(), name);
    }

    /**
     * Calls the stand-in directly (a form POST, or a GET without one): what another user's phone
     * sends, or a look at what the stand-in stored. Returns the answer's body.
     */
    static String call(String path, String form) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("torleno.server") + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The first text box in a view, such as a dialog's. */
    static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A screen started for a result covers the activity, as on a phone: the activity pauses and
     * stops, then comes back through restart and start, takes the result, and resumes.
     */
    static void returnResult(org.robolectric.android.controller.ActivityController<?> controller, Intent started, Intent result) {
        controller.pause().stop().restart();
        shadowOf(controller.get()).receiveResult(started, android.app.Activity.RESULT_OK, result);
        controller.resume();
    }

    /** What the push service hands the app: the payload as the value of the data map. */
    static void push(String payload) {
        dev.torleno.firebase.MyFirebaseMessagingService service = Robolectric.buildService(dev.torleno.firebase.MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app").addData("message", payload).build());
    }

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
