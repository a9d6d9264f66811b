/*
 * Robolectric tests of the access point list tab, driven through the Phone helper's simulated
 * radio and looper. Each test calls Phone.setUp and then showList, which connects the radio to
 * HOME, seeds the scan results, starts MainActivity on tab 3 and delivers one scan. The tap, press
 * and text helpers then act on rows and buttons, and adding a network is checked through the
 * shadow WifiManager's configured networks. The @After method stops whatever controller the test
 * stored in the field, so each test must assign it.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 5: the access point list tab (tab 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AccessPointsTest {

    ActivityController<MainActivity> controller;

    static final ScanResult HOME = Phone.ap("home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 0);
    static final ScanResult CAFE = Phone.ap("cafe", "00:11:22:33:44:02", "[WPA-PSK-TKIP][ESS]", -60, 2412, 0, 0);
    static final ScanResult OFFICE = Phone.ap("office", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][WPS][ESS]", -65, 2462, 0, 0);
    static final ScanResult LOBBY = Phone.ap("lobby", "00:11:22:33:44:04", "[ESS]", -70, 2412, 0, 0);
    static final ScanResult OLD = Phone.ap("old", "00:11:22:33:44:06", "[WEP][ESS]", -75, 2447, 0, 0);
    static final ScanResult FIVE = Phone.ap("five", "00:11:22:33:44:05", "[WPA2-PSK-CCMP][ESS]", -55, 5180, 0, 0);

    /**
     * Starts MainActivity, connected to HOME, opens the list tab and lets one scan arrive. The
     * Android 10 advice, due 15 s of looper time after the start, is marked as already shown.
     */
    static ActivityController<MainActivity> showList(ScanResult... results) throws InterruptedException {
        Phone.app().getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit()
                .putBoolean("showAndroid10ScanAdviceOnce", false).commit();
        // The radio reports HOME as the connected network at link speed 72, which the connected
        // row shows as 72Mbps.
        Phone.radio(72, HOME);
        // Replaces the scan results with the test's own, so a test may leave the connected HOME
        // out of them.
        shadowOf(Phone.wifi()).setScanResults(Arrays.asList(results));
        ActivityController<MainActivity> controller = Phone.startMain();
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(3).select();
        Phone.run(300);
        Phone.scanDone();
        Phone.run(400);
        return controller;
    }

    static ListView list(ActivityController<MainActivity> controller) {
        return controller.get().findViewById(R.id.list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        Phone.idle();
    }

    /** Taps the snackbar's CONNECT action in the tab's CoordinatorLayout; false when none shows. */
    static boolean connect(ActivityController<MainActivity> controller) {
        // Searches the whole CoordinatorLayout for a Button labelled with the yesconnect string,
        // then gives the app Phone.later(1000) to act on the press before the caller looks for a
        // dialog.
        boolean found = press(controller.get().findViewById(R.id.crlayout),
                controller.get().getString(R.string.yesconnect));
        Phone.later(1000);
        return found;
    }

    /**
     * Depth-first over the view tree: the first Button in child order whose text equals the label
     * is clicked, the looper is idled and the search stops; false means no such Button exists.
     */
    static boolean press(View root, String label) {
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            root.performClick();
            Phone.idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (press(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types the password in the connect dialog and taps its connect button. */
    static void typePassword(String name, String password) {
        // The latest dialog must be showing and be named after the network; connectcloseit is the
        // button that submits the password, and the dialog must be gone after Phone.later(600).
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(name, text(dialog.getWindow().getDecorView(), R.id.connectchname));
        ((TextView) dialog.findViewById(R.id.connectET)).setText(password);
        dialog.findViewById(R.id.connectcloseit).performClick();
        Phone.later(600);
        assertFalse(dialog.isShowing());
    }

    /**
     * WifiConfiguration keeps the SSID in double quotes, so callers pass the quoted name; null
     * comes back when none matches, and the caller's field access then fails the test.
     */
    static WifiConfiguration configured(String quotedSsid) {
        for (WifiConfiguration c : Phone.wifi().getConfiguredNetworks()) {
            if (quotedSsid.equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void listsTheBandConnectedFirstAndLongPressCopiesTheMac() throws Exception {
        Phone.setUp(100);
        controller = showList(CAFE, HOME, LOBBY, FIVE);
        ListView list = list(controller);
        // FIVE is on 5 GHz, a different band from the connected HOME, so only three rows show,
        // with HOME first although CAFE came first in the scan.
        assertEquals(3, list.getChildCount());
        // Distances match WifiNetwork.getDistance: for HOME, 27.55 - 20 log10(2437) + 50 = 9.81,
        // and 10^(9.81 / 20) is about 3.09, so 3m. CAFE at -60 gives about 9.9, so 10m. Here only
        // HOME's row shows a link speed, and the encryption column keeps only the first bracketed
        // group.
        String[][] rows = {
                {"home", "MAC: 00:11:22:33:44:01", "Freq: 2437MHz  (20MHz)", "CH 6", "72Mbps", "3m", "[WPA2-PSK-CCMP]"},
                {"cafe", "MAC: 00:11:22:33:44:02", "Freq: 2412MHz  (20MHz)", "CH 1", "", "10m", "[WPA-PSK-TKIP]"},
                {"lobby", "MAC: 00:11:22:33:44:04", "Freq: 2412MHz  (20MHz)", "CH 1", "", "31m", "[ESS]"}};
        int[] ids = {R.id.aliaschname, R.id.aliaschmac, R.id.chfreq, R.id.chch, R.id.speed, R.id.chdist, R.id.chenc};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < ids.length; c++) {
                assertEquals(rows[r][c], text(list.getChildAt(r), ids[c]));
            }
        }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img2).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img2).getVisibility());

        // The long-click listener is called directly, and row 2 puts LOBBY's MAC on the clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00:11:22:33:44:04", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tapOnAnotherRowAddsItWithThePasswordOrOpen() throws Exception {
        Phone.setUp(100);
        controller = showList(HOME, CAFE, OFFICE, LOBBY, OLD);
        ListView list = list(controller);
        // Row 0 is the connected HOME, so no connect snackbar appears.
        tap(list, 0);
        assertFalse(connect(controller));

        // Rows run in falling level order, HOME at -50 to OLD at -75, so positions 1 to 4 are
        // CAFE, OFFICE, LOBBY and OLD.
        tap(list, 1);
        assertTrue(connect(controller));
        typePassword("cafe", "secret1");
        tap(list, 2);
        assertTrue(connect(controller));
        typePassword("office", "secret2");
        // Passwords are stored in double quotes; a WPA security string gets WPA_PSK key
        // management, while the WEP one below puts the key in wepKeys[0].
        assertEquals("\"secret1\"", configured("\"cafe\"").preSharedKey);
        assertTrue(configured("\"cafe\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"secret2\"", configured("\"office\"").preSharedKey);
        tap(list, 4);
        assertTrue(connect(controller));
        typePassword("old", "secret3");
        assertEquals("\"secret3\"", configured("\"old\"").wepKeys[0]);

        // The open LOBBY must not open a password dialog: the latest dialog stays the one from
        // OLD, and the network is added with KeyMgmt.NONE and no key.
        Dialog last = ShadowDialog.getLatestDialog();
        tap(list, 3);
        assertTrue(connect(controller));
        assertEquals(last, ShadowDialog.getLatestDialog());
        WifiConfiguration open = configured("\"lobby\"");
        assertNull(open.preSharedKey);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(4, Phone.wifi().getConfiguredNetworks().size());
    }

    /** Connected to home, which is out of the list: its first row is offered, another home AP is not. */
    @Test
    public void firstRowIsOfferedUnlessItIsTheConnectedNetwork() throws Exception {
        Phone.setUp(100);
        controller = showList(CAFE, Phone.ap("home", "00:11:22:33:44:07", "[WPA2-PSK-CCMP][ESS]", -70, 2462, 0, 0));
        ListView list = list(controller);
        // Row 1 is the other home access point: sharing the connected network's SSID is enough for
        // no offer, though its BSSID differs.
        tap(list, 1);
        assertFalse(connect(controller));
        tap(list, 0);
        assertTrue(connect(controller));
        typePassword("cafe", "secret1");
    }

    @Test
    public void emptyPasswordAddsNothing() throws Exception {
        Phone.setUp(100);
        controller = showList(HOME, CAFE, OFFICE);
        tap(list(controller), 2);
        assertTrue(connect(controller));
        // Submitting an empty password adds no configured network at all.
        typePassword("office", "");
        assertTrue(Phone.wifi().getConfiguredNetworks().isEmpty());
    }

    /** Rows of 5 GHz with widths shown: centre channel label, lock icon, dropped networks. */
    @Test
    public void rowsFollowTheWidthLockAndSeenRules() throws Exception {
        Phone.setUp(100);
        // These preferences are written before startMain, so the app starts on the 5 GHz list with
        // channel widths shown.
        Phone.app().getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit()
                .putInt("ghzstate", 5).putBoolean("isWidthEnabled", true).commit();
        ScanResult wide = Phone.ap("wide", "00:11:22:33:55:01", "[WPA2-PSK-CCMP][ESS]", -60, 5180, 2, 5210);
        ScanResult open = Phone.ap("open5", "00:11:22:33:55:02", "[ESS]", -62, 5200, 0, 0);
        ScanResult noBracket = Phone.ap("odd", "00:11:22:33:55:03", "WPA2", -64, 5220, 0, 0);
        ScanResult gone = Phone.ap("gone", "00:11:22:33:55:04", "[WEP]", -66, 5240, 1, 5230);
        controller = showList(wide, open, noBracket, gone, HOME);
        ListView list = list(controller);
        // Three rows: HOME is on 2.4 GHz, and "odd", whose capabilities have no brackets, does not
        // show.
        assertEquals(3, list.getChildCount());
        // With widths on, a row whose centre differs shows the centre in brackets: 5210 MHz gives
        // (5210 - 5000) / 5 = 42 beside channel 36, and GONE's 5230 MHz gives 46 beside 48.
        assertEquals("CH 36(42)", text(list.getChildAt(0), R.id.chch));
        assertEquals("Freq: 5180MHz  (80MHz)", text(list.getChildAt(0), R.id.chfreq));
        assertEquals("CH 40", text(list.getChildAt(1), R.id.chch));
        assertEquals("CH 48(46)", text(list.getChildAt(2), R.id.chch));
        assertEquals(R.drawable.lock, icon(list.getChildAt(0)));
        assertEquals(R.drawable.lockopen, icon(list.getChildAt(1)));

        // A second scan without GONE removes its row, leaving OPEN5 second.
        shadowOf(Phone.wifi()).setScanResults(Arrays.asList(wide, open, noBracket));
        Phone.scanDone();
        Phone.run(400);
        assertEquals(2, list.getChildCount());
        assertEquals("open5", text(list.getChildAt(1), R.id.aliaschname));
    }

    @After
    public void stopActivity() {
        Phone.stop(controller);
    }

    /**
     * The resource id that the row's lock ImageView drawable was created from, as Robolectric
     * records it.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }
}
