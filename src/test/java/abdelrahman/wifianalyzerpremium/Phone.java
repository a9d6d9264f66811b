package abdelrahman.wifianalyzerpremium;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper that plays the phone: permission, location, the Wi-Fi radio and the clock. */
final class Phone {

    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** Grants location, turns it on and sets the tabs' refresh period before the app starts. */
    static void setUp(int intervalMs) {
        // Permission and location mode are set before startMain, so the app's first checks already
        // find them.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // commit() writes the preference synchronously, so the value is stored before the activity
        // reads it.
        app().getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit()
                .putInt("REQUEST_INTERVAL", intervalMs).commit();
        // The radio is turned on before the app starts.
        wifi().setWifiEnabled(true);
    }

    static ScanResult ap(String ssid, String bssid, String caps, int level, int freq, int width, int center) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.level = level;
        r.frequency = freq;
        r.channelWidth = width;
        r.centerFreq0 = center;
        return r;
    }

    /** The radio's scan results, and the connection to the first of them when linkSpeed > 0. */
    static void radio(int linkSpeed, ScanResult... results) {
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult r : results) {
            list.add(r);
        }
        shadowOf(wifi()).setScanResults(list);
        // A WifiInfo with nothing set stands for no connection. With linkSpeed > 0, results must
        // not be empty.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (linkSpeed > 0) {
            shadowOf(info).setSSID(results[0].SSID);
            shadowOf(info).setBSSID(results[0].BSSID);
            shadowOf(info).setRssi(results[0].level);
            shadowOf(info).setLinkSpeed(linkSpeed);
        }
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** The scan-results broadcast, as the radio sends it when a scan completes. */
    static void scanDone() {
        // Idling right after the broadcast runs the receivers, so callers can assert at once.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's own timers run for about ms milliseconds of real time. */
    static void run(long ms) throws InterruptedException {
        // This loop uses wall-clock time, since work on other threads only moves in real time.
        // Each idle then handles what that work posted to the main looper.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Advances the main looper's clock: delayed posts, snackbar and dialog animations. */
    static void later(long ms) {
        // This only advances the looper's clock and never sleeps, so delays of any length cost
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits, idling the main looper, until done holds or 6 s have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // waitFor also returns at the deadline, so callers assert afterwards.
        long end = System.currentTimeMillis() + 6000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Pauses and destroys the activity, so its tabs' timers stop. */
    static void stop(ActivityController<?> controller) {
        // The activity is taken down in lifecycle order.
        controller.pause().stop().destroy();
        idle();
    }
}
