package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The scan receivers' merge, driven by the radio's broadcast: a new access point is added, a known
 * one (same SSID, frequency and BSSID) gets the new level, one the scan no longer holds drops to
 * level 0 and stays listed; a hidden one (no SSID) is found again like the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMergeTest {

    private String hiddenLabel;

    @Before
    public void setUp() {
        // The label is static, so it is saved here and restored in tearDown.
        hiddenLabel = MainActivity.hiddenLabel;
        Phone.setUp(100);
    }

    @After
    public void tearDown() {
        MainActivity.hiddenLabel = hiddenLabel;
    }

    /** Two scans into the given list: first A and B, then A weaker, B gone, C new. */
    private static void twoScans(List<?> networks) {
        // With link speed 0 there is no connection. Home is one BSSID on two frequencies, and the
        // empty SSID is the hidden access point.
        Phone.radio(0, Phone.ap("home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412, 0, 0),
                Phone.ap("home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -58, 5180, 0, 0),
                Phone.ap("cafe", "aa:00:00:00:00:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("", "aa:00:00:00:00:04", "[ESS]", -70, 2462, 0, 0));
        // scanDone idles the looper, so the merge has run before the asserts.
        Phone.scanDone();
        // Four entries, because the same BSSID on 2412 and 5180 counts twice.
        assertEquals(4, networks.size());
        assertEquals(-50, find(networks, "aa:00:00:00:00:01", 2412).getLevel());
        assertEquals(-58, find(networks, "aa:00:00:00:00:01", 5180).getLevel());
        assertEquals(-60, find(networks, "aa:00:00:00:00:02", 2437).getLevel());

        Phone.radio(0, Phone.ap("home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -72, 2412, 0, 0),
                Phone.ap("home", "aa:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -61, 5180, 0, 0),
                Phone.ap("lab", "aa:00:00:00:00:03", "[WPA-PSK-TKIP][ESS]", -66, 5955, 0, 0),
                Phone.ap("", "aa:00:00:00:00:04", "[ESS]", -75, 2462, 0, 0));
        Phone.scanDone();
        // Five entries: the four from before plus lab. Cafe stays listed although the scan dropped
        // it.
        assertEquals(5, networks.size());
        // The hidden access point is matched again, with no SSID, and keeps a single entry.
        assertEquals(-75, find(networks, "aa:00:00:00:00:04", 2462).getLevel());
        assertEquals(-72, find(networks, "aa:00:00:00:00:01", 2412).getLevel());
        assertEquals(-61, find(networks, "aa:00:00:00:00:01", 5180).getLevel());
        // Cafe, gone from this scan, is kept at level 0 instead of being removed.
        assertEquals(0, find(networks, "aa:00:00:00:00:02", 2437).getLevel());
        WifiNetwork lab = find(networks, "aa:00:00:00:00:03", 5955);
        assertEquals(-66, lab.getLevel());
        assertEquals("lab", lab.getSsid());
        assertEquals("[WPA-PSK-TKIP][ESS]", lab.getCapabilities());

        // Seen again: back from 0 to its new level.
        Phone.radio(0, Phone.ap("cafe", "aa:00:00:00:00:02", "[ESS]", -64, 2437, 0, 0));
        Phone.scanDone();
        assertEquals(5, networks.size());
        assertEquals(-64, find(networks, "aa:00:00:00:00:02", 2437).getLevel());
        assertEquals(0, find(networks, "aa:00:00:00:00:03", 5955).getLevel());
    }

    private static WifiNetwork find(List<?> networks, String bssid, int freq) {
        WifiNetwork found = null;
        for (Object o : networks) {
            WifiNetwork n = (WifiNetwork) o;
            if (n.getBssid().equals(bssid) && n.getFrequency() == freq) {
                // A second match means the merge duplicated an access point.
                assertEquals("one entry per access point and frequency", null, found);
                found = n;
            }
        }
        assertNotNull(bssid + " at " + freq, found);
        return found;
    }

    @Test
    public void activityReceiverMergesScans() {
        // SignalTracker's ticks read the label; MainActivity sets it when it starts.
        MainActivity.hiddenLabel = Phone.app().getString(R.string.hidden);
        ActivityController<SignalTracker> controller = Robolectric.buildActivity(SignalTracker.class).setup();
        // The assertions read the activity's own networks list.
        twoScans(controller.get().networks);
        Phone.stop(controller);
    }

    @Test
    public void fragmentReceiverMergesScans() {
        ActivityController<MainActivity> controller = Phone.startMain();
        WifiScanFragment tab = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // The last GraphFragment found is used; the cast throws unless it is a
            // WifiScanFragment.
            if (f instanceof GraphFragment) {
                tab = (WifiScanFragment) f;
            }
        }
        assertNotNull(tab);
        twoScans(tab.networks);
        Phone.stop(controller);
    }
}
