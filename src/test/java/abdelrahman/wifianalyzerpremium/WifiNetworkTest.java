/*
 * Pins down what WifiNetwork derives from one scan result. It checks the band and channel from the
 * frequency, the channel lookup tables with their sizes and key slots, the centre channel and the
 * width in MHz from a width code. It also checks the rounded free-space distance in metres or feet
 * and the colour chosen per BSSID or per SSID.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The rules that every screen reads from WifiNetwork. */
@RunWith(RobolectricTestRunner.class)
public class WifiNetworkTest {

    /**
     * width is the width code and center the centre frequency in MHz, with 0 meaning none.
     */
    private static WifiNetwork net(String ssid, String bssid, int level, int freq, int width, int center) {
        return new WifiNetwork(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, freq, width, center);
    }

    /**
     * Only the frequency matters for band and channel, so the other fields are fixed.
     */
    private static WifiNetwork at(int freq) {
        return net("a", "00:11:22:33:44:55", -60, freq, 0, 0);
    }

    @Test
    public void bandFollowsTheFrequencyLimits() {
        // Boundaries: 2499 MHz is still 2.4 GHz, and 5924/5925 is the 5/6 GHz split. Bands are
        // encoded as 24, 5 and 6.
        int[] freqs = {2412, 2484, 2499, 4900, 5180, 5924, 5925, 7115};
        int[] bands = {24, 24, 24, 5, 5, 5, 6, 6};
        for (int i = 0; i < freqs.length; i++) {
            assertEquals("band of " + freqs[i], bands[i], at(freqs[i]).getBand());
        }
    }

    @Test
    public void channelsAndTablesFollowTheBandFormulas() {
        int[] freqs = {2412, 2437, 2472, 2484, 5180, 5500, 5825, 5935, 5955, 6115, 7115};
        // Worked: 2412 gives (2412 - 2407)/5 = 1, 2484 is the special channel 14, and 5180 gives
        // (5180 - 5000)/5 = 36. 6 GHz counts from 5950, so 5955 gives 1 and 7115 gives 233, while
        // 5935 gives 2.
        int[] channels = {1, 6, 13, 14, 36, 100, 165, 2, 1, 33, 233};
        for (int i = 0; i < freqs.length; i++) {
            assertEquals("channel of " + freqs[i], channels[i], at(freqs[i]).getChannel());
        }
        // The tables the score arrays are sized and indexed by.
        assertEquals(15, WifiNetwork.channels24.length);
        // channels24 has 15 slots, and slot 14 holds channel 14.
        assertEquals(14, WifiNetwork.channels24[14]);
        assertEquals(47, WifiNetwork.channels5.length);
        // Slots 0, 2 and 14 hold 36, 40 and 64, which fits steps of 2, and slot 15 jumps to 100.
        int[] slots5 = {0, 2, 14, 15, 39, 46};
        int[] at5 = {36, 40, 64, 100, 149, 165};
        for (int i = 0; i < slots5.length; i++) {
            assertEquals(at5[i], WifiNetwork.channels5[slots5[i]]);
        }
        assertEquals(109, WifiNetwork.channels6.length);
        // Likewise, channels6 has 1 to 29 in slots 0 to 14 and 33 at slot 15, and its last slot,
        // 108, holds 233.
        int[] slots6 = {0, 14, 15, 105, 108};
        int[] at6 = {1, 29, 33, 225, 233};
        for (int i = 0; i < slots6.length; i++) {
            assertEquals(at6[i], WifiNetwork.channels6[slots6[i]]);
        }
        // The two ends, 2412 and 2487, are 15 steps of 5 MHz apart across the 16 entries.
        assertEquals(16, WifiNetwork.channelFrequencies.length);
        assertEquals(2412, WifiNetwork.channelFrequencies[0]);
        assertEquals(2487, WifiNetwork.channelFrequencies[15]);
    }

