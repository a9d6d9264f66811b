/*
 * Checks the rows that the access point list adapter draws under Robolectric. setUp builds five
 * networks with fixed levels, and row 1 is named with the hidden label; each test then draws rows
 * through getView into a ListView parent and idles the main looper so the meter settles. The tests
 * flip the static MainActivity flags isDbm and hiddenLabel, so both are saved before each test and
 * restored after it. Meter readings come from the MeterView's private fields, read by reflection.
 */
package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anwios.meterview.view.MeterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The access point list's rows: the signal meter in dBm or % and the red hidden label. */
@RunWith(RobolectricTestRunner.class)
public class NetworkListAdapterTest {

    private String hiddenLabel;
    private boolean dbm;
    private NetworkListAdapter adapter;
    private ListView parent;

    @Before
    public void setUp() {
        // Saved here so that tearDown can put back the static values that other tests in the same
        // JVM see.
        hiddenLabel = MainActivity.hiddenLabel;
        dbm = MainActivity.isDbm;
        // Row 1 takes its name from this label, so the hidden-label test can compare the shown
        // name with it.
        MainActivity.hiddenLabel = Phone.app().getString(R.string.hidden);
        ArrayList<NetworkItem> items = new ArrayList<>();
        // These levels reach both clamps of the percent scale: -105 gives (100 - 105) * 2 = -10,
        // which is clamped to 0, and -40 gives 120, which is clamped to 100.
        float[] levels = {-70, -50, -105, -90, -40};
        String[] names = {"home", MainActivity.hiddenLabel, "far", "edge", "near"};
        for (int i = 0; i < levels.length; i++) {
            // Only the name and the level vary between rows, and the last digit of the BSSID is
            // the row index.
            items.add(new NetworkItem(names[i], "aa:00:00:00:00:0" + i, "2412MHz", "1", "", "",
                    "10m", "[WPA2-PSK-CCMP]", levels[i], R.drawable.lock));
        }
        adapter = new NetworkListAdapter(items, Phone.app());
        parent = new ListView(Phone.app());
    }

    @After
    public void tearDown() {
        MainActivity.hiddenLabel = hiddenLabel;
        MainActivity.isDbm = dbm;
    }

    /** Draws row i (into the recycled view when given) and lets the needle settle. */
    private View row(int i, View recycled) {
        View view = adapter.getView(i, recycled, parent);
        // Idling one second of looper time lets the needle reach its target, so that shown is no
        // longer between values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view;
    }

    /**
     * Returns minValue, maxValue and shown, in that order, as indices 0, 1 and 2.
     */
    private static float[] meter(View row) {
        MeterView meter = row.findViewById(R.id.mv2);
        return new float[] {ReflectionHelpers.<Float>getField(meter, "minValue"),
                ReflectionHelpers.<Float>getField(meter, "maxValue"),
                ReflectionHelpers.<Float>getField(meter, "shown")};
    }

    private static String unit(View row) {
        return ((TextView) row.findViewById(R.id.dBm)).getText().toString().trim();
    }

    @Test
    public void meterShowsDbmOrPercent() {
        // dBm: a -90 to -10 scale showing the level itself.
        MainActivity.isDbm = true;
        float[] levels = {-70, -50, -105, -90, -40};
        for (int i = 0; i < levels.length; i++) {
            View view = row(i, null);
            assertEquals("dBm", unit(view));
            assertEquals(-90f, meter(view)[0], 0);
            assertEquals(-10f, meter(view)[1], 0);
            // In dBm mode, shown is the raw level even outside the scale: -105 is expected as it
            // is, below the -90 minimum.
            assertEquals(levels[i], meter(view)[2], 0);
        }
        // %: a 0 to 100 scale showing (100 + level) * 2, never below 0 nor above 100.
        MainActivity.isDbm = false;
        // Row by row: -70 gives 60, -50 gives 100, -105 gives -10 and is clamped to 0, -90 gives
        // 20, and -40 gives 120 and is clamped to 100.
        float[] percent = {60, 100, 0, 20, 100};
        for (int i = 0; i < percent.length; i++) {
            View view = row(i, null);
            assertEquals("%", unit(view));
            assertEquals(0f, meter(view)[0], 0);
            assertEquals(100f, meter(view)[1], 0);
            assertEquals(percent[i], meter(view)[2], 0);
        }
    }

    @Test
    public void hiddenLabelIsRedAndOthersAreNot() {
        MainActivity.isDbm = true;
        View view = row(1, null);
        TextView ssid = view.findViewById(R.id.aliaschname);
        assertEquals(MainActivity.hiddenLabel, ssid.getText().toString());
        int colour = ssid.getCurrentTextColor();
        // Red means a full red channel with green and blue each below 0x60; the colour in hex
        // serves as the failure message.
        assertTrue(Integer.toHexString(colour), Color.red(colour) == 0xFF
                && Color.green(colour) < 0x60 && Color.blue(colour) < 0x60);
        // The same view recycled for a named network loses the red.
        for (int i : new int[] {0, 2}) {
            // Passing the same view back as convertView checks that the colour is reset for named
            // rows, not only set for the hidden one.
            view = row(i, view);
            // Green above 0x80 rules out the red used for the hidden label.
            assertTrue(Integer.toHexString(ssid.getCurrentTextColor()), Color.green(ssid.getCurrentTextColor()) > 0x80);
        }
        view = row(1, view);
        // Drawing row 1 into the recycled view again must give back exactly the first red.
        assertEquals(colour, ssid.getCurrentTextColor());
    }
}
