package com.garvalia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garvalia.Util.UrlClass;
import com.garvalia.server.PatientApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server for each test and points the app at it, as a device's settings would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PatientApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port. The URLs below use getPort(), so they follow whichever
        // port was picked.
        server = new PatientApiServer(0);
        server.start();
        // These are static fields, so every test sets them again for its own server before any
        // screen or client is created.
        UrlClass.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/owner/patientapi/";
        // No trailing slash here, because the picture paths the server stores begin with "/".
        UrlClass.BASE_URL_PIC = "http://127.0.0.1:" + server.getPort();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, as the user waits for the screen to change. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep allow about 10 seconds. idle() runs main-looper work, and
        // the sleep gives background network threads time to deliver.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen did not change in time");
    }

    /** Fails if a url the server was called with holds one of these texts, as its access log would keep them. */
    protected void assertNotInAnyUrl(String... secrets) throws Exception {
        for (String line : server.requestLog()) {
            for (String secret : secrets) {
                // Decoding first also catches a secret that was percent-encoded. The raw log line
                // is the failure message.
                assertFalse(line, URLDecoder.decode(line, "UTF-8").contains(secret));
            }
        }
    }

    protected SharedPreferences userData() {
        return app.getSharedPreferences("MyPrefs_USER_DATA", Context.MODE_PRIVATE);
    }

    /** The signed-in state that SignIn leaves behind for the seeded patient. */
    protected void signInSeededPatient() {
        // commit() writes synchronously, so the values are stored before the activity under test
        // reads them.
        userData().edit().putString("uId", "501").putString("patientId", "1001").putString("firstName", "Meera")
                .putString("lastName", "Joshi").putString("mobile", "9876543210").commit();
        app.getSharedPreferences("MyPrefs_USER_SESSION", Context.MODE_PRIVATE).edit()
                .putBoolean("IsUserLoggedIn", true).commit();
    }
}