    @Test
    public void centreChannelComesFromCenterFreq0OrTheChannel() {
        // The centre frequency goes through the primary frequency's band formula: (2422 - 2407)/5
        // = 3, (5190 - 5000)/5 = 38 and (5985 - 5950)/5 = 7.
        assertEquals(3, net("a", "b", -60, 2412, 1, 2422).getCenterChannel());
        assertEquals(38, net("a", "b", -60, 5180, 1, 5190).getCenterChannel());
        assertEquals(42, net("a", "b", -60, 5180, 2, 5210).getCenterChannel());
        assertEquals(114, net("a", "b", -60, 5500, 3, 5570).getCenterChannel());
        assertEquals(7, net("a", "b", -60, 5955, 2, 5985).getCenterChannel());
        // No centre frequency: the channel itself.
        assertEquals(44, net("a", "b", -60, 5220, 0, 0).getCenterChannel());
        assertEquals(11, net("a", "b", -60, 2462, 0, 0).getCenterChannel());
    }

    @Test
    public void widthCodesGiveMegahertz() {
        // Codes 0 to 3 double from 20 to 160 MHz, and code 4 also gives 160.
        int[] mhz = {20, 40, 80, 160, 160};
        for (int code = 0; code < mhz.length; code++) {
            assertEquals("code " + code, mhz[code], net("a", "b", -60, 5180, code, 5190).getChannelWidth());
        }
    }

    @Test
    public void distanceIsTheRoundedFreeSpaceEstimate() {
        // d = 10^((27.55 - 20 log10(f) + |level|) / 20): 9.89 m = 32.4 ft, 14.56 m = 47.8 ft,
        // 1.74 m = 5.7 ft, 40.05 m = 131.4 ft.
        assertEquals("10m", net("a", "b", -60, 2412, 0, 0).getDistance(true));
        assertEquals("32ft", net("a", "b", -60, 2412, 0, 0).getDistance(false));
        assertEquals("15m", net("a", "b", -70, 5180, 0, 0).getDistance(true));
        assertEquals("48ft", net("a", "b", -70, 5180, 0, 0).getDistance(false));
        assertEquals("2m", net("a", "b", -45, 2437, 0, 0).getDistance(true));
        assertEquals("6ft", net("a", "b", -45, 2437, 0, 0).getDistance(false));
        assertEquals("40m", net("a", "b", -80, 5955, 0, 0).getDistance(true));
        assertEquals("131ft", net("a", "b", -80, 5955, 0, 0).getDistance(false));
    }

    @Test
    public void colourIsPerAccessPointOrPerSsidAndNeverTheConnectedRed() {
        // 0xFFFF0033 is opaque #FF0033, the colour TimeGraphTest expects for the starred line.
        int red = 0xFFFF0033;
        // colorBy 1: the BSSID decides, whatever the SSID or band.
        assertEquals(net("home", "aa:bb:cc:00:00:01", -50, 2412, 0, 0).getColor(1),
                net("guest", "aa:bb:cc:00:00:01", -70, 5180, 0, 0).getColor(1));
        // Any other value: the SSID decides, so the access points of one network share a colour.
        assertEquals(net("home", "aa:bb:cc:00:00:01", -50, 2412, 0, 0).getColor(2),
                net("home", "aa:bb:cc:00:00:02", -70, 5180, 0, 0).getColor(2));
        Set<Integer> perAp = new HashSet<>();
        Set<Integer> perSsid = new HashSet<>();
        // Forty networks, each with its own SSID and BSSID.
        for (int i = 0; i < 40; i++) {
            WifiNetwork n = net("net" + i, String.format("aa:bb:cc:dd:ee:%02x", i), -60, 2412, 0, 0);
            perAp.add(n.getColor(1));
            perSsid.add(n.getColor(2));
            // Neither colouring mode may land on the reserved red.
            assertNotEquals(red, n.getColor(1));
            assertNotEquals(red, n.getColor(2));
        }
        // A palette, not one colour for all.
        assertTrue(perAp.size() > 5);
        assertTrue(perSsid.size() > 5);
    }
}
