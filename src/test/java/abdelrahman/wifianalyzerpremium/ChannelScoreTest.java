package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * The channel scores of the best channels tab and of the connection analysis, from one scan per
 * band. Weight of one access point by |level| n: n above 85, 5n/2 above 80, 10n above 75, 20n
 * above 70, 30n above 65, 50n above 60, 100n above 55, 200n above 45, else 400n; the connected one
 * counts -1 where it is left out. A wide channel splits its weight over the 20 MHz channels it
 * covers. A channel's total adds the running sum after each access point; on 2.4 GHz the next
 * channels' sums are added too (channel 1 and 14: the next one and half the one after). Rating
 * 10 - (total * 100 / busiest / 10), 10 clamped to 9.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScoreTest {

    private static final String WPA2 = "[WPA2-PSK-CCMP][ESS]";
    private int interval;

    @Before
    public void setUp() {
        // requestInterval is static, and analysis() lowers it; it is restored in tearDown.
        interval = MainActivity.requestInterval;
        Phone.setUp(100);
        // No active network: the internet check of the analysis screen does no network I/O.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        MainActivity.requestInterval = interval;
    }

    /** Values for slots 0 to length - 1: every slot fill, then index, value pairs. */
    private static int[] slots(int length, int fill, int... pairs) {
        // For example, slots(5, 10, 0, 1, 2, 9) gives {1, 10, 9, 10, 10}.
        int[] a = new int[length];
        Arrays.fill(a, fill);
        for (int i = 0; i < pairs.length; i += 2) {
            a[pairs[i]] = pairs[i + 1];
        }
        return a;
    }

    /** After the lowest-four search, the slots of channels that no rating bar shows hold MAX_VALUE. */
    private static int[] searched(int[] values, int[] channels, int[] bars) {
        // This rewrites values in place. values may be at most one slot longer than channels, and
        // that extra slot counts as unshown. bars must be sorted for binarySearch.
        for (int i = 0; i < values.length; i++) {
            if (i == channels.length || Arrays.binarySearch(bars, channels[i]) < 0) {
                values[i] = Integer.MAX_VALUE;
            }
        }
        return values;
    }

    private static final int[] BARS5 = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120,
            124, 128, 132, 136, 140, 149, 153, 157, 161, 165};

    private static int[] bars6() {
        int[] bars = new int[59];
        for (int i = 0; i < bars.length; i++) {
            // This gives 1, 5, ... up to 1 + 4 * 58 = 233, the 59 channels with a rating bar.
            bars[i] = 1 + 4 * i;
        }
        return bars;
    }

    private ActivityController<MainActivity> main;

    /** The best channels tab on the band, in new access point mode, after the scan. */
    private BestChannelsFragment bestTab(int band, ScanResult... scan) throws InterruptedException {
        // The band is stored before the start so the activity opens on it.
        Phone.app().getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit()
                .putInt("ghzstate", band).commit();
        Phone.radio(54, scan);
        main = Phone.startMain();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();
        // The tab is idled first so its fragment exists and receives the scan that follows.
        Phone.idle();
        BestChannelsFragment tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BestChannelsFragment) {
                tab = (BestChannelsFragment) f;
            }
        }
        // The fragment is looked up before the scan so the returned tab is the one that scored it.
        Phone.scanDone();
        Phone.run(500);
        return tab;
    }

    /** The connection analysis after the same scan, connected to the scan's first network. */
    private ProActivity analysis() throws InterruptedException {
        // Main is stopped first so only ProActivity handles the next scan. It still reads the
        // radio set up by bestTab.
        Phone.stop(main);
        MainActivity.requestInterval = 100;
        ActivityController<ProActivity> controller = Robolectric.buildActivity(ProActivity.class).setup();
        Phone.scanDone();
        Phone.run(500);
        Phone.stop(controller);
        // Its fields keep their values after stop, so the tests read them from the stopped
        // activity.
        return controller.get();
    }

    private static String interference(ProActivity pro) {
        return pro.interferenceTitle.getText() + " | " + pro.interferenceDesc.getText();
    }

    @Test
    public void smallestFourAreFoundInOrderWithEarlierIndexFirstOnTies() {
        int[][] inputs = {{5, 1, 9, 3, 7}, {2, 1, 2, 1, 2}, {4, 3, 2, 1}, {7, 7, 7, 7, 7, 0}};
        // Ties go to the lower index. For {2, 1, 2, 1, 2}, the two 1s at 1 and 3 come first, then
        // the 2s at 0 and 2.
        int[][] expected = {{1, 3, 0, 4}, {1, 3, 0, 2}, {3, 2, 1, 0}, {5, 0, 1, 2}};
        for (int i = 0; i < inputs.length; i++) {
            assertArrayEquals(expected[i], ProActivity.findSmallestIndices(inputs[i]));
            assertArrayEquals(expected[i], BestChannelsFragment.smallestFourIndices(inputs[i]));
        }
        try {
            // Fewer than four values throws NoSuchElementException in both searches.
            ProActivity.findSmallestIndices(new int[] {1, 2, 3});
            fail("fewer than four");
        } catch (NoSuchElementException expectedFailure) {
            // as documented
        }
        try {
            BestChannelsFragment.smallestFourIndices(new int[] {1, 2, 3});
            fail("fewer than four");
        } catch (NoSuchElementException expectedFailure) {
            // as documented
        }
    }

    @Test
    public void scores24CountNeighboursAndTheConnectedNetworkByMode() throws InterruptedException {
        ScanResult[] scan = {
                Phone.ap("home", "aa:00:00:00:00:01", WPA2, -50, 2437, 0, 0), // ch 6: 10000, connected
                Phone.ap("n1", "aa:00:00:00:00:02", WPA2, -70, 2437, 0, 0), // ch 6: 30 * 70 = 2100
                Phone.ap("n2", "aa:00:00:00:00:03", WPA2, -85, 2412, 0, 0), // ch 1: 85 * 5 / 2 = 212
                Phone.ap("n3", "aa:00:00:00:00:04", WPA2, -86, 2462, 0, 0), // ch 11: 86
                Phone.ap("n5", "aa:00:00:00:00:05", WPA2, -40, 5180, 0, 0)}; // other band
        BestChannelsFragment tab = bestTab(24, scan);
        // Channel 6: 10000, then 12100 (running sum) = 22100; 5 and 7 get the neighbour's 12100.
        assertArrayEquals(new int[] {212, 212, 1, 1, 12100, 22100, 12100, 1, 1, 86, 86, 86, 1, 1},
                Arrays.copyOfRange(tab.weights24, 1, 15));
        // The busiest channel is 22100. Channel 5: 12100 * 100 / 22100 = 54, 54 / 10 = 5, so it
        // rates 10 - 5 = 5. Channel 1 (212) rounds to 0 and rates 10.
        assertArrayEquals(new int[] {10, 10, 10, 10, 5, 1, 5, 10, 10, 10, 10, 10, 10, 10},
                Arrays.copyOfRange(tab.ratings24, 1, 15));
        String newAp = main.get().getString(R.string.newAPOnly);
        // The four lowest weights are the 1s at channels 3, 4, 8, 9, 13 and 14. On ties the
        // earlier channel wins, which leaves 3, 4, 8, 9.
        assertEquals(newAp + ": 3, 4, 8, 9", tab.bestChannelsText.getText().toString());

        // Connected access point mode: it counts -1, so channel 6 holds -1 + 2099.
        tab.switchNewCurrent.performClick();
        // Redrawn after the toggle, the connected network's 10000 is replaced by -1.
        Phone.run(400);
        int[] withoutConnected = {212, 212, 1, 1, 2099, 2098, 2099, 1, 1, 86, 86, 86, 1, 1};
        assertArrayEquals(withoutConnected, Arrays.copyOfRange(tab.weights24, 1, 15));
        assertEquals(main.get().getString(R.string.connectedAPOnly) + ": 3, 4, 8, 9",
                tab.bestChannelsText.getText().toString());
        // Switching back leaves the tab in new access point mode.
        tab.switchNewCurrent.performClick();

        ProActivity pro = analysis();
        assertArrayEquals(withoutConnected, Arrays.copyOfRange(pro.totals24, 1, 15));
        // The busiest channel is 2099. Channel 1: 212 * 100 / 2099 = 10, 10 / 10 = 1, so its level
        // is 9. Channel 6: 2098 gives 99 / 10 = 9, so its level is 1.
        assertArrayEquals(new int[] {9, 9, 10, 10, 1, 1, 1, 10, 10, 10, 10, 10, 10, 10},
                Arrays.copyOfRange(pro.levels24, 1, 15));
        // The interference percentage follows the channel's level. Level 1 here reads 90%, while
        // level 10 in the 6 GHz test reads 0%.
        assertEquals(pro.getString(R.string.interferenceTitle) + "(CH 6): 90% | "
                + pro.getString(R.string.interferenceBad) + "3, 4, 8, 9", interference(pro));
    }

    @Test
    public void scores5SpreadWideChannelsOverTheirTwentyMegahertzChannels() throws InterruptedException {
        ScanResult[] scan = {
                Phone.ap("home", "aa:00:00:00:00:01", WPA2, -50, 5180, 0, 0), // 36: 10000, connected
                Phone.ap("w40", "aa:00:00:00:00:02", WPA2, -60, 5180, 1, 5190), // 36, 40: 6000 / 2
                Phone.ap("w80", "aa:00:00:00:00:03", WPA2, -70, 5260, 2, 5290), // 52-64: 2100 / 4
                Phone.ap("w160", "aa:00:00:00:00:04", WPA2, -80, 5500, 3, 5570), // 100-128: 800 / 8
                Phone.ap("far", "aa:00:00:00:00:05", WPA2, -90, 5825, 0, 0), // 165: 90
                Phone.ap("n24", "aa:00:00:00:00:06", WPA2, -40, 2437, 0, 0)}; // other band
        // Slots of channels5: 36 at 0, 40 at 2, 52 to 64 at 8 to 14, 100 to 128 at 15 to 29, 165 at 46.
        int[] spread = {8, 525, 10, 525, 12, 525, 14, 525, 15, 100, 17, 100, 19, 100, 21, 100,
                23, 100, 25, 100, 27, 100, 29, 100, 46, 90};
        // w80 spreads 2100 / 4 = 525 and w160 spreads 800 / 8 = 100 over each 20 MHz channel.
        BestChannelsFragment tab = bestTab(5, scan);
        int[] weights = slots(48, 0, spread);
        // Channel 36 has running sums of 10000 after home and 13000 after w40's 3000, giving
        // 23000.
        weights[0] = 10000 + 13000;
        weights[2] = 3000;
        assertArrayEquals(searched(weights, WifiNetwork.channels5, BARS5), tab.weights5);
        // Against 23000, slot 2 gives 3000 * 100 / 23000 = 13, then 13 / 10 = 1, so it rates 9.
        // 525 rounds to 0 and rates 10.
        assertArrayEquals(slots(48, 10, 0, 1, 2, 9), tab.ratings5);

        ProActivity pro = analysis();
        int[] totals = slots(48, 0, spread);
        // With the connected network at -1, channel 36 has running sums of -1 and then 2999.
        totals[0] = -1 + 2999;
        totals[2] = 3000;
        assertArrayEquals(searched(totals, WifiNetwork.channels5, BARS5), pro.totals5);
        // Against 3000, each 525 slot gives 17 / 10 = 1, so it reads 9.
        assertArrayEquals(slots(48, 10, 0, 1, 2, 1, 8, 9, 10, 9, 12, 9, 14, 9), pro.levels5);
        assertEquals(pro.getString(R.string.interferenceTitle) + "(CH 36): 90%",
                pro.interferenceTitle.getText().toString());
    }

    @Test
    public void scores6UseTheSixGigahertzTable() throws InterruptedException {
        ScanResult[] scan = {
                Phone.ap("home", "aa:00:00:00:00:01", WPA2, -50, 5955, 0, 0), // 1: 10000, connected
                Phone.ap("w40", "aa:00:00:00:00:02", WPA2, -60, 5995, 1, 6005), // 9, 13: 6000 / 2
                Phone.ap("w80", "aa:00:00:00:00:03", WPA2, -70, 6035, 2, 6065), // 17-29: 2100 / 4
                Phone.ap("w160", "aa:00:00:00:00:04", WPA2, -80, 6115, 4, 6185), // 33-61: 800 / 8
                Phone.ap("near", "aa:00:00:00:00:05", WPA2, -45, 7115, 0, 0)}; // 233: 400 * 45
        // Slots of channels6: 1 at 0, 9 and 13 at 4 and 6, 17 to 29 at 8 to 14, 33 to 61 at 15
        // to 29, 233 at 108.
        int[] spread = {4, 3000, 6, 3000, 8, 525, 10, 525, 12, 525, 14, 525, 15, 100, 17, 100,
                19, 100, 21, 100, 23, 100, 25, 100, 27, 100, 29, 100, 108, 18000};
        BestChannelsFragment tab = bestTab(6, scan);
        int[] weights = slots(110, 0, spread);
        // Only home is on channel 1. Near's 400 * 45 = 18000 on channel 233 is the busiest.
        weights[0] = 10000;
        assertArrayEquals(searched(weights, WifiNetwork.channels6, bars6()), tab.weights6);
        // 10000 * 100 / 18000 = 55, and 55 / 10 = 5, so slot 0 rates 5. The 3000 slots give 16 /
        // 10 = 1 and rate 9.
        assertArrayEquals(slots(110, 10, 0, 5, 4, 9, 6, 9, 108, 1), tab.ratings6);

        ProActivity pro = analysis();
        int[] totals = slots(110, 0, spread);
        totals[0] = -1;
        assertArrayEquals(searched(totals, WifiNetwork.channels6, bars6()), pro.totals6);
        assertArrayEquals(slots(110, 10, 4, 9, 6, 9, 108, 1), pro.levels6);
        // Its own channel is quiet: no suggestion.
        assertEquals(pro.getString(R.string.interferenceTitle) + "(CH 1): 0% | "
                + pro.getString(R.string.interferenceGood), interference(pro));
    }
}
