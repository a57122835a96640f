package com.evnotra.nurseforshulan.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evnotra.nurseforshulan.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/server (the back-end stand-in) for the tests, on the address of the app's one
 * setting, and waits for the app's asynchronous answers.
 */
public final class StubServer {
    private static Process process;

    private StubServer() {
    }

    /** The address the app is built to call. */
    public static String host() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_host);
    }

    /** Starts the server once for the whole run. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (process != null && process.isAlive()) {
            return;
        }
        String port = host().replaceAll(".*:(\\d+).*", "$1");
        File script = new File(System.getProperty("user.dir"), "stubs/server/server.py");
        process = new ProcessBuilder("python3", script.getPath(), "--port", port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        byte[] line = new byte[200];
        int n = process.getInputStream().read(line);
        if (n <= 0 || !new String(line, 0, n, StandardCharsets.UTF_8).contains("stub server on")) {
            fail("stub server did not start");
        }
    }

    /** Stops the server, as when the back end cannot be reached; start() brings it back. */
    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /** Puts the server's data back as its data files hold it. */
    public static void reset() throws IOException {
        request("POST", "/_reset");
    }

    /** GETs a path of the server and returns the body. */
    public static String fetch(String pathAndQuery) throws IOException {
        return request("GET", pathAndQuery);
    }

    private static String request(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("condition not met within 10 s");
    }
}
