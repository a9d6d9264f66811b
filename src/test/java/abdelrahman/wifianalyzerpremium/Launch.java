/*
 * Runs the app the way a launcher would and captures the result. It reads a tab-separated scan
 * file into fake scan results, optionally marks one row as the connected network, and starts
 * MainActivity. It then selects the requested tab and band and lets background work run for about
 * six seconds. Finally it renders the whole window with native graphics to target/screen.png and
 * prints every visible text. Tab, band and scan file come from system properties.
 */
package abdelrahman.wifianalyzerpremium;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric plays the phone (location granted and on, the Wi-Fi radio fed from a
 * scan file) and starts MainActivity as the launcher would. Run with
 * mvn -B -q test -Dtest=Launch [-Dscan=FILE] [-Dtab=0..3] [-Dband=24|5|6].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and location mode is on, so the app can read scans without
        // stopping at the permission or location prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        WifiManager wifiManager = (WifiManager) app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        // Each row holds SSID, BSSID, capabilities, level, frequency, channel width and center
        // frequency, optionally followed by a link speed.
        String scan = System.getProperty("scan", "src/test/resources/sample-scan.tsv");
        List<ScanResult> results = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(scan), StandardCharsets.UTF_8)) {
            // The -1 limit keeps trailing empty fields, so an empty eighth column still gives
            // eight fields and is then rejected by the isEmpty check; rows with fewer than seven
            // fields, such as blank lines, are skipped.
            String[] f = line.split("\t", -1);
            if (f.length < 7) {
                continue;
            }
            ScanResult r = new ScanResult();
            r.SSID = f[0];
            r.BSSID = f[1];
            r.capabilities = f[2];
            r.level = Integer.parseInt(f[3]);
            r.frequency = Integer.parseInt(f[4]);
            r.channelWidth = Integer.parseInt(f[5]);
            r.centerFreq0 = Integer.parseInt(f[6]);
            results.add(r);
            // A non-empty eighth field makes this row the connected network; because each row
            // replaces the connection info, the last such row wins.
            if (f.length > 7 && !f[7].isEmpty()) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(r.SSID);
                shadowOf(info).setBSSID(r.BSSID);
                shadowOf(info).setRssi(r.level);
                shadowOf(info).setFrequency(r.frequency);
                shadowOf(info).setLinkSpeed(Integer.parseInt(f[7]));
                shadowOf(wifiManager).setConnectionInfo(info);
            }
        }
        shadowOf(wifiManager).setScanResults(results);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The broadcast tells the app that the scan results set above are ready to read.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(Integer.parseInt(System.getProperty("tab", "0"))).select();
        String band = System.getProperty("band", "24");
        // The band button cycles through three bands, so at most three clicks reach 24, 5 or 6;
        // for any other value the loop stops after three clicks, back on the starting band.
        for (int i = 0; i < 3 && !band.equals(String.valueOf(MainActivity.ghzState)); i++) {
            activity.findViewById(R.id.ghz).performClick();
        }
        // Thirty rounds of 200 ms give background work about six seconds of real time, and idling
        // the main looper each round delivers its posted results to the UI before the capture.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        // The decor view's size follows the w400dp-h720dp qualifier set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        printTexts(root);
    }

    /**
     * Walks the tree depth first and prints in layout order. isShown is false when the view or any
     * ancestor is hidden, so whole hidden subtrees are skipped; buttons are TextViews, so their
     * labels are printed too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
