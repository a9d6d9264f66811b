/*
 * Robolectric tests of the channel graph tab. Each test feeds a fake scan through the phone helper
 * and starts MainActivity. It lets the scan arrive and the looper run, then renders the graph view
 * into a recording canvas and checks which network labels were drawn, at which x and in which
 * colour. A third test drives the graph with synthetic two-finger touch events and checks that a
 * pinch zooms the graph and pauses live updates until both fingers lift.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelGraphTest {

    /**
     * MainActivity keeps the 6 GHz channel group and the zoom switch in static fields that
     * building a new activity does not reset, so both are put back after each test; otherwise a
     * later test would start with this test's group or zoom state.
     */
    @After
    public void resetStatics() {
        MainActivity.channelGroup = 0;
        MainActivity.isZoomEnabled = false;
    }

    @Test
    public void drawsTheBandsNetworksAtTheirChannelsWithTheConnectedOneMarked() throws Exception {
        // The tests expect the first listed network to be marked as connected when radio gets 54
        // (Home gets the star) and none to be marked when it gets 0, as the second test shows.
        Phone.setUp(100);
        Phone.radio(54, Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2412, 0, 0),
                Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Office", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -70, 2462, 0, 0),
                Phone.ap("Fast", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]", -55, 5180, 0, 0));
        ActivityController<MainActivity> main = Phone.startMain();
        Phone.scanDone();
        Phone.run(400);

        // The capture is taken only after the scan is delivered and the looper has run, so the
        // recorded labels reflect the processed scan; Fast is on 5 GHz and so is absent from this
        // 2.4 GHz graph.
        Drawing drawn = Drawing.of(main.get().findViewById(R.id.graphv));
        assertEquals(Arrays.asList("Home* (~3m)", "Cafe (~10m)", "Office (~31m)"), drawn.networks());
        // The connected network's label carries a trailing star and is painted #FF0033; the x
        // checks with tolerance 0 pin 2412, 2437 and 2462 MHz exactly under the axis labels of
        // channels 1, 6 and 11.
        assertEquals(Color.parseColor("#FF0033"), drawn.find("Home*").color);
        assertEquals(drawn.find("1").x, drawn.find("Home*").x, 0);
        assertEquals(drawn.find("6").x, drawn.find("Cafe").x, 0);
        assertEquals(drawn.find("11").x, drawn.find("Office").x, 0);
        assertTrue(drawn.find("Cafe").color != Color.parseColor("#FF0033"));

        // Roams to Cafe while the tab runs: the marker follows.
        Phone.radio(54, Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -60, 2437, 0, 0),
                Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2412, 0, 0));
        // The new scan lists Cafe first, so Cafe becomes the connected network; a fresh scanDone
        // and run are needed before redrawing or the canvas would still show the old marker.
        Phone.scanDone();
        Phone.run(400);
        drawn = Drawing.of(main.get().findViewById(R.id.graphv));
        assertEquals(Color.parseColor("#FF0033"), drawn.find("Cafe*").color);
        // Home is still drawn, but only as a plain label with no star.
        assertNull(drawn.find("Home*"));
        Phone.stop(main);
    }

    @Test
    public void sixGhzGroupButtonsChooseTheChannelsAndNoneIsMarkedWithoutConnection() throws Exception {
        Phone.setUp(100);
        Phone.radio(0, Phone.ap("Low", "00:11:22:33:44:05", "[WPA3-SAE-CCMP]", -55, 5975, 0, 0),
                Phone.ap("Mid", "00:11:22:33:44:06", "[WPA3-SAE-CCMP]", -65, 6135, 0, 0),
                Phone.ap("Old", "00:11:22:33:44:07", "[ESS]", -40, 2412, 0, 0));
        ActivityController<MainActivity> main = Phone.startMain();
        // Two clicks move the band from 2.4 to 5 and then to 6 GHz, the cycle that
        // MainActivityTest checks.
        main.get().findViewById(R.id.ghz).performClick();
        main.get().findViewById(R.id.ghz).performClick();
        Phone.scanDone();
        Phone.run(400);
        View graph = main.get().findViewById(R.id.graphv);
        // The channel group filter is shown only while the 6 GHz band is selected.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.sixghzChannelFilter).getVisibility());

        Drawing drawn = Drawing.of(graph);
        // Only Low (5975 MHz) falls in the starting group and lines up with the channel 5 label;
        // Mid is in another group and Old is on 2.4 GHz. A tolerance of 1 pixel allows for
        // rounding in the x position.
        assertEquals(Arrays.asList("Low (~2m)"), drawn.networks());
        assertEquals(drawn.find("5").x, drawn.find("Low").x, 1);

        // Button b selects the group that holds channel 37, where Mid (6135 MHz) is drawn and Low
        // no longer is.
        main.get().findViewById(R.id.b).performClick();
        Phone.run(300);
        drawn = Drawing.of(graph);
        assertEquals(Arrays.asList("Mid (~7m)"), drawn.networks());
        assertEquals(drawn.find("37").x, drawn.find("Mid").x, 1);
        Phone.stop(main);
    }

    @Test
    public void pinchZoomsTheGraphAndPausesUntilTheFingersLift() throws Exception {
        Phone.setUp(100);
        // Zoom is switched on through the saved mySettings preference before the activity starts,
        // so the screen comes up with pinch zoom enabled.
        Phone.app().getSharedPreferences("mySettings", 0).edit().putBoolean("isZoomEnabled", true).commit();
        Phone.radio(54, Phone.ap("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2412, 0, 0),
                Phone.ap("Cafe", "00:11:22:33:44:02", "[ESS]", -60, 2437, 0, 0));
        ActivityController<MainActivity> main = Phone.startMain();
        Phone.scanDone();
        View graph = main.get().findViewById(R.id.graphv);

        // The first finger goes down at x=120 and the second, pointer index 1 in the action bits,
        // at x=200. The fingers then spread to 20/300 and 0/320, so the span grows from 80 to 320
        // pixels and the scale must pass 1.1.
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 300));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 320));
        assertTrue(graph.getScaleX() > 1.1f);
        // While the pinch is in progress, live updates stop and the sync button shows the play
        // icon.
        assertFalse(MainActivity.isPlaying);
        assertEquals(R.drawable.playnew, icon());

        // The second finger lifts first and then the first one; only after both are up must the
        // scale be back at exactly 1 and playing resume.
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 320));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        assertEquals(1f, graph.getScaleX(), 0);
        assertTrue(MainActivity.isPlaying);
        assertEquals(R.drawable.pausenew, icon());
        Phone.stop(main);
    }

    /**
     * Returns the drawable resource the sync button's image was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int icon() {
        return shadowOf(MainActivity.syncButton.getDrawable()).getCreatedFromResId();
    }

    /** One finger per x, all on one line, as the screen reports them. */
    private static MotionEvent touch(int action, float... xs) {
        // Pointer ids follow the array index and every finger sits at y=100, so only the
        // horizontal distance changes the pinch span.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Down time and event time are both now; the trailing arguments set metaState and
        // buttonState to 0, precision to 1 in x and y, and device, edge flags, source and flags to
        // 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
