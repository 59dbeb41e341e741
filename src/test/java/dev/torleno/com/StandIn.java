package dev.torleno.com;

import android.os.Looper;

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

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
