/*
 * Robolectric tests of the best channels tab, tab 2. open connects the simulated radio at the
 * given link speed with the given scan, starts MainActivity, delivers the scan and selects the
 * tab. settle lets one refresh run, pauses refreshing with the sync button and lets the bar
 * animations end, and ratings reads each 2.4 GHz bar's filled stars through the Drawing helper.
 * The tests check the ratings, the bar colours, the mode labels and the best four channels text
 * for 2.4, 5 and 6 GHz.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BestChannelsTest {

    /**
     * One rating bar per 2.4 GHz channel, in order, so index i is channel i + 1.
     */
    private static final int[] BARS = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7,
            R.id.r8, R.id.r9, R.id.r10, R.id.r11, R.id.r12, R.id.r13, R.id.r14};

    @Test
    public void ratesEachChannelAndListsTheBestFourForANewOrTheConnectedAccessPoint() throws Exception {
        ActivityController<MainActivity> main = open(54, Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2412, 0, 0),
                Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Office", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -70, 2462, 0, 0),
                Phone.ap("Fast", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]", -40, 5180, 0, 0));
        MainActivity activity = main.get();
        TextView best = activity.findViewById(R.id.bestChannelsData);

        settle(activity);
        // Ratings run 1 to 10 per channel in new access point mode; six channels rate 10 (3, 4, 8,
        // 9, 13, 14), and the text lists the lowest four of them.
        assertArrayEquals(new int[]{1, 1, 10, 10, 4, 4, 4, 10, 10, 8, 8, 8, 10, 10}, ratings(activity));
        // Bar colour follows the rating: r1 at 1 is red, r6 at 4 yellow and r3 at 10 green.
        assertEquals(Color.parseColor("#FF4200"), Drawing.of(activity.findViewById(R.id.r1)).fillColor);
        assertEquals(Color.parseColor("#FFD700"), Drawing.of(activity.findViewById(R.id.r6)).fillColor);
        assertEquals(Color.parseColor("#00AD00"), Drawing.of(activity.findViewById(R.id.r3)).fillColor);
        assertEquals(activity.getString(R.string.newAPOnly) + ": 3, 4, 8, 9", best.getText().toString());

        // Switching to connected mode shows the current access point label at full opacity and
        // dims the new one to alpha 0x4D.
        activity.findViewById(R.id.switchNewCurrent).performClick();
        assertEquals(Color.parseColor("#eeeeee"), ((TextView) activity.findViewById(R.id.currentAP)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4Deeeeee"), ((TextView) activity.findViewById(R.id.newAP)).getCurrentTextColor());
        // settle left refreshing paused, so sync is pressed to resume it before settling again.
        activity.findViewById(R.id.sync).performClick();
        settle(activity);
        // In connected mode channels 1 to 4 rate 10, so the best four are 1, 2, 3 and 4.
        assertArrayEquals(new int[]{10, 10, 10, 10, 1, 1, 1, 10, 10, 7, 7, 7, 10, 10}, ratings(activity));
        assertEquals(activity.getString(R.string.connectedAPOnly) + ": 1, 2, 3, 4", best.getText().toString());
        Phone.stop(main);
    }

    /** Finch5 and Robin5 on channel 149, Lark5 80 MHz wide over 36-48, Tern5 40 MHz over 100-104. */
    static ScanResult[] busy5() {
        return new ScanResult[] {Phone.ap("Finch5", "00:11:22:33:45:01", "[WPA2-PSK-CCMP]", -44, 5745, 0, 0),
                Phone.ap("Robin5", "00:11:22:33:45:02", "[WPA2-PSK-CCMP]", -47, 5745, 0, 0),
                Phone.ap("Lark5", "00:11:22:33:45:03", "[WPA2-PSK-CCMP]", -57, 5180, 2, 5210),
                Phone.ap("Tern5", "00:11:22:33:45:04", "[WPA2-PSK-CCMP]", -73, 5500, 1, 5510)};
    }

    @Test
    public void bestChannelsOn5And6GhzHaveBarsAndLieOutsideTheBusyOnes() throws Exception {
        // copyOf pads the four busy 5 GHz networks with a null slot, which is filled by a 6 GHz
        // network at 5975 MHz, channel (5975 - 5950) / 5 = 5.
        ScanResult[] scan = Arrays.copyOf(busy5(), 5);
        scan[4] = Phone.ap("Six", "00:11:22:33:46:01", "[WPA3-SAE-CCMP]", -50, 5975, 0, 0);
        ActivityController<MainActivity> main = open(0, scan);
        MainActivity activity = main.get();
        String newAp = activity.getString(R.string.newAPOnly);

        // The first click on ghz moves to 5 GHz, where the best four, 52 to 64, are bars in steps
        // of 4 and lie outside 36-48 under Lark5, 100-104 under Tern5 and 149 under Finch5 and
        // Robin5.
        activity.findViewById(R.id.ghz).performClick();
        Phone.run(500);
        assertEquals(newAp + ": 52, 56, 60, 64",
                ((TextView) activity.findViewById(R.id.bestChannelsData5ghz)).getText().toString());
        // A second click moves to 6 GHz, where the bars run 1, 5, 9 and on, and the best four pass
        // over channel 5, which Six holds.
        activity.findViewById(R.id.ghz).performClick();
        Phone.run(500);
        assertEquals(newAp + ": 1, 9, 13, 17",
                ((TextView) activity.findViewById(R.id.bestChannelsData6ghz)).getText().toString());
        Phone.stop(main);
    }

    /** Starts the app on the radio's scan and opens the best channels tab. */
    private static ActivityController<MainActivity> open(int linkSpeed, ScanResult... scan) {
        Phone.setUp(100);
        Phone.radio(linkSpeed, scan);
        ActivityController<MainActivity> main = Phone.startMain();
        Phone.scanDone();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();
        return main;
    }

    /** Lets the tab refresh, pauses it and lets the bars' animations end. */
    private static void settle(MainActivity activity) throws InterruptedException {
        Phone.run(500);
        activity.findViewById(R.id.sync).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each 2.4 GHz bar's rating: the stars it draws filled. */
    private static int[] ratings(MainActivity activity) {
        int[] ratings = new int[BARS.length];
        for (int i = 0; i < BARS.length; i++) {
            ratings[i] = Drawing.of(activity.findViewById(BARS[i])).fills;
        }
        return ratings;
    }
}
