package com.zalrarex.angelclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalrarex.angelclub.main.IntroActivity;
import com.zalrarex.angelclub.preference.AcPreferences;

import clubserver.ClubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for tests and the run command: the stand-in server, install-time permissions, the SIM. */
public final class AppHost {
    /** A seeded member of stubs/club-server/club-data.txt. */
    public static final String MEMBER_PHONE = "01012345678";

    private static ClubServer server;
    private static int port;

    private AppHost() {
    }

    /** Starts the stand-in club server once, points the app at it (before ServerAddress loads) and resets its data. */
    public static synchronized ClubServer server() throws Exception {
        if (server == null) {
            server = ClubServer.start(port);
            port = server.port();
            System.setProperty("angelclub.server", "http://127.0.0.1:" + port);
        }
        server.reset();
        return server;
    }

    /** Stops the server, as a lost network would: requests fail until server() starts it again on its port. */
    public static synchronized void offline() {
        server.stop();
        server = null;
    }

    /** Grants what the manifest asks for, as install does below API 23, and sets the SIM number. */
    public static void install(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setLine1Number(phone);
    }

    /**
     * The app's start for a user who agreed before: IntroActivity checks the phone with the server,
     * stores the prefs and the banners, and hands on to MainActivity (whose intent is returned).
     */
    public static Intent start(String phone) throws Exception {
        server();
        install(phone);
        new AcPreferences(RuntimeEnvironment.getApplication()).putString("agree", "true");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(intro::isFinishing);
        return shadowOf(intro).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while the app's AsyncTasks work on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
