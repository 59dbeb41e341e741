package dev.torleno.com;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import dev.torleno.stub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once per test run, on the port of the torleno.server setting. */
final class StandIn {

    private static BackendServer server;

    static synchronized void start() throws IOException {
        if (server == null) {
            // The app reads the address when it starts, from the torleno.server setting.
            int port = URI.create(System.getProperty("torleno.server")).getPort();
            server = new BackendServer(port, Paths.get("stubs/server/seed.json"));
            server.start();
        }
    }

    /**
     * The platform's part of bindService: Robolectric creates no service, so the service the app
     * binds to is created here and its binder handed to the binding.
     */
    static void hostMainActivityService() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityService service = Robolectric.buildService(MainActivityService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainActivityService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
