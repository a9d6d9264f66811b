package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BestChannelsTest {

    private static final int[] BARS = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7,
            R.id.r8, R.id.r9, R.id.r10, R.id.r11, R.id.r12, R.id.r13, R.id.r14};

    @Test
    public void ratesEachChannelAndListsTheBestFourForANewOrTheConnectedAccessPoint() throws Exception {
        Phone.setUp(100);
        Phone.radio(54, Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2412, 0, 0),
                Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Office", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -70, 2462, 0, 0),
                Phone.ap("Fast", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]", -40, 5180, 0, 0));
        ActivityController<MainActivity> main = Phone.startMain();
        Phone.scanDone();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();
        MainActivity activity = main.get();
        TextView best = activity.findViewById(R.id.bestChannelsData);

        settle(activity);
        assertArrayEquals(new int[]{1, 1, 10, 10, 4, 4, 4, 10, 10, 8, 8, 8, 10, 10}, ratings(activity));
        assertEquals(Color.parseColor("#FF4200"), Drawing.of(activity.findViewById(R.id.r1)).fillColor);
        assertEquals(Color.parseColor("#FFD700"), Drawing.of(activity.findViewById(R.id.r6)).fillColor);
        assertEquals(Color.parseColor("#00AD00"), Drawing.of(activity.findViewById(R.id.r3)).fillColor);
        assertEquals(activity.getString(R.string.newAPOnly) + ": 3, 4, 8, 9", best.getText().toString());

        activity.findViewById(R.id.switchNewCurrent).performClick();
        assertEquals(Color.parseColor("#eeeeee"), ((TextView) activity.findViewById(R.id.currentAP)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4Deeeeee"), ((TextView) activity.findViewById(R.id.newAP)).getCurrentTextColor());
        activity.findViewById(R.id.sync).performClick();
        settle(activity);
        assertArrayEquals(new int[]{10, 10, 10, 10, 1, 1, 1, 10, 10, 7, 7, 7, 10, 10}, ratings(activity));
        assertEquals(activity.getString(R.string.connectedAPOnly) + ": 1, 2, 3, 4", best.getText().toString());
        Phone.stop(main);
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
