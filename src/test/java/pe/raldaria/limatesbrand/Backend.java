package pe.raldaria.limatesbrand;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import pe.raldaria.limatesbrand.util.session.SessionManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh backend stand-in (stubs/backend) on the port that BASE_URL names, for one test
 * class, and waits on the main looper for the app's replies.
 */
public class Backend extends ExternalResource {
    public static final String URL = "http://localhost:8177/";
    public static final String EMAIL = "tienda@limates.pe";
    public static final String PASSWORD = "limates2024";

    private Process process;
    /** The data file that the stand-in serves, in place of its own data.json when set. */
    public String data;

    @Override
    public void before() throws Exception {
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/backend/server.js").redirectErrorStream(true);
        if (data != null) builder.environment().put("DATA", data);
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        assertTrue("backend did not start: " + line, line != null && line.contains("listening"));
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Sends a request to the stand-in and returns the reply's body. */
    public static String call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /** Signs in the seeded brand through the app's own session, as LoginPresenter does. */
    public static void signIn(android.content.Context context) throws Exception {
        String reply = call("POST", "brand/login", null,
                "{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        SessionManager session = new SessionManager(context);
        session.setUserInfo(new com.google.gson.Gson().fromJson(reply, pe.raldaria.limatesbrand.model.LoginResult.class));
        session.setLogin(true);
        session.getUserInfo();
    }

    /** The text that a TextView of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
