/*
 * Runs the app under Robolectric against the in-memory ApiServer and saves a picture of the first
 * screen. serve points the JVM's HTTP proxy at the local server. open writes a user id into the
 * same "pref_name" preferences that MainMenuActivity opens, then launches the activity. answer
 * waits for ApiRequest's worker thread to post its reply and then runs it. PointTest reuses these
 * helpers, so serve must come before open or the requests find no server.
 */
package com.selvira.thikthak;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import api.example.ApiServer;
import com.selvira.thikthak.Main_Menu.MainMenuActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// The start, not named like a test so that `mvn test` leaves it out:
// mvn test -Dtest=OpenApp -Du_id=alice
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenApp {

    @Test
    public void start() throws Exception {
        ApiServer server = serve();
        Activity activity = open(System.getProperty("u_id", ""));
        // Advances the simulated clock by five seconds and runs any main-looper tasks that fall
        // due, such as delayed posts, before the screen is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view laid out by setupActivity; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        // Only the most recent toast is printed; earlier ones are not shown here.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }

    // starts the server replacement and points the app's http proxy at it
    static ApiServer serve() throws Exception {
        ApiServer server = new ApiServer();
        // Only plain http URLs follow these properties. Any http host the app names is sent to
        // this port, where the server's context path picks the request up.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        return server;
    }

    // signs the user in, launches the app and waits for the wallet's answer
    static Activity open(String uid) throws InterruptedException {
        // commit writes the value synchronously, so the id is in place before the activity starts.
        // An empty id reaches the server as an empty fb_id.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_name", Context.MODE_PRIVATE).edit().putString("u_id", uid).commit();
        Activity activity = Robolectric.setupActivity(MainMenuActivity.class);
        answer();
        return activity;
    }

    // waits for the server's answer to reach the main thread, and runs it
    static void answer() throws InterruptedException {
        // Polls at most 500 times 10 ms, about five seconds, while the main looper has nothing
        // queued. The loop stops as soon as the worker thread posts its reply, and idle then runs
        // it; on timeout idle just runs whatever is queued.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
